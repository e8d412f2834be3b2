/*
 * Stand-in for nend's interstitial ad (the real SDK is not served here): it keeps the loaded spot
 * and logs, under the tag "NendAdInterstitial", each load and each ad it would show.
 */
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class NendAdInterstitial {

    private static int loadedSpotId = 0;

    public static void loadAd(Context context, String apiKey, int spotId) {
        loadedSpotId = spotId;
        Log.i("NendAdInterstitial", "loaded " + spotId);
    }

    public static void showAd(Activity activity) {
        Log.i("NendAdInterstitial", loadedSpotId == 0 ? "nothing loaded" : "shown " + loadedSpotId + " on " + activity.getClass().getSimpleName());
    }
}
