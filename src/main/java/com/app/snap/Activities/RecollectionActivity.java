/*
 * Shows the recollection screen. A RecollectionManager, wired to this activity's music and sound
 * controllers, drives the content through the lifecycle, while an ad web view loads a fixed URL
 * once the parent layout has run its queued work. The web view is resumed in onResume, and paused
 * and cleared in onPause. onBack leaves by finishing; a showScreen request starts
 * ProgressionActivity instead.
 */
package com.app.snap.Activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.app.snap.Activities.base.BaseActivity;
import com.app.snap.Fragments.base.BaseScreenFragment;
import com.app.snap.campaign.RecollectionManager;
import com.app.snap.views.BaseWebView;
import com.app.snap.views.php.AdWebViewLoop;
import com.igaworks.IgawCommon;

import jp.app.snap.R;

public class RecollectionActivity
        extends BaseActivity
        implements BaseScreenFragment.ScreenListener, RecollectionManager.RecollectionBackListener {


    protected Fragment fragment = null;

    protected RecollectionManager presenter = null;

    protected BaseWebView adContainer = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d("onCreate",">>>> onCreate() RecollectionActivity");

        setContentView(R.layout.activity_recollection);


        // Each setter returns the manager for chaining; bgmController and soundEffects are created
        // in BaseActivity.onCreate, which has already run here.
        this.presenter = new RecollectionManager(this)
                .setBackListener(this)
                .setBgmController(this.bgmController)
                .setSoundEffects(this.soundEffects);

        this.presenter.loadMainBgm();

        // Stored in fields because onResume and onPause reuse adWebViewId.
        this.recollectionScreenId = R.id.recollection_screen;
        this.adWebViewId = R.id.ad_webview_right;
        loadKaisoPage(this.recollectionScreenId, this.adWebViewId);

        Log.d("WevView","loadWebView()");

    }

    int recollectionScreenId;
    int adWebViewId;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);


        this.presenter.initView();

    }

    @Override
    protected void onResume() {

        super.onResume();

        IgawCommon.startSession(this);

        // active only becomes false in BaseActivity.onPause, so the interstitial is offered only
        // on resumes that follow a pause.
        if (active == false && interstitialAdHelper != null) {

            interstitialAdHelper.showAd();

        }


        this.presenter.onResume();

        resumeWebView(adWebViewId);
    }

    @Override
    protected void onPause() {



        IgawCommon.endSession();

        this.presenter.onPause();
        super.onPause();

        // Runs after super.onPause; every pause clears the web view's cache, history and find
        // matches, and onResume only resumes the view.
        releaseWebView(adWebViewId);
    }


    @Override
    protected void onStop() {

        this.presenter.onStop();

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        this.presenter.onDestroy();

        super.onDestroy();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        this.presenter.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void showScreen(BaseScreenFragment.ScreenListener.ScreenType newScreen) {

        // Every screen type, MAIN included, ends up opening ProgressionActivity.
        switch(newScreen) {
            case MAIN:
                break;
        }
        System.gc();

        openActivity(ProgressionActivity.class);

    }

    private void openActivity(Class destination) {
        startActivity(new Intent(this, destination));
    }

    @Override
    public void onBack() {
        // Finishing pops this activity and returns to the one beneath it in the task.
        finish();
    }


    void resumeWebView(int aLayoutId){

        // findViewById returns null for an id missing from this layout, and the resume call would
        // then throw.
        AdWebViewLoop aWebView = findViewById(aLayoutId);
        aWebView.resume();

    }

    void releaseWebView(int aLayoutId){

        AdWebViewLoop aWebView = findViewById(aLayoutId);
        aWebView.pause();
        aWebView.clearCache(true);
        aWebView.clearHistory();
        aWebView.clearMatches();

    }

    private void loadKaisoPage(final int id, final int webviewId) {
        RelativeLayout parent = findViewById(id);
        // Posted to the parent's queue so the URL loads after the layout's pending work; the web
        // view id must belong to this activity's content.
        parent.post(new Runnable() {
            @Override
            public void run() {
                ((AdWebViewLoop) findViewById(webviewId))
                        .loadUrl(RecollectionActivity.this.getString(R.string.webview_kaiso_url));

            }
        });

    }
}
