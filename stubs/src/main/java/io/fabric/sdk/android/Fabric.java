/*
 * Stand-in for Fabric, the crash-reporting kit's entry point (the real SDK is not served here): it
 * only logs which kits were started.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("CrashKit", "started " + kit.getClass().getName() + " for " + context.getPackageName());
        }
    }
}
