/*
 * Stand-in for the crash-reporting kit's entry point (the real SDK is not served here): it only
 * logs which kits were started.
 */
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public class c {

    /** with(Context, Kit...). */
    public static void a(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("CrashKit", "started " + kit.getClass().getName() + " for " + context.getPackageName());
        }
    }
}
