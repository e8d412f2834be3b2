/*
 * Hosts the main progression screen. On creation it starts crash reporting, analytics and ad SDKs,
 * increments a persisted launch counter, and builds a ProgressionManager that every later
 * lifecycle callback drives. The activity also acts as that manager's listener and gauge provider:
 * it returns the gauge fragment and opens RecollectionActivity on request. Static flags
 * (isResumed, needsFullscreen, focusHandled) are visible to other code and decide what
 * onWindowFocusChanged does. launchingRecollection keeps onResume from showing an interstitial
 * when the user comes back from the recollection screen.
 */
package com.app.snap.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.app.snap.Activities.base.BaseActivity;
import com.app.snap.Fragments.BannerAdFragment;
import com.app.snap.Fragments.ExperiencePointGaugeFragment;
import com.app.snap.Fragments.MainScreenFragment;
import com.app.snap.campaign.BgmController;
import com.app.snap.campaign.ProgressionManager;
import com.app.snap.campaign.SoundEffectController;
import com.app.snap.modules.ShareTextFetcher;
import com.crashlytics.android.Crashlytics;
import com.igaworks.IgawCommon;

import java.util.ArrayList;

import io.fabric.sdk.android.Fabric;
import it.partytrack.sdk.Track;
import jp.app.snap.R;
import jp.co.imobile.sdkads.android.ImobileSdkAd;

public class ProgressionActivity
        extends BaseActivity implements MainScreenFragment.RecollectionListener, ProgressionManager.ProgressionListener, ProgressionManager.GaugeProvider {

    /**
     * Static, so any code can ask for the immersive flags to be reapplied on the next focus
     * change; onPause clears it, and onWindowFocusChanged clears it once it acts on it.
     */
    public static boolean needsFullscreen = false;

    /**
     * True from onResume until onPause; onWindowFocusChanged initialises the screen only while it
     * holds.
     */
    public static boolean isResumed = false;

    /**
     * Launch count read from and written back to the "kido" preferences in onCreate; the stored
     * default is 0, so the first launch yields 1.
     */
    public static int launchCount = 0;

    public static boolean pendingAdFlag = false;

    /**
     * While true, onWindowFocusChanged skips both screen initialisation and the fullscreen reset;
     * this class only reads it.
     */
    public static boolean focusHandled = false;


    ProgressionManager presenter = null;

    /**
     * Ensures the share dialog is shown only on the first onResume of this instance.
     */
    private boolean initialized = false;

    /**
     * Set just before RecollectionActivity starts, so the next onResume skips the interstitial;
     * onResume clears it again.
     */
    protected boolean launchingRecollection = false;

    /**
     * Per-instance guard: each newly created instance starts at false, so each one increments the
     * stored count once.
     */
    boolean kidoCounted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d("onCreate",">>>> onCreate() ProgressionActivity");
        Log.d("ProgressionActivity","onCreate");

        Fabric.with(this, new Crashlytics());

        IgawCommon.startApplication(this);

        ImobileSdkAd.registerSpotFullScreen(this,getString(R.string.imobile_publisher_id),getString(R.string.imobile_media_id),getString(R.string.imobile_spot_id));
        ImobileSdkAd.start(getString(R.string.imobile_spot_id));

        setContentView(R.layout.activity_progression);


        if (kidoCounted == false) {

            kidoCounted = true;


            // Read, increment, persist: a stored 5 becomes 6 in both launchCount and the
            // preference, and commit writes it synchronously.
            SharedPreferences sharedPreference = getSharedPreferences("kido", MODE_PRIVATE);
            launchCount = sharedPreference.getInt("kido",0);
            ++launchCount;
            SharedPreferences.Editor editor = sharedPreference.edit();

            editor.putInt("kido", launchCount);
            editor.commit();

        }

        // Relies on adstirManager and interstitialAdHelper, which BaseActivity.onCreate prepares,
        // so super.onCreate must run first.
        this.presenter = new ProgressionManager(this).setAdManager(adstirManager).setInterstitialAdHelper(interstitialAdHelper);
        this.presenter.initAds();

        String token= getString(R.string.party_track_app_key);
        // The app id resource must parse as an int; otherwise parseInt throws
        // NumberFormatException and creation fails.
        Track.start(this,Integer.parseInt(getResources().getString(R.string.party_app_id)),token);

        ShareTextFetcher shareTextFetcher = new ShareTextFetcher(getApplicationContext());

        // Started with an empty argument array; the fetcher's only input is the application
        // context.
        shareTextFetcher.execute(new ArrayList[0]);
    }

    @Override
    protected void onStart() {

        super.onStart();

        Log.d("ProgressionActivity","onStart");

        this.presenter.onStart();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        Log.d("ProgressionActivity","onPostCreate");

        this.presenter.onPostCreate();
    }

    @Override
    protected void onResume() {

        super.onResume();

        Log.d("ProgressionActivity","onResume");

        IgawCommon.startSession(this);

        // active starts true and BaseActivity.onPause sets it false. As a result, the first resume
        // shows no interstitial, later resumes do, and a resume that follows openRecollection is
        // skipped.
        if (active == false && launchingRecollection == false) {

            interstitialAdHelper.showAd();


        }
        // Cleared on every resume, so only the single resume right after openRecollection is
        // affected.
        launchingRecollection = false;

        this.presenter.hideMenu();

        this.presenter.onResume();

        // Set after presenter.onResume, so a focus change that arrives later can initialise the
        // screen.
        isResumed = true;

        if (this.initialized == false) {

            this.presenter.showShareDialog();

            initialized = true;
        }



    }

    @Override
    protected void onPause() {

        // Ends the analytics session before super.onPause, mirroring startSession in onResume.
        IgawCommon.endSession();

        presenter.onPause();

        super.onPause();

        Log.d("ProgressionActivity","onPause");

        // With both flags dropped, a focus change while paused neither initialises the screen nor
        // reapplies fullscreen.
        needsFullscreen = false;

        isResumed = false;

    }

    @Override
    protected void onStop() {

        presenter.onStop();

        super.onStop();

        Log.d("ProgressionActivity","onStop");

    }

    @Override
    protected void onDestroy() {

        this.presenter.onDestroy();

        // Releases sounds on the SoundEffectController instance that BaseActivity obtains through
        // getInstance.
        this.soundEffects.releaseSounds();

        super.onDestroy();

        Log.d("ProgressionActivity","onDestroy");

        ImobileSdkAd.activityDestory();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Log.d("ProgressionActivity","onWindowFocusChanged");

        // Runs on any focus change, gain or loss, while resumed; hasFocus is not consulted here.
        if (isResumed && !focusHandled)
            this.presenter.initScreen();

        if (needsFullscreen  && !focusHandled) {

            // Cleared first so that one request produces exactly one reset.
            needsFullscreen = false;
            // 全画面表示を設定し直し、レイアウトを一瞬非表示にしてから表示に戻す
            final View activityLayout = findViewById(R.id.progression_activity_layout);
            int action = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE;

            activityLayout.setSystemUiVisibility(action);
            activityLayout.setVisibility(View.INVISIBLE);

            Handler handler = new Handler();
            // The 1 ms postDelayed moves the re-show onto a later main-loop pass rather than the
            // current one.
            handler.postDelayed(showLayoutRunnable, 1);

        }

    }

    /**
     * Held as a field so the same Runnable instance is posted each time.
     */
    private final Runnable showLayoutRunnable = new Runnable () {
        @Override
        public void run() {
            findViewById(R.id.progression_activity_layout).setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // A missing OAuthResult extra counts as false, which only hides the menu.
        boolean refresh = intent.getBooleanExtra("OAuthResult", false);

        Log.d("Progression","++++++++++++++++onNewIntent: " + refresh);
        if(refresh){

            this.presenter.refreshShare();

        } else {
            this.presenter.hideMenu();
        }

    }

    @Override
    public ExperiencePointGaugeFragment getGaugeFragment() {

        // Uses the framework FragmentManager, matching the platform fragments declared in the
        // layout; the result is null if the layout lacks that id.
        return (ExperiencePointGaugeFragment) getFragmentManager().findFragmentById(R.id.experience_point_gauge_fragment);
    }

    @Override
    public void openRecollection() {

        // Must be set before startActivity, because this activity's onPause and later onResume
        // follow the launch.
        launchingRecollection = true;

        System.gc();

        startActivity(new Intent(this, RecollectionActivity.class));

    }
    public BgmController getBgmController()
    {
        return bgmController;
    }

    public SoundEffectController getSoundEffects()
    {
        return soundEffects;
    }


    public void showBannerAd() {


        // Looked up by tag; the method does nothing when no banner fragment is attached.
        BannerAdFragment container = (BannerAdFragment) getFragmentManager().findFragmentByTag("ad_container_fragment");
        if (container != null) {
            container.restartAd();
        }
    }
}
