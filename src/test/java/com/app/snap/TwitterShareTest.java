/*
 * Runs Twitter sign-in and the screenshot post against StandInServer, which records posts and
 * holds the expected share text. signInFrom follows the main screen's Twitter button into
 * TwitterOAuthActivity, browserPage waits for it to open the authorization page, and allow
 * requests that page without following redirects to get the callback URL, which the test delivers
 * back as a new intent. The sign-in and post finish asynchronously, so tests poll with waitUntil
 * or sleep before reading results. Tests that save a token skip sign-in and go straight to the
 * tweet dialog.
 */
package com.app.snap;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.snap.Activities.ProgressionActivity;
import com.app.snap.campaign.UserPreferences;
import com.app.snap.modules.CampaignSchedule;
import com.app.snap.modules.ShareTextStore;
import com.app.snap.modules.TwitterOAuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.app.snap.R;
import stubs.server.StandInServer;
import twitter4j.auth.AccessToken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TwitterShareTest extends AppHarness {

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Twitter's sign-in, from the main screen's Twitter button to the browser page. */
    private ActivityController<TwitterOAuthActivity> signInFrom(ProgressionActivity activity) throws Exception {
        click(activity, R.id.twitter_button);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwitterOAuthActivity.class.getName(), signIn.getComponent().getClassName());
        return Robolectric.buildActivity(TwitterOAuthActivity.class, signIn).setup();
    }

    private static String browserPage(TwitterOAuthActivity oauth) throws InterruptedException {
        // The browser intent appears only after asynchronous work, so the test polls for it
        // instead of reading it at once.
        waitUntil(() -> shadowOf(oauth).peekNextStartedActivity() != null);
        Intent browser = shadowOf(oauth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getDataString();
    }

    /** What the browser does on the authorization page: the user allows, and is sent back. */
    private static String allow(String page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302's Location, the app's callback URL, is returned
        // rather than fetched.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    @Test
    public void signingInThenPostingTheScreenshot() throws Exception {
        ProgressionActivity activity = launchAt(3, 5);
        // The share text is fetched at launch; waiting for it ensures the tweet dialog will hold
        // it.
        waitUntil(() -> !ShareTextStore.getShareText(activity).isEmpty());

        ActivityController<TwitterOAuthActivity> oauth = signInFrom(activity);
        // Delivering the callback as a new intent completes sign-in; the activity then starts an
        // intent back with OAuthResult true and a saved token.
        oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(allow(browserPage(oauth.get())))));
        waitUntil(() -> shadowOf(oauth.get()).peekNextStartedActivity() != null);
        Intent back = shadowOf(oauth.get()).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("OAuthResult", false));
        assertTrue(CampaignSchedule.hasAccessToken(activity));

        // Feeding that intent through pause, newIntent and resume makes the main activity write
        // the screenshot file and show the tweet dialog with the image and the share text.
        controller.pause().newIntent(back).resume();
        advance(50);
        File image = new File(activity.getExternalFilesDir(null), "SareImage/image.jpg");
        assertTrue(image.length() > 0);
        ViewGroup content = (ViewGroup) shadowOf(latestDialog()).getView();
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
        assertEquals(StandInServer.shareText, ((EditText) content.getChildAt(1)).getText().toString());

        // The index before the tap picks out this test's post even when earlier posts are
        // recorded.
        int before = StandInServer.posts.size();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "ツイート完了".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.Post post = StandInServer.posts.get(before);
        // The status begins with the share text followed by a space.
        assertTrue(post.status.startsWith(StandInServer.shareText + " "));
        assertTrue(post.media.length > 0);
        // The campaign step: the story moves on one step without spending the stock.
        assertEquals(4, UserPreferences.getInstance().getTotalCheckedNumber());
        assertEquals("2", text(activity, R.id.fuel_stock_text));
        assertFalse(ProgressionActivity.focusHandled);
    }

    @Test
    public void aRefusedPostShowsTheFailureAndUnlocksTheScreen() throws Exception {
        ProgressionActivity activity = launchAt(3, 5);
        // A token the server refuses makes the post fail: the failure toast shows, the step stays
        // at 3, and the screen unlocks, so consume then raises it to 4.
        CampaignSchedule.saveToken(activity, new AccessToken("1-revoked", "secret"));
        click(activity, R.id.twitter_button);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "ツイート失敗".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, UserPreferences.getInstance().getTotalCheckedNumber());
        click(activity, R.id.consume_fuel_button);
        assertEquals(4, UserPreferences.getInstance().getTotalCheckedNumber());
    }

    @Test
    public void cancellingTheTweetUnlocksTheScreen() throws Exception {
        ProgressionActivity activity = launchAt(3, 5);
        CampaignSchedule.saveToken(activity, new AccessToken("1-access", "secret"));
        click(activity, R.id.twitter_button);
        // With a saved token the button goes straight to the tweet dialog; while it is up, consume
        // is ignored and the count stays at 3.
        click(activity, R.id.consume_fuel_button);
        assertEquals(3, UserPreferences.getInstance().getTotalCheckedNumber());
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        advance(50);
        // Cancelling releases the screen, so consume then raises the count to 4.
        assertFalse(ProgressionActivity.focusHandled);
        click(activity, R.id.consume_fuel_button);
        assertEquals(4, UserPreferences.getInstance().getTotalCheckedNumber());
    }

    @Test
    public void anUnreachableShareTextServerKeepsTheSavedText() throws Exception {
        ShareTextStore.saveShareText(RuntimeEnvironment.getApplication(), "前の文言");
        // With the server stopped the share-text fetch fails; the sleep gives that attempt time,
        // and the saved text must remain. The finally restarts the server on its fixed port for
        // the tests that follow.
        StandInServer.stop();
        try {
            launchAt(1, 1);
            Thread.sleep(500);
            advance(100);
            assertEquals("前の文言", ShareTextStore.getShareText(RuntimeEnvironment.getApplication()));
        } finally {
            StandInServer.start(StandInServer.PORT);
        }
    }

    @Test
    public void onlyTheAppsCallbackWithAVerifierSignsIn() throws Exception {
        ProgressionActivity activity = launchAt(1, 1);
        ActivityController<TwitterOAuthActivity> oauth = signInFrom(activity);
        String callback = allow(browserPage(oauth.get()));

        // A callback with another scheme is ignored: no result intent follows the wait.
        oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback.replace("jpappsnap://twitter", "other://twitter"))));
        Thread.sleep(300);
        advance(50);
        assertNull(shadowOf(oauth.get()).getNextStartedActivity());

        // Without the verifier sign-in fails: the default of true proves the extra was set to
        // false, a failure toast shows, and no token is saved.
        oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback.replaceAll("&oauth_verifier=[^&]*", ""))));
        waitUntil(() -> shadowOf(oauth.get()).peekNextStartedActivity() != null);
        assertFalse(shadowOf(oauth.get()).getNextStartedActivity().getBooleanExtra("OAuthResult", true));
        assertEquals("Twitterの認証が失敗しました。", ShadowToast.getTextOfLatestToast());
        assertFalse(CampaignSchedule.hasAccessToken(activity));
    }
}
