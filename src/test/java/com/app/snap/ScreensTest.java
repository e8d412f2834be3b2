/*
 * Runs ProgressionActivity's intro, main and fuel screens end to end: the typed prologue, fuel
 * spawning and collection, fuel credited for time away, the tutorial overlays, screen switches
 * asked for while the activity is stopped, and background music with tap effects. openFuelScreen
 * back-dates the stored last fuel time by secondsAway and then taps into the fuel screen, which is
 * how the time-away test varies its input. Private and static state is read by reflection (field
 * from the harness, staticField here), and loaded music is found through SoundHelper's log lines.
 */
package com.app.snap;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.app.snap.Activities.ProgressionActivity;
import com.app.snap.Fragments.base.BaseScreenFragment;
import com.app.snap.campaign.ProgressionManager;
import com.app.snap.campaign.UserPreferences;
import com.app.snap.modules.EffectSoundHelper;
import com.app.snap.modules.SoundHelper;
import com.app.snap.modules.TutorialManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import jp.app.snap.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppHarness {

    private static int fuelOnScreen(ProgressionActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.fuel_area)).getChildCount();
    }

    private ProgressionActivity openFuelScreen(int secondsAway) {
        ProgressionActivity activity = launchAt(1, 1);
        Calendar last = Calendar.getInstance();
        // The back-dating is stored after launch, so only the click onto the fuel screen credits
        // it.
        last.add(Calendar.SECOND, -secondsAway);
        UserPreferences.getInstance().setLastTimeCreatedFuel(last);
        click(activity, R.id.glean_fuel_button);
        return activity;
    }

    @Test
    public void introductionTypesEachLineAndEndsOnTheMainScreen() {
        ProgressionActivity activity = launch();
        String[] lines = {"ずっと昔、この町には小さな機関車がいた。", "燃料が尽きてから、機関車は駅のはずれで眠っている。",
                "きみは燃料を集めて、もう一度走らせることにした。"};
        for (String line : lines) {
            // The wait allows 80 units per character plus three characters' worth; the first line
            // has 20 characters, so it gets 80 × 23 = 1840 units.
            advance(80 * (line.length() + 3));
            assertEquals(line, text(activity, R.id.text_auto_player).trim());
            assertTrue(shown(activity, R.id.button_to_next_text));
            click(activity, R.id.button_to_next_text);
        }
        // After the last line the main screen's stock text shows and the typing view is gone.
        assertTrue(shown(activity, R.id.fuel_stock_text));
        assertFalse(shown(activity, R.id.text_auto_player));
    }

    @Test
    public void fuelAppearsEveryFourSecondsAndIsCollectedByTapping() {
        TutorialManager.completeStep1();
        TutorialManager.completeStep2();
        // Both tutorial steps are done, so no place is kept, and 0 seconds away leaves the area
        // empty.
        ProgressionActivity activity = openFuelScreen(0);
        assertEquals(0, fuelOnScreen(activity));
        advance(4000);
        assertEquals(1, fuelOnScreen(activity));
        advance(4000);
        assertEquals(2, fuelOnScreen(activity));

        ((ViewGroup) activity.findViewById(R.id.fuel_area)).getChildAt(0).performClick();
        // A tap removes the item, raises the allowed total to 2 and shows 1 as consumable.
        assertEquals(1, fuelOnScreen(activity));
        assertEquals(2, UserPreferences.getInstance().getTotalAllowedNumber());
        assertEquals("1", text(activity, R.id.consumable_number_placeholder));
    }

    @Test
    public void timeAwayAddsFuelUpToTheCap() {
        TutorialManager.completeStep1();
        TutorialManager.completeStep2();
        // 10 s away gives 10 - 3 fuel; 8 when the wall clock passes a second boundary meanwhile.
        int fuel = fuelOnScreen(openFuelScreen(10));
        // fuel == 8 covers the second boundary noted above.
        assertTrue("fuel " + fuel, fuel == 7 || fuel == 8);
    }

    @Test
    public void tutorialLeadsFromTheMainScreenThroughTheFuelScreenAndBack() {
        ProgressionActivity activity = launchAt(1, 1);
        // With no tutorial step done, the main screen shows the step 1 overlay.
        assertTrue(shown(activity, R.id.main_tutorial_step1));
        click(activity, R.id.glean_fuel_button);
        // Step 2: the overlay asks for a tap, and one fuel place is kept for it.
        assertTrue(shown(activity, R.id.glean_fuel_tutorial));
        assertEquals(29, fuelOnScreen(activity));
        // Tapping the overlay collects fuel, raising allowed to 2, and switches to the hint
        // pointing back to main.
        click(activity, R.id.glean_fuel_tutorial);
        assertFalse(shown(activity, R.id.glean_fuel_tutorial));
        assertTrue(shown(activity, R.id.back_to_main_tutorial));
        assertEquals(2, UserPreferences.getInstance().getTotalAllowedNumber());
        click(activity, R.id.back_screen_link_button);
        // Going back completes step 3, so step 4 becomes current and the stock reads 1.
        assertTrue(TutorialManager.isStep4());
        assertTrue(shown(activity, R.id.main_tutorial_step4));
        assertEquals("1", text(activity, R.id.fuel_stock_text));
    }

    @Test
    public void aScreenAskedForWhileAwayWaitsForTheReturnAndTimersEndWithTheActivity() throws Exception {
        ProgressionActivity activity = launchAt(1, 1);
        ProgressionManager presenter = field(activity, "presenter");
        // Pausing, stopping and saving state puts the activity in the background, where a
        // requested screen switch is held: the fuel area is still absent after 1000 units.
        controller.pause().stop().saveInstanceState(new Bundle());
        presenter.showScreen(BaseScreenFragment.ScreenListener.ScreenType.FUEL);
        advance(1000);
        assertNull(activity.findViewById(R.id.fuel_area));
        controller.restart().resume();
        advance(400);
        // After restart and resume the held switch runs within 400 units.
        assertNotNull(activity.findViewById(R.id.fuel_area));

        // Away for over 300 s: the activity is started again and the switch is left to it.
        controller.pause().stop().saveInstanceState(new Bundle());
        presenter.showScreen(BaseScreenFragment.ScreenListener.ScreenType.MAIN);
        // idleFor runs the main looper past 301 seconds; the activity then starts itself again,
        // and this instance keeps the fuel screen instead of switching.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertEquals(ProgressionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(activity.findViewById(R.id.fuel_area));

        // After destroy every screen's timer thread must end; join waits up to one second, so a
        // thread still alive means destroy left it running.
        controller.destroy();
        for (String screen : new String[] {"mainFragment", "fuelFragment", "introFragment"}) {
            Thread thread = field(field(field(presenter, screen), "screenTimer"), "thread");
            thread.join(1000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void eachScreenPlaysItsMusicAndTapsPlayEffects() throws Exception {
        ShadowLog.clear();
        launch();
        // A fresh launch loads the prologue music.
        assertTrue(musicLoaded("sounds/prologueBGM.ogg"));

        ProgressionActivity activity = launchAt(1, 1);
        assertTrue(musicLoaded("sounds/mainBGM.ogg"));
        MediaPlayer player = staticField(SoundHelper.class, "player");
        // The static player read by reflection is playing main music, and the same instance is
        // still playing after the switch to the fuel screen.
        assertTrue(player.isPlaying());
        click(activity, R.id.glean_fuel_button);
        advance(20);
        assertTrue(musicLoaded("sounds/itemBGM.ogg"));
        assertTrue(player.isPlaying());

        // playedSounds is the shadow's record of SoundPool plays; one fuel tap adds exactly one
        // effect.
        List<?> played = field(shadowOf((SoundPool) staticField(EffectSoundHelper.class, "soundPool")), "playedSounds");
        int effects = played.size();
        ((ViewGroup) activity.findViewById(R.id.fuel_area)).getChildAt(0).performClick();
        assertEquals(effects + 1, played.size());
        controller.pause();
        // Pausing the activity stops the music.
        assertFalse(player.isPlaying());
    }

    @SuppressWarnings("unchecked")
    private static <T> T staticField(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(null);
    }

    private static boolean musicLoaded(String path) {
        // The expected message is " setBackGroundMusic" followed directly by the path, with a
        // leading space and no separator, and equals needs an exact match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SoundHelper")) {
            if (item.msg.equals(" setBackGroundMusic" + path)) {
                return true;
            }
        }
        return false;
    }
}
