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

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", "tracker " + configResId + " screen " + screenName + " hit " + hit);
    }
}
