/*
 * Stand-in for Facebook Audience Network's MediaView: a plain view holding its ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class MediaView extends View {

    private NativeAd nativeAd;

    public MediaView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
