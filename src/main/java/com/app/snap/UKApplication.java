/*
 * Process-wide setup. On start it gives the application context to the app's singleton helpers,
 * creates the shared sound pool with the arguments 4, STREAM_MUSIC and 0, initialises the sound
 * effect controller, and stores itself in a static field. It also creates analytics trackers on
 * demand and caches them per TrackerId for BaseActivity's screen tracking.
 */
package com.app.snap;

import android.app.Application;
import android.media.AudioManager;
import android.util.Log;

import com.app.snap.campaign.SoundEffectController;
import com.app.snap.campaign.UserPreferences;
import com.app.snap.modules.EffectSoundHelper;
import com.app.snap.modules.ExperienceModule;
import com.app.snap.modules.SoundHelper;
import com.app.snap.modules.TutorialManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import jp.app.snap.R;

public class UKApplication extends Application {

    public enum TrackerId {
        GLOBAL_TRACKER
    }

    protected static final String TAG = ExperienceModule.class.getSimpleName();

    /**
     * Assigned at the end of onCreate, so it stays null until every helper above has been
     * initialised.
     */
    private static Application instance;

    /**
     * Read and written in this class only inside the synchronized getTracker.
     */
    HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();

    @Override
    public void onCreate()
    {
        super.onCreate();

        Log.d("UKApplication",">>>> onCreate UKApplicatio");


        UserPreferences.getInstance().setContext(this);
        SoundHelper.getInstance().setContext(this);
        Log.d("UKApplication", ">>>> onCreate2");
        EffectSoundHelper.getInstance().setContext(this);
        Log.d("UKApplication", ">>>> onCreate3");
        EffectSoundHelper.createSoundPool(4, AudioManager.STREAM_MUSIC, 0);
        Log.d("UKApplication", ">>>> onCreate4");
        SoundEffectController.getInstance().init(this);
        Log.d("UKApplication", ">>>> onCreate5");
        TutorialManager.getInstance().setContext(this);

        Log.d("UKApplication", ">>>> onCreate6");

        instance = this;

        Log.d("UKApplication", ">>>> onCreate7");


    }

    /**
     * Synchronized so concurrent first calls build at most one tracker per id. GLOBAL_TRACKER is
     * built from the global_tracker XML config and cached; any other id returns null without
     * caching anything.
     */
    public synchronized Tracker getTracker(TrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerId.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            else
                return null;

            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }


}
