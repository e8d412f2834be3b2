/*
 * Stand-in for the IGAW analytics SDK (not served here): it logs application and session events
 * under the tag "IGAW".
 */
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class IgawCommon {

    public static void startApplication(Context context) {
        Log.i("IGAW", "application started");
    }

    public static void startSession(Activity activity) {
        Log.i("IGAW", "session start " + activity.getClass().getSimpleName());
    }

    public static void endSession() {
        Log.i("IGAW", "session end");
    }
}
