/*
 * Stand-in for Google Analytics' Tracker: it keeps the screen name and logs each hit under the tag
 * "Analytics" instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final int configResId;
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /** setScreenName(String). */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** send(Map). */
    public void a(Map<String, String> hit) {
        Log.i("Analytics", "tracker " + configResId + " screen " + screenName + " hit " + hit);
    }
}
