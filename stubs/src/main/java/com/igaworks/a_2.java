/*
 * Stand-in for the IGAW analytics SDK (not served here): it logs application and session events
 * under the tag "IGAW".
 */
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class a_2 {

    /** startApplication(Context). */
    public static void b(Context context) {
        Log.i("IGAW", "application started");
    }

    /** startSession(Activity). */
    public static void a(Activity activity) {
        Log.i("IGAW", "session start " + activity.getClass().getSimpleName());
    }

    /** endSession(). */
    public static void a() {
        Log.i("IGAW", "session end");
    }
}
