/*
 * Checks a fresh install: after 400 units the intro is still typing the first prologue line,
 * showing at least three characters and no next button, and the stored launch count reads 1.
 */
package com.app.snap;

import com.app.snap.Activities.ProgressionActivity;

import org.junit.Test;

import jp.app.snap.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppHarness {

    @Test
    public void freshInstallStartsWithThePrologueTyping() {
        ProgressionActivity activity = launch();
        advance(400);

        String typed = text(activity, R.id.text_auto_player);
        System.out.println("Started " + activity.getClass().getSimpleName() + ": the prologue is typing \"" + typed + "\"");
        assertTrue(typed.length() >= 3);
        assertTrue("ずっと昔、この町には小さな機関車がいた。".startsWith(typed));
        assertFalse(shown(activity, R.id.button_to_next_text));
        assertEquals(1, activity.getSharedPreferences("kido", 0).getInt("kido", 0));
    }
}
