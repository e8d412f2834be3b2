/*
 * Robolectric tests of the native banner ads, interstitials, analytics and ad kit logging, and the
 * fuel screen's reloading ad page. Each test starts the app through AppHarness, drives it with
 * click and advance, and checks behaviour either through view trees or through the messages the
 * kits write to ShadowLog under their tags.
 */
package com.app.snap;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.snap.Activities.ProgressionActivity;
import com.app.snap.Activities.RecollectionActivity;
import com.app.snap.Fragments.BannerAdFragment;
import com.app.snap.modules.TutorialManager;
import com.app.snap.views.php.AdWebViewLoop2;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import jp.app.snap.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsAndAnalyticsTest extends AppHarness {

    /**
     * Returns the messages logged under one tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Depth-first walk that appends the text of every TextView under view, in child order.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Whether a text view with this text has a part that its parents leave in view. */
    private static boolean laidOutInView(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text) && view.getGlobalVisibleRect(new Rect());
        }
        boolean found = false;
        // The instanceof test is part of the loop condition, so a view that is neither a TextView
        // nor a group yields false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= laidOutInView(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    private static List<String> bannerTexts(ProgressionActivity activity) {
        // Finds the banner fragment by tag. Its layout must hold exactly two children, and the ad
        // card is the second.
        BannerAdFragment banner = (BannerAdFragment) activity.getFragmentManager().findFragmentByTag("ad_container_fragment");
        LinearLayout container = (LinearLayout) banner.getView();
        assertEquals(2, container.getChildCount());
        List<String> texts = new ArrayList<String>();
        texts(container.getChildAt(1), texts);
        return texts;
    }

    @Test
    public void theBannerDrawsEachDeliveredNativeAdIntoACard() throws Exception {
        // Launching at step 1 with 1 obtained leaves no stock and opens the main screen.
        ProgressionActivity activity = launchAt(1, 1);
        List<String> card = bannerTexts(activity);
        assertTrue(card.contains("広告"));
        assertTrue(card.contains("詳しく見る"));
        String first = card.get(0);
        assertTrue(first.startsWith("広告 10001-"));
        // Checks that the card's button is actually visible within the activity layout, not just
        // present.
        assertTrue(laidOutInView(activity.findViewById(R.id.progression_activity_layout), "詳しく見る"));

        // A screen switch fetches the next ad in place of the first.
        click(activity, R.id.glean_fuel_button);
        String second = bannerTexts(activity).get(0);
        assertTrue(!second.equals(first));

        BannerAdFragment banner = (BannerAdFragment) activity.getFragmentManager().findFragmentByTag("ad_container_fragment");
        // The ad view's listener is read by reflection so the test can feed it failures directly.
        ADGListener listener = field(field(banner, "adView"), "listener");
        listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.EXCEED_LIMIT);
        // After these two error codes, 20 ms later the card still shows the second ad.
        listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NEED_CONNECTION);
        advance(20);
        assertEquals(second, bannerTexts(activity).get(0));
        // A NO_AD failure does lead to a different ad being drawn.
        listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
        advance(20);
        assertTrue(!second.equals(bannerTexts(activity).get(0)));
    }

    @Test
    public void interstitialsShowOnReturnsButNotFromTheRecollectionScreen() {
        ProgressionActivity activity = launchAt(1, 1);
        // The interstitial is loaded at launch but not shown until the activity resumes again.
        assertTrue(logs("NendAdInterstitial").contains("loaded 10004"));
        assertTrue(!logs("NendAdInterstitial").contains("shown 10004 on ProgressionActivity"));
        controller.pause().resume();
        assertTrue(logs("NendAdInterstitial").contains("shown 10004 on ProgressionActivity"));

        ShadowLog.clear();
        // Returning from the recollection screen shows no interstitial, so the log stays empty.
        click(activity, R.id.recollection_button);
        controller.pause().resume();
        assertTrue(logs("NendAdInterstitial").isEmpty());

        // The fuel screen shows one on its creation once fuel has been spent.
        click(activity, R.id.glean_fuel_button);
        assertTrue(logs("NendAdInterstitial").contains("shown 10004 on ProgressionActivity"));

        ShadowLog.clear();
        // RecollectionActivity shows one on its own resume; the assertion expects it as the second
        // message logged under the tag.
        Robolectric.buildActivity(RecollectionActivity.class).setup().pause().resume();
        assertEquals("shown 10004 on RecollectionActivity", logs("NendAdInterstitial").get(1));
    }

    @Test
    public void analyticsAndAdKitsFollowTheActivity() {
        launchAt(1, 1);
        // The first analytics message is the screen view of ProgressionActivity.
        assertTrue(logs("Analytics").get(0).endsWith("screen com.app.snap.Activities.ProgressionActivity hit {&t=screenview}"));
        assertTrue(logs("CrashKit").contains("started com.crashlytics.android.Crashlytics for jp.app.snap"));
        assertTrue(logs("PartyTrack").contains("started app 10005"));
        assertTrue(logs("ImobileSdkAd").contains("started 10003"));
        assertTrue(logs("IGAW").contains("session start ProgressionActivity"));
        // Pausing ends the analytics session, and destroy shuts the ad kit down.
        controller.pause();
        assertTrue(logs("IGAW").contains("session end"));
        controller.stop().destroy();
        assertTrue(logs("ImobileSdkAd").contains("destroyed"));
    }

    @Test
    public void theFuelScreensAdPageReloadsWhileItShows() {
        TutorialManager.completeStep1();
        ProgressionActivity activity = launchAt(1, 1);
        click(activity, R.id.glean_fuel_button);
        AdWebViewLoop2 ad = activity.findViewById(R.id.ad_webview_right);
        assertEquals("http://127.0.0.1:48617/webview/item.html", shadowOf(ad).getLastLoadedUrl());
        int reloads = shadowOf(ad).getReloadInvocations();
        // After 5000 ms on the fuel screen the page has reloaded exactly once more.
        advance(5000);
        assertEquals(reloads + 1, shadowOf(ad).getReloadInvocations());
        // After leaving the fuel screen, 10000 ms more adds no reload.
        click(activity, R.id.back_screen_link_button);
        advance(10000);
        assertEquals(reloads + 1, shadowOf(ad).getReloadInvocations());
    }
}
