/*
 * Common base for the app's activities. It keeps the window in immersive fullscreen, builds
 * per-activity ad and music helpers, picks up the shared sound-effect controller, starts loading
 * an interstitial, and sends a screen view named after the concrete class on each start.
 * Subclasses read adstirManager, bgmController, soundEffects, interstitialAdHelper and active, so
 * they must call super.onCreate before using them. The fullscreen flags are applied in onCreate,
 * again in onResume, and 2.5 s after every focus gain.
 */
package com.app.snap.Activities.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.app.snap.UKApplication;
import com.app.snap.campaign.BgmController;
import com.app.snap.campaign.InterstitialAdHelper;
import com.app.snap.campaign.SoundEffectController;
import com.app.snap.modules.AdstirRewardManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.app.snap.R;

public class BaseActivity extends FragmentActivity {

    protected AdstirRewardManager adstirManager = null;

    protected BgmController bgmController = null;

    protected SoundEffectController soundEffects = null;

    /**
     * Created during field initialisation, before onCreate has run for this activity; the ad
     * itself is requested in onCreate.
     */
    protected InterstitialAdHelper interstitialAdHelper = new InterstitialAdHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d("onCreate",">>>> onCreate() BaseActivity");

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE);

        this.adstirManager = new AdstirRewardManager(this);
        this.bgmController = new BgmController();
        // Each activity gets its own looping BgmController, while soundEffects is shared through
        // getInstance.
        this.bgmController.setLooping(true);
        this.soundEffects = SoundEffectController.getInstance();

        String nendApiKey = getString(R.string.nend_interstitial_api_key);
        // The spot id resource must parse as an int, or onCreate throws NumberFormatException.
        int spotId = Integer.parseInt(getResources().getString(R.string.nend_interstitial_spot_id));
        interstitialAdHelper.loadAd(nendApiKey, spotId);
    }

    /**
     * support-v4's FragmentActivity takes every layout <fragment> for a support Fragment; the
     * layouts here declare framework fragments, so the tag goes back to the platform's factory.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return null;
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Obtain the shared Tracker instance.
        UKApplication application = (UKApplication) getApplication();
        // getTracker builds GLOBAL_TRACKER on first use and returns null only for other ids.
        Tracker mTracker = application.getTracker(UKApplication.TrackerId.GLOBAL_TRACKER);

        // The screen name is the fully qualified subclass name, e.g.
        // com.app.snap.Activities.ProgressionActivity.
        mTracker.setScreenName(getClass().getName());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Starts true and is set false in onPause; subclasses test it in onResume so that only resumes
     * after a pause show an interstitial.
     */
    protected boolean active = true;

    @Override
    protected void onResume()  {

        super.onResume();

        // The same flags as in onCreate, reapplied on every resume.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE);
    }


    /**
     * A single Runnable shared by all focus gains; each post of it runs separately.
     */
    protected Runnable hideUiRunnable = new Runnable () {
        @Override
        public void run() {
            Log.d("BaseActivity", getClass().getName() + "delay++++++++++++++++++++++++++++++");
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    };

    @Override
    protected void onPause()  {

        super.onPause();
        active = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // フォーカス取得後、少し待ってから全画面表示を設定し直す
        if (hasFocus) {
            Handler handler = new Handler();
            // A new Handler is created on each gain and earlier posts are not removed, so rapid
            // focus changes queue several reapplications.
            handler.postDelayed(hideUiRunnable, 2500);
        }
    }

}
