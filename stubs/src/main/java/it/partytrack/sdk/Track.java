/*
 * Stand-in for the PartyTrack SDK (not served here): it logs the start under the tag "PartyTrack".
 */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {

    public static void start(Context context, int appId, String appKey) {
        Log.i("PartyTrack", "started app " + appId);
    }
}
