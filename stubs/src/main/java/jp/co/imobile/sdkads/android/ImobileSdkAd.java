/*
 * Stand-in for the i-mobile ad SDK (not served here): it keeps the registered full-screen spots
 * and logs, under the tag "ImobileSdkAd", the spots it starts and shows.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class ImobileSdkAd {

    private static final Set<String> spots = new HashSet<String>();

    public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
        spots.add(spotId);
        Log.i("ImobileSdkAd", "registered " + spotId);
    }

    public static void start(String spotId) {
        Log.i("ImobileSdkAd", (spots.contains(spotId) ? "started " : "unknown spot ") + spotId);
    }

    public static void showAd(Activity activity, String spotId) {
        Log.i("ImobileSdkAd", (spots.contains(spotId) ? "shown " : "unknown spot ") + spotId);
    }

    public static void activityDestory() {
        spots.clear();
        Log.i("ImobileSdkAd", "destroyed");
    }
}
