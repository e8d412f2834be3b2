package com.app.snap.campaign;

import android.app.Activity;

import net.nend.android.NendAdInterstitial;

/**
 * nend interstitial for one activity. It is built as a field of the activity, before onCreate, so
 * the constructor only keeps the activity.
 */
public class InterstitialAdHelper {

    protected Activity activity;

    public InterstitialAdHelper(Activity activity) {
        this.activity = activity;
    }

    public void loadAd(String apiKey, int spotId) {
        NendAdInterstitial.loadAd(activity, apiKey, spotId);
    }

    public void showAd() {
        NendAdInterstitial.showAd(activity);
    }
}
