/*
 * Tests what a single tap on the consume button does at different story positions. Each test
 * starts from launchAt(consumed, obtained), so the stock is obtained minus consumed. It then
 * checks the stored counts, the novel text, the stock shown, the experience gauge and any chapter
 * introduction.
 */
package com.app.snap;

import com.app.snap.Activities.ProgressionActivity;
import com.app.snap.campaign.UserPreferences;

import org.junit.Test;

import jp.app.snap.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProgressTest extends AppHarness {

    private final UserPreferences prefs = UserPreferences.getInstance();

    /**
     * The 500 ms after the tap let the results of spending reach the views.
     */
    private ProgressionActivity spendOneAt(int consumed, int obtained) {
        ProgressionActivity activity = launchAt(consumed, obtained);
        click(activity, R.id.consume_fuel_button);
        advance(500);
        return activity;
    }

    @Test
    public void spendingIntoANewBlockShowsItsText() {
        // From 2 consumed of 5, spending makes 3 consumed and leaves 5 - 3 = 2 in stock, and the
        // gauge reads 9/33.
        ProgressionActivity activity = spendOneAt(2, 5);
        assertEquals(3, prefs.getTotalCheckedNumber());
        assertTrue(text(activity, R.id.main_novel_text).startsWith("ボイラーに火が入ると"));
        assertEquals("2", text(activity, R.id.fuel_stock_text));
        assertEquals("9/33", text(activity, R.id.experience_point_text));
    }

    @Test
    public void spendingInsideABlockOnlyUsesTheFuel() {
        // Step 4 is not the start of a block, so the novel text stays empty while the stock drops
        // to 1.
        ProgressionActivity activity = spendOneAt(3, 5);
        assertEquals(4, prefs.getTotalCheckedNumber());
        assertEquals("", text(activity, R.id.main_novel_text));
        assertEquals("1", text(activity, R.id.fuel_stock_text));
        assertEquals("12/33", text(activity, R.id.experience_point_text));
    }

    @Test
    public void spendingIntoANewChapterOpensItsIntroduction() {
        // Going from 10 to 11 starts a new chapter. The introduction text appears (possibly still
        // partly typed, hence the prefix check), and the gauge is hidden and reset to 0/27.
        ProgressionActivity activity = spendOneAt(10, 12);
        assertTrue("機関車は海沿いの線路を走り出した。".startsWith(text(activity, R.id.text_auto_player)));
        assertFalse(text(activity, R.id.text_auto_player).isEmpty());
        assertFalse(shown(activity, R.id.experience_point_text));
        assertEquals("0/27", text(activity, R.id.experience_point_text));
    }

    @Test
    public void spendingPastTheLastStepClearsTheStoryAndReplaysThePrologue() {
        // Spending at 27 of 28 resets both counts to 0, marks every chapter cleared and plays the
        // prologue again.
        ProgressionActivity activity = spendOneAt(27, 28);
        assertEquals(0, prefs.getTotalCheckedNumber());
        assertEquals(0, prefs.getTotalAllowedNumber());
        assertTrue(prefs.getClearedAllChapters());
        assertTrue("ずっと昔、この町には小さな機関車がいた。".startsWith(text(activity, R.id.text_auto_player)));
    }

    @Test
    public void spendingWithoutStockDoesNothing() {
        // With 3 of 3 there is no stock, so the tap leaves the count at 3 and the stock at "0".
        ProgressionActivity activity = spendOneAt(3, 3);
        assertEquals(3, prefs.getTotalCheckedNumber());
        assertEquals("0", text(activity, R.id.fuel_stock_text));
    }

    @Test
    public void onlyTheFirstScreenOfAFreshInstallIsThePrologue() {
        // At 5 of 5 the main screen opens directly. The gauge reads 15/33, so its bar is 15/33 =
        // 5/11 of the background width.
        ProgressionActivity activity = launchAt(5, 5);
        assertTrue(shown(activity, R.id.fuel_stock_text));
        assertEquals("15/33", text(activity, R.id.experience_point_text));
        int full = activity.findViewById(R.id.experience_point_gauge_background).getWidth();
        assertTrue(full > 0);
        assertEquals(full * 5 / 11, activity.findViewById(R.id.experience_point_gauge_value).getLayoutParams().width);
    }
}
