/*
 * Drives the recollection screen the way a user reaches it, through the main screen's recollection
 * button, and checks chapter titles, chapter background drawables, the novel balloon, the ad
 * page's reload loop and StoryManager's line selection. openAt keeps the built controller in the
 * recollection field, so a test can later pause or resume the same activity it inspects.
 * chapterImage and count only read state back. Titles, lines and chapter limits are asserted
 * literally against the story data, whose chapter layout RulesTest pins down.
 */
package com.app.snap;

import android.content.Intent;

import com.app.snap.Activities.ProgressionActivity;
import com.app.snap.Activities.RecollectionActivity;
import com.app.snap.campaign.StoryManager;
import com.app.snap.campaign.UserPreferences;
import com.app.snap.views.php.AdWebViewLoop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import jp.app.snap.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecollectionTest extends AppHarness {

    /**
     * Holds the controller for the activity most recently built by openAt, so
     * theAdPageReloadsOnItsLoopWhileTheScreenIsResumed pauses and resumes that same instance; it
     * stays null until openAt runs.
     */
    private ActivityController<RecollectionActivity> recollection;

    /** The main screen's recollection button, with the story at the given step. */
    private RecollectionActivity openAt(int consumed) {
        // The same step goes in as both launchAt arguments, so the main screen holds the story at
        // exactly that step before the button is pressed.
        ProgressionActivity main = launchAt(consumed, consumed);
        click(main, R.id.recollection_button);
        // Under Robolectric the click only records the started intent; the test checks its target
        // and then builds the activity from that very intent, so whatever the main screen put into
        // it reaches RecollectionActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecollectionActivity.class.getName(), intent.getComponent().getClassName());
        recollection = Robolectric.buildActivity(RecollectionActivity.class, intent).setup();
        // Lets work the activity queued during setup run before the caller reads any views.
        advance(50);
        return recollection.get();
    }

    private static int chapterImage(RecollectionActivity activity) {
        // Compares against R.drawable ids rather than images: the shadow reports which resource
        // the background drawable was created from.
        return shadowOf(activity.findViewById(R.id.recollection_chapter_image_view).getBackground()).getCreatedFromResId();
    }

    @Test
    public void browsingOpensThePrologueAndTheChaptersReached() {
        // Chapters start at steps 0, 11 and 20 (see RulesTest), so step 12 reaches chapter 2 but
        // not chapter 3: the list runs prologue, chapter 1, chapter 2.
        RecollectionActivity activity = openAt(12);
        assertEquals("プロローグ", text(activity, R.id.chapter_title_text_view));
        assertEquals(R.drawable.memories_pict00a2x, chapterImage(activity));
        click(activity, R.id.next_chapter_button);
        click(activity, R.id.next_chapter_button);
        assertEquals("第2章\n海沿いの線路", text(activity, R.id.chapter_title_text_view));
        assertEquals(R.drawable.memories_pict02a2x, chapterImage(activity));
        // A third next press would need chapter 3, which is not reached, so the title stays on
        // chapter 2.
        click(activity, R.id.next_chapter_button);
        assertEquals("第2章\n海沿いの線路", text(activity, R.id.chapter_title_text_view));
        click(activity, R.id.prev_chapter_button);
        assertEquals("第1章\n眠れる機関車", text(activity, R.id.chapter_title_text_view));
    }

    @Test
    public void allChaptersOpenOnceTheStoryIsCleared() {
        // The cleared flag overrides the step: at step 1 only the prologue and chapter 1 are
        // reached, yet four next presses go prologue, 1, 2, 3 and the fourth stays on chapter 3,
        // the last.
        UserPreferences.getInstance().setClearedAllChapters(true);
        RecollectionActivity activity = openAt(1);
        for (int i = 0; i < 4; i++) {
            click(activity, R.id.next_chapter_button);
        }
        assertEquals("第3章\n星の終着駅", text(activity, R.id.chapter_title_text_view));
        assertEquals(R.drawable.memories_pict03a2x, chapterImage(activity));
    }

    @Test
    public void theBalloonStepsThroughTheChaptersOpenLines() {
        RecollectionActivity activity = openAt(12);
        click(activity, R.id.next_chapter_button);
        // Chapter 1 is fully reached at step 12, so its recollection starts at its first line.
        click(activity, R.id.start_recollection_button);
        assertTrue(shown(activity, R.id.recollection_novel_balloon));
        assertTrue(text(activity, R.id.recollection_novel_text).startsWith("ボイラーに火が入ると"));
        click(activity, R.id.recollection_novel_balloon_next_button);
        assertTrue(text(activity, R.id.recollection_novel_text).startsWith("「おはよう」"));
        // Back steps one line at a time, and next then returns to the same line.
        click(activity, R.id.recollection_novel_balloon_back_button);
        assertTrue(text(activity, R.id.recollection_novel_text).startsWith("ボイラーに火が入ると"));
        click(activity, R.id.recollection_novel_balloon_next_button);
        assertTrue(text(activity, R.id.recollection_novel_text).startsWith("「おはよう」"));
        // Other buttons wait while the balloon is up.
        click(activity, R.id.next_chapter_button);
        assertEquals("第1章\n眠れる機関車", text(activity, R.id.chapter_title_text_view));
        click(activity, R.id.recollection_novel_balloon_next_button);
        // The third line is the first line of chapter 1's third section, which RulesTest shows
        // keeps both of its lines.
        assertTrue(text(activity, R.id.recollection_novel_text).startsWith("車輪が一回転だけ動いた。"));
        click(activity, R.id.recollection_novel_balloon_next_button);
        // A next press on the last line hides the balloon instead of wrapping to the first line.
        assertFalse(shown(activity, R.id.recollection_novel_balloon));

        click(activity, R.id.start_recollection_button);
        // Back on the first line closes the balloon instead of staying on it.
        click(activity, R.id.recollection_novel_balloon_back_button);
        assertFalse(shown(activity, R.id.recollection_novel_balloon));

        click(activity, R.id.start_recollection_button);
        click(activity, R.id.recollection_novel_balloon_hide_button);
        assertFalse(shown(activity, R.id.recollection_novel_balloon));
        // Hiding clears the balloon's text as well as hiding it.
        assertEquals("", text(activity, R.id.recollection_novel_text));
    }

    @Test
    public void backClosesTheScreenAndRecommendShowsTheAd() {
        RecollectionActivity activity = openAt(1);
        // Clearing the log makes get(0) the first message under that tag produced by the recommend
        // click; the message is compared as a literal string.
        ShadowLog.clear();
        click(activity, R.id.recommend_button);
        assertEquals("shown 10003", ShadowLog.getLogsForTag("ImobileSdkAd").get(0).msg);
        click(activity, R.id.back_screen_link_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAdPageReloadsOnItsLoopWhileTheScreenIsResumed() {
        RecollectionActivity activity = openAt(1);
        AdWebViewLoop ad = activity.findViewById(R.id.ad_webview_right);
        // The page is loaded once at setup; the reload count read next is the baseline for the
        // loop checks.
        assertEquals("http://127.0.0.1:48617/webview/kaiso.html", shadowOf(ad).getLastLoadedUrl());
        int reloads = shadowOf(ad).getReloadInvocations();
        advance(5000);
        // One period passes in 5000 units, giving exactly one reload.
        assertEquals(reloads + 1, shadowOf(ad).getReloadInvocations());
        recollection.pause();
        advance(10000);
        // While paused, 10000 units add no reloads and the cache is cleared.
        assertEquals(reloads + 1, shadowOf(ad).getReloadInvocations());
        assertTrue(shadowOf(ad).wasClearCacheCalled());
        recollection.resume();
        advance(10);
        // Only 10 units after resume give another reload, so resuming reloads at once instead of
        // waiting a full period.
        assertEquals(reloads + 2, shadowOf(ad).getReloadInvocations());
    }

    @Test
    public void chapterSelectionKeepsToTheOpenBlocks() {
        // Launching at step 5 puts StoryManager at that step before the selections are made by
        // hand.
        launchAt(5, 5);
        StoryManager story = StoryManager.getInstance();
        story.selectChapter(0, 5, false);
        // Each count is how many lines nextLine yields for the selection at step 5: index 0 gives
        // 3 and index 1 gives 2, the true flag raises index 1 to 3, and index 2 gives none.
        assertEquals(3, count(story));
        story.selectChapter(1, 5, false);
        assertEquals(2, count(story));
        story.selectChapter(1, 5, true);
        assertEquals(3, count(story));
        story.selectChapter(2, 5, false);
        assertEquals(0, count(story));
        // A step past the story's end leaves the previous selection.
        story.selectChapter(1, 6, false);
        story.selectChapter(3, 28, true);
        assertEquals(3, count(story));
    }

    /**
     * resetLines rewinds the current selection first, so count can be called any number of times;
     * a selection with no lines gives 0.
     */
    private static int count(StoryManager story) {
        story.resetLines();
        int lines = 0;
        while (story.nextLine() != null) {
            lines++;
        }
        return lines;
    }
}
