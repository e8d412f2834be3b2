/*
 * Covers the reward video on the fuel screen and the review prompt on the main screen.
 * openFuelScreen finishes the first two tutorial steps and stamps the last fuel time as now before
 * opening the fuel screen, so the fuel area starts empty and no tutorial place is kept. The video
 * tests then drive the confirm dialog, the presenter's ad callbacks and the reward manager's
 * flags. The review tests seed the launch count in the "kido" preferences, launch, and read the
 * dialog, ProgressionActivity.launchCount and UserPreferences to check when the prompt appears and
 * what each answer does.
 */
package com.app.snap;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.app.snap.Activities.ProgressionActivity;
import com.app.snap.campaign.ProgressionManager;
import com.app.snap.campaign.UserPreferences;
import com.app.snap.modules.AdstirRewardManager;
import com.app.snap.modules.TutorialManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import jp.app.snap.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RewardAndReviewTest extends AppHarness {

    private ProgressionActivity openFuelScreen() {
        // TutorialManager completes steps only in order (see RulesTest), so step 1 has to come
        // before step 2; with step 2 unfinished the fuel screen keeps a place for the tutorial
        // tap.
        TutorialManager.completeStep1();
        TutorialManager.completeStep2();
        ProgressionActivity activity = launchAt(1, 1);
        // Stamping the time after launch and just before the click means no time away is credited,
        // so no fuel is on screen yet.
        UserPreferences.getInstance().setLastTimeCreatedFuel(Calendar.getInstance());
        click(activity, R.id.glean_fuel_button);
        return activity;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int movieIcon(ProgressionActivity activity) {
        return shadowOf(activity.findViewById(R.id.adstir_movie_button).getBackground()).getCreatedFromResId();
    }

    private static int fuelOnScreen(ProgressionActivity activity) {
        // Each fuel item is a child view of fuel_area, so the child count is the number of items
        // on screen.
        return ((ViewGroup) activity.findViewById(R.id.fuel_area)).getChildCount();
    }

    private static void launchCountBefore(int count) {
        // commit writes the count before the activity reads it; a launch adds one, so 2 stored
        // makes the next launch the third.
        RuntimeEnvironment.getApplication().getSharedPreferences("kido", 0).edit().putInt("kido", count).commit();
    }

    @Test
    public void watchingTheRewardVideoFillsTheFuelScreen() {
        ProgressionActivity activity = openFuelScreen();
        click(activity, R.id.adstir_movie_button);
        assertTrue(latestDialog().isShowing());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(100);
        // Accepting the video fills the area to 30 items and leaves the button on its movie
        // drawable.
        assertEquals(30, fuelOnScreen(activity));
        assertEquals(R.drawable.main_footer_movea2x, movieIcon(activity));
    }

    @Test
    public void decliningTheVideoUnlocksTheScreen() {
        ProgressionActivity activity = openFuelScreen();
        click(activity, R.id.adstir_movie_button);
        AlertDialog first = latestDialog();
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        advance(100);
        // Declining grants no fuel, and the second click opening a fresh dialog shows the decline
        // released the button.
        assertEquals(0, fuelOnScreen(activity));
        click(activity, R.id.adstir_movie_button);
        assertTrue(latestDialog() != first && latestDialog().isShowing());
        // Cancelling the dialog must release the button too, which the third click checks.
        latestDialog().cancel();
        advance(100);
        click(activity, R.id.adstir_movie_button);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void failuresShowTheWaitIconAndAStartShowsTheMovieIcon() throws Exception {
        ProgressionActivity activity = openFuelScreen();
        // field reads the private presenter by reflection so the ad callbacks can be called
        // directly.
        ProgressionManager presenter = field(activity, "presenter");
        presenter.onAdFailed(1);
        assertEquals(R.drawable.main_footer_waita2x, movieIcon(activity));
        presenter.onAdStart(1);
        assertEquals(R.drawable.main_footer_movea2x, movieIcon(activity));
        presenter.onAdStartFailed(1);
        // Each callback sets the icon no matter what it showed before: both failure callbacks give
        // the wait drawable and onAdStart the movie drawable.
        assertEquals(R.drawable.main_footer_waita2x, movieIcon(activity));
    }

    @Test
    public void rewardManagerFlagsFollowTheVideoCallbacks() throws Exception {
        ProgressionActivity activity = openFuelScreen();
        AdstirRewardManager manager = field(activity, "adstirManager");
        // The manager already reports loaded by the time the fuel screen is open.
        assertTrue(manager.getLoaded());

        // Wait is set beforehand to show that onStartFailed keeps it while clearing loaded;
        // onStart is what clears wait.
        manager.setIsWait(true);
        manager.onStartFailed(1);
        assertTrue(manager.getIsWait());
        assertFalse(manager.getLoaded());
        manager.onStart(1);
        assertFalse(manager.getIsWait());
        assertTrue(manager.getStarted());
        assertFalse(manager.getRewarded());
        // Each flag has one setter and one clearer here: onStart/onClose for started,
        // onReward/onRewardCanceled for rewarded, onLoad/onFailed for loaded.
        manager.onReward(1);
        assertTrue(manager.getRewarded());
        manager.onClose(1);
        assertFalse(manager.getStarted());
        manager.onRewardCanceled(1);
        assertFalse(manager.getRewarded());
        manager.onLoad(1);
        assertTrue(manager.getLoaded());
        manager.onFailed(1);
        assertFalse(manager.getLoaded());
    }

    @Test
    public void everyThirdLaunchAsksForAReviewUntilAccepted() {
        launchCountBefore(2);
        ProgressionActivity activity = launchAt(1, 5);
        // The consume click is ignored while the review dialog is up, so the checked count stays
        // at 1.
        click(activity, R.id.consume_fuel_button);
        assertEquals(1, UserPreferences.getInstance().getTotalCheckedNumber());

        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(50);
        assertTrue(UserPreferences.getInstance().isReviewOk());
        // Accepting stores review OK and opens the app's store page with ACTION_VIEW; afterwards
        // consume works again and the count goes from 1 to 2.
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=jp.app.snap", review.getDataString());
        click(activity, R.id.consume_fuel_button);
        assertEquals(2, UserPreferences.getInstance().getTotalCheckedNumber());
    }

    @Test
    public void aDeclinedReviewUnlocksTheMainScreenAndComesBackThreeLaunchesLater() {
        // 5 stored plus this launch is 6, and like launch 3 in the test above it shows the prompt;
        // launch 4 in the next test does not.
        launchCountBefore(5);
        ProgressionActivity activity = launchAt(1, 5);
        assertEquals(6, ProgressionActivity.launchCount);
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        advance(50);
        // Declining unlocks consume (1 to 2) but leaves review OK false, so the prompt can return.
        click(activity, R.id.consume_fuel_button);
        assertEquals(2, UserPreferences.getInstance().getTotalCheckedNumber());
        assertFalse(UserPreferences.getInstance().isReviewOk());
    }

    @Test
    public void noReviewIsAskedOnOtherLaunchesOrOnceAccepted() {
        launchCountBefore(3);
        // 3 stored makes this launch 4, which shows no dialog.
        launchAt(1, 1);
        assertEquals(4, ProgressionActivity.launchCount);
        assertNull(latestDialog());

        // With review OK set, launch 9 (8 stored plus one) shows nothing either.
        UserPreferences.getInstance().setReviewOk(true);
        launchCountBefore(8);
        launch();
        assertNull(latestDialog());
    }
}
