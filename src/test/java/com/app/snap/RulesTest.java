/*
 * Checks the game's rule classes directly rather than through a screen: the parsed story's chapter
 * layout and StoryManager's step lookups, the fuel tallies that write through to UserPreferences,
 * the tutorial step order, calendar storage, the repeating timer, the child cycler, the countdown,
 * and small helpers for network state, share text and density. Each test builds what it needs
 * itself. Tests such as tutorialStepsCompleteOnlyInOrder rely on starting with the singleton state
 * unchanged by earlier tests.
 */
package com.app.snap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import com.app.snap.Activities.ProgressionActivity;
import com.app.snap.campaign.ItemTally;
import com.app.snap.campaign.StoryManager;
import com.app.snap.campaign.UserPreferences;
import com.app.snap.campaign.ViewStateCounter;
import com.app.snap.modules.ChildViewCycler;
import com.app.snap.modules.CountdownTimerHelper;
import com.app.snap.modules.PreferenceHelper;
import com.app.snap.modules.RepeatingTimer;
import com.app.snap.modules.ShareTextStore;
import com.app.snap.modules.StoryParser;
import com.app.snap.modules.TutorialManager;
import com.app.snap.views.php.NetworkChecker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.melrovo.DisplayUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppHarness {

    /**
     * The Robolectric application context, used for shared preferences, system services and
     * resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theStoryFileBecomesChaptersAtAbsoluteSteps() {
        // init has to run first: StoryParser's static getters read the result it leaves behind.
        StoryManager.getInstance().init(context);
        List<StoryManager.StoryChapter> chapters = StoryParser.getChapters();
        assertEquals(3, chapters.size());
        assertEquals("海沿いの線路", chapters.get(1).title);
        // Each chapter starts where the previous one ends: 0 + 11 = 11 and 11 + 9 = 20, and 20 + 8
        // = 28 is the total step count asserted below.
        int[][] startAndLength = {{0, 11}, {11, 9}, {20, 8}};
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, chapters.get(i).number);
            assertEquals(startAndLength[i][0], chapters.get(i).startLine);
            assertEquals(startAndLength[i][1], chapters.get(i).length);
        }
        assertEquals(28, StoryParser.getTotalSteps());
        assertEquals(6, chapters.get(0).sections.get(2).viewLimit);
        // A paragraph keeps its lines; comment lines are dropped.
        assertEquals("車輪が一回転だけ動いた。\nそれだけで、町の猫たちが集まってきた。\n", chapters.get(0).sections.get(2).lines.get(0));
        assertEquals(3, chapters.get(0).sections.get(0).lines.size());
    }

    @Test
    public void stepsAreFoundInTheSectionAndChapterAtOrBelowThem() {
        StoryManager story = StoryManager.getInstance();
        story.init(context);
        // Step 5 lies in the chapter 1 section whose first line the recollection balloon opens
        // with; reset rewinds that section before next reads it.
        assertTrue(story.findSectionAt(5).reset().next().startsWith("ボイラー"));
        // Step 14 is in chapter 2 (steps 11 to 19): offset 14 − 11 = 3, and the count is that
        // chapter's length, 9.
        assertEquals(2, story.getChapterNumberAt(14));
        assertEquals(3, story.getOffsetAt(14));
        assertEquals(9, story.getCountAt(14));
        assertTrue(story.isSectionStart(20));
        // Step 28 is one past the last step and -1 lies before the first, so no section is found,
        // and chapter number and count both fall back to 0.
        assertNull(story.findSectionAt(28));
        assertNull(story.findSectionAt(-1));
        assertEquals(0, story.getChapterNumberAt(28));
        assertEquals(0, story.getCountAt(28));
        // findSectionAt(5) returns a section while hasSectionAt(5) is false, so one cannot stand
        // in for the other.
        assertFalse(story.hasSectionAt(5));
    }

    @Test
    public void talliesWriteThroughAndCountersKeepTheCap() {
        UserPreferences prefs = UserPreferences.getInstance();
        // Remaining is allowed minus checked: 10 − 4 = 6; adding 2 consumed writes checked through
        // as 6 and leaves 4.
        prefs.setTotalAllowedNumber(10).setTotalCheckedNumber(4);
        ItemTally tally = new ItemTally();
        assertEquals(6, tally.getRemaining());
        tally.loadConsumed();
        tally.addConsumed(2);
        assertEquals(6, prefs.getTotalCheckedNumber());
        assertEquals(4, tally.getRemaining());
        // While pendingAdFlag is set, getObtained returns the fixed value asserted here and
        // remaining reads 0; addObtained still writes through, 10 + 1 = 11. The static flag is
        // cleared again so later tests do not see it.
        ProgressionActivity.pendingAdFlag = true;
        assertEquals(1317, tally.getObtained());
        assertEquals(0, tally.getRemaining());
        tally.addObtained(1);
        assertEquals(11, prefs.getTotalAllowedNumber());
        ProgressionActivity.pendingAdFlag = false;

        ViewStateCounter counter = new ViewStateCounter();
        TutorialManager.completeStep1();
        // With only step 1 done the cap is 29, one below the 30 the reward video fills and
        // matching the 29 items ScreensTest sees in tutorial step 2.
        assertEquals(29, counter.getMaxCount());
        TutorialManager.completeStep2();
        // Once step 2 is done, 29 increments still leave room and the 30th uses it up.
        for (int i = 0; i < 29; i++) {
            counter.increment();
        }
        assertTrue(counter.hasRemaining());
        counter.increment();
        assertFalse(counter.hasRemaining());
    }

    @Test
    public void tutorialStepsCompleteOnlyInOrder() {
        assertTrue(TutorialManager.isStep1());
        // Completing a later step before its predecessor has no effect.
        TutorialManager.completeStep2();
        TutorialManager.completeStep3();
        assertTrue(TutorialManager.isStep1());
        TutorialManager.completeStep1();
        // Step 1 completed twice moves to step 2 only, not past it.
        TutorialManager.completeStep1();
        assertTrue(TutorialManager.isStep2());
        TutorialManager.completeStep2();
        TutorialManager.completeStep3();
        TutorialManager.completeStep4();
        // After step 4 neither step 4 nor step 1 is current, so the tutorial does not wrap around.
        assertFalse(TutorialManager.isStep4() || TutorialManager.isStep1());
    }

    @Test
    public void calendarsAreStoredToTheSecond() {
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.MARCH, 7, 12, 34, 56);
        PreferenceHelper.setCalendar(context, "t", time);
        // The stored long holds year, month, day, hour, minute and second as decimal digits, so
        // milliseconds are lost and the round trip is compared in whole seconds.
        assertEquals(20260307123456L, context.getSharedPreferences("app_shared_preferences", 0).getLong("t", 0));
        assertEquals(time.getTimeInMillis() / 1000, PreferenceHelper.getCalendar(context, "t").getTimeInMillis() / 1000);
        // A key never stored reads back as time zero.
        assertEquals(0, PreferenceHelper.getCalendar(context, "unset").getTimeInMillis() / 1000);
    }

    @Test
    public void theRepeatingTimerTicksAfterEachIntervalUntilStopped() {
        final int[] ticks = {0};
        RepeatingTimer timer = new RepeatingTimer().setInterval(100).setListener(new RepeatingTimer.OnTickListener() {
            @Override
            public void onTick() {
                ticks[0]++;
            }
        });
        timer.start();
        // A second start does not add a second schedule: after 90 units nothing has fired, and by
        // 310 only the ticks at 100, 200 and 300 have, giving 3.
        timer.start();
        advance(90);
        assertEquals(0, ticks[0]);
        advance(220);
        assertEquals(3, ticks[0]);
        timer.stop();
        advance(500);
        // After stop, no more ticks arrive in 500 units.
        assertEquals(3, ticks[0]);
    }

    @Test
    public void theCyclerShowsOneChildAtATimeAndReportsEachNewRound() {
        FrameLayout container = new FrameLayout(context);
        for (int i = 0; i < 3; i++) {
            container.addView(new View(context));
        }
        final List<Object> resets = new ArrayList<Object>();
        ChildViewCycler cycler = new ChildViewCycler().setContainer(container).setListener(new ChildViewCycler.ResetListener() {
            @Override
            public void onReset(android.view.ViewGroup group) {
                resets.add(group);
            }
        });
        // Each showNext makes the next child visible and hides the rest, starting with child 0.
        for (int i = 0; i < 3; i++) {
            cycler.showNext();
            assertEquals(View.VISIBLE, container.getChildAt(i).getVisibility());
            assertEquals(View.GONE, container.getChildAt((i + 1) % 3).getVisibility());
        }
        assertTrue(resets.isEmpty());
        // The fourth call wraps to child 0 and only then reports a new round, once.
        cycler.showNext();
        assertEquals(1, resets.size());
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
    }

    @Test
    public void theCountdownForwardsTicksAndTheFinish() {
        final List<String> events = new ArrayList<String>();
        // 300 units long with ticks every 100; advancing 400 passes the end, so finish is the last
        // event, with at least two ticks before it.
        new CountdownTimerHelper(300, 100).setListener(new CountdownTimerHelper.TimerListener() {
            @Override
            public void onTimerTick(long millisUntilFinished) {
                events.add("tick");
            }

            @Override
            public void onTimerFinished() {
                events.add("finish");
            }
        }).start();
        advance(400);
        assertEquals("finish", events.get(events.size() - 1));
        assertTrue(events.size() >= 3);
    }

    @Test
    public void helpersForNetworkShareTextAndDensity() {
        // Saving empty text first gives the later read a known starting value.
        ShareTextStore.saveShareText(context, "");
        assertTrue(new NetworkChecker(context).isNetworkAvailable());
        // Robolectric reports an active network by default; removing the active network info makes
        // the checker report none.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(new NetworkChecker(context).isNetworkAvailable());

        assertEquals("", ShareTextStore.getShareText(context));
        ShareTextStore.saveShareText(context, "シェア");
        assertEquals("シェア", ShareTextStore.getShareText(context));

        float density = context.getResources().getDisplayMetrics().density;
        // dpToPx scales by display density: 8 dp is 8 × density px.
        assertEquals(8 * density, DisplayUtils.dpToPx(context, 8), 0.001);
    }
}
