/*
 * Stand-in for Facebook Audience Network's NativeAd (the real SDK is not served here): the texts
 * of one ad, and views registered for clicks.
 */
package com.facebook.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {

    public static class Image {
    }

    private final String title;
    private final String body;
    private final String socialContext;
    private final String callToAction;
    private final List<View> registeredViews = new ArrayList<View>();

    public NativeAd(String title, String body, String socialContext, String callToAction) {
        this.title = title;
        this.body = body;
        this.socialContext = socialContext;
        this.callToAction = callToAction;
    }

    /** The icon is drawn as a plain square; nothing is downloaded. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageDrawable(new ColorDrawable(Color.rgb(11, 144, 255)));
    }

    public Image getAdIcon() {
        return new Image();
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public void registerViewForInteraction(View view) {
        registeredViews.add(view);
    }
}
