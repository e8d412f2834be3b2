/*
 * Stand-in for Google Analytics' GoogleAnalytics (the real SDK is not served here). It hands out
 * trackers that log their hits instead of sending them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** getInstance(Context). */
    public static synchronized GoogleAnalytics a(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** newTracker(int configResId). */
    public Tracker a(int configResId) {
        return new Tracker(configResId);
    }
}
