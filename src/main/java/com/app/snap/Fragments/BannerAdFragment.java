/*
 * Puts an ADG banner into the fragment's outer layout and, when the network returns a
 * com.facebook.ads NativeAd, builds a card view for it in code. setupAd runs from
 * onActivityCreated, so the ADG view exists before onResume starts it; onPause stops it, and
 * restartAd lets the host start it again. AdgListener receives the results. A native ad is
 * rendered by createAdView, registered for clicks, handed to ADG and appended to the container,
 * while most failures trigger an immediate retry.
 */
package com.app.snap.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.snap.Fragments.base.BaseFragment;
import com.app.snap.campaign.LayoutUtils;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import jp.app.snap.R;

public class BannerAdFragment extends BaseFragment {

    /**
     * Null until setupAd runs; every start or stop call checks for that.
     */
    protected ADG adView;

    /**
     * outerLayout cast to LinearLayout; both the ADG view and each native card are appended to it.
     */
    LinearLayout adContainer;

    /**
     * The most recently built native card; each new native ad replaces the reference.
     */
    FrameLayout adFrame;

    // インフレータでfragment_ad_bannerのレイアウトをInflate
    @Override
    protected int getLayoutResId() {

        Log.d("ADGListener","●●●●●●inflateLayoutId");

        return R.layout.fragment_ad_banner;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);

        Log.d("ADGListener","●●●●●●onActivityCreated");
        setupAd();

    }

    @Override
    public void onResume() {

        super.onResume();
        Log.d("ADGListener","●●●●●●onResume");
        // Paired with stop in onPause, so ads are requested only while the fragment is resumed.
        if (adView != null)
            adView.start();
    }


    @Override
    public void onPause() {

        Log.d("ADGListener","●●●●●●onPause");
        if (adView != null)
            adView.stop();
        super.onPause();
    }


    public void setupAd() {

        Log.d("ADGListener", "setupADG");


        // The cast requires outerLayout to be a LinearLayout, or setupAd throws
        // ClassCastException.
        adContainer = (LinearLayout) outerLayout;

        // Each call creates and appends another ADG view; onActivityCreated calls it once per
        // fragment view.
        adView = new ADG(getActivity());
        adView.setLocationId(getString(R.string.adg_fotter_id));
        adView.setAdFrameSize(ADG.AdFrameSize.SP);
        adView.setAdListener(new AdgListener());
        adView.setReloadWithVisibilityChanged(true);
        adView.setFillerRetry(true);
        adView.setPreLoad(true);

        adContainer.addView(adView);

        Log.d("ADGListener", "●●●●●●setupADG");

        // 表示に切り替わった時に自動で広告を取得・表示する
        adView.setReloadWithVisibilityChanged(true);

    }

    public void restartAd() {

        if (adView != null) {
            // Entry point for ProgressionActivity.showBannerAd; it does nothing before setupAd.
            adView.start();
        }
    }

    /**
     * A non-static inner class, so it can reach the fragment's adView, adContainer and
     * getActivity.
     */
    class AdgListener extends ADGListener {

        @Override
        public void onReceiveAd() {

            Log.d("ADGListener", "●●●●●●onReceiveAd1");
        }

        @Override
        public void onReceiveAd(Object obj) {

            Log.d("ADGListener", "●●●●●●onReceiveAd2");

            // Payloads other than a NativeAd are ignored, as are all callbacks while no ADG view
            // exists.
            if (adView == null || !(obj instanceof NativeAd)) {
                return;
            }

            NativeAd nativeAd = (NativeAd)obj;

            adFrame = createAdView(nativeAd, getActivity().getApplicationContext());

            // Registers the whole returned card, so a tap anywhere on it counts as an ad
            // interaction.
            nativeAd.registerViewForInteraction(adFrame);

            // Hands the card over to adView's view management before it is attached to the
            // container.
            adView.delegateViewManagement(adFrame);

            // 広告画面を追加する
            adContainer.addView(adFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        }

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
            Log.d("ADGListener","onFailedToReceiveAd");
            // EXCEED_LIMIT and NEED_CONNECTION only log; any other code restarts the ADG view
            // immediately, with no delay between attempts.
            switch (errorCode) {

                case EXCEED_LIMIT:
                case NEED_CONNECTION:
                    Log.d("ADGListener", "　fotter　不通とエラー過多");
                    break;
                default:
                    // 広告取得失敗時に広告の再取得を行う
                    Log.d("ADGListener", "再読み込み");
                    if (adView != null)
                        adView.start();
            }
        }

        @Override
        public void onOpenUrl() {

            Log.d("ADGListener","onOpenUrl");
        }

        /**
         * Builds the native ad card: a 300 dp wide box, as tall as it needs, holding a header row,
         * body text, media, and a footer with social context and a call-to-action button.
         */
        private FrameLayout createAdView(NativeAd nativeAd, Context context) {

            Log.d("ADGListener", "●●●●●●createAdView");

            // root fills its parent with a white background; the card inside it has a fixed width
            // of 300 dp.
            FrameLayout root = new FrameLayout(context);
            root.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            root.setBackgroundColor(Color.WHITE);

            final FrameLayout card = new FrameLayout(context);
            card.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutUtils.dpToPx(context, 300),
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            root.addView(card);

            final LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            layout.setOrientation(LinearLayout.VERTICAL);
            card.addView(layout);

            // The header row is 30 dp high and holds a 30 dp wide icon, with the title column to
            // its right.
            final LinearLayout headerLayout = new LinearLayout(context);
            headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    LayoutUtils.dpToPx(context, 30)
            ));
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
            headerLayout.setGravity(Gravity.LEFT);
            layout.addView(headerLayout);

            final ImageView icon = new ImageView(context);
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), icon);
            headerLayout.addView(icon, new LinearLayout.LayoutParams(
                    LayoutUtils.dpToPx(context, 30),
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            final LinearLayout titleColumn = new LinearLayout(context);
            titleColumn.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            titleColumn.setOrientation(LinearLayout.VERTICAL);
            // 5 dp of left padding separates the title column from the icon.
            titleColumn.setPadding(LayoutUtils.dpToPx(context, 5), 0, 0, 0);
            headerLayout.addView(titleColumn);

            // A 17 dp row for the bold 10 sp title; the title's 3 dp bottom padding falls inside
            // that height.
            final LinearLayout titleRow = new LinearLayout(context);
            titleRow.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    LayoutUtils.dpToPx(context, 17)
            ));

            final TextView title = new TextView(context);
            title.setTextColor(Color.BLACK);
            title.setTextSize(10);
            title.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            title.setPadding(0, 0, 0, LayoutUtils.dpToPx(context, 3));
            title.setTypeface(Typeface.DEFAULT_BOLD);
            LayoutUtils.applyFont(title);
            title.setText(nativeAd.getAdTitle());
            titleRow.addView(title);
            titleColumn.addView(titleRow);

            // A fixed label under the title, in the same light grey as the body and social text.
            final TextView prTitle = new TextView(context);
            prTitle.setText("広告");
            prTitle.setTextColor(Color.rgb(218, 218, 218));
            prTitle.setTextSize(9);
            prTitle.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            titleColumn.addView(prTitle);

            // The body is 24 dp high with 6 dp of padding top and bottom, leaving 12 dp for text;
            // anything taller is cut off.
            final TextView text = new TextView(context);
            text.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    LayoutUtils.dpToPx(context, 24)
            ));
            text.setTextSize(8);
            text.setTextColor(Color.rgb(218, 218, 218));
            text.setPadding(0, LayoutUtils.dpToPx(context, 6), 0, LayoutUtils.dpToPx(context, 6));
            LayoutUtils.applyFont(text);
            layout.addView(text);
            text.setText(nativeAd.getAdBody());

            // The media area is 300 dp by 50 dp, matching the card width; the AdChoices overlay is
            // stacked on it later.
            final FrameLayout videoOrImageFrame = new FrameLayout(context);
            videoOrImageFrame.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutUtils.dpToPx(context, 300),
                    LayoutUtils.dpToPx(context, 50)
            ));
            layout.addView(videoOrImageFrame);

            final MediaView mediaView = new MediaView(context);
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            // Binding the ad lets MediaView render the ad's own image or video.
            mediaView.setNativeAd(nativeAd);
            videoOrImageFrame.addView(mediaView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    LayoutUtils.dpToPx(context, 50)
            ));

            final LinearLayout footerLayout = new LinearLayout(context);
            footerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            footerLayout.setOrientation(LinearLayout.HORIZONTAL);
            layout.addView(footerLayout);

            // socialWrapper and ctaWrapper both use MATCH_PARENT with weight 1, which splits the
            // footer evenly: 150 dp each in the 300 dp card.
            final LinearLayout socialWrapper = new LinearLayout(context);
            socialWrapper.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
            ));
            socialWrapper.setGravity(Gravity.LEFT | Gravity.CENTER);
            footerLayout.addView(socialWrapper);

            final LinearLayout ctaWrapper = new LinearLayout(context);
            ctaWrapper.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
            ));
            ctaWrapper.setGravity(Gravity.RIGHT | Gravity.CENTER);
            footerLayout.addView(ctaWrapper);

            final TextView socialContext = new TextView(context);
            socialContext.setTextColor(Color.rgb(218, 218, 218));
            socialContext.setWidth(LayoutUtils.dpToPx(context, 130));
            socialContext.setTextSize(8);
            LayoutUtils.applyFont(socialContext);
            // Social context may be null, in which case an empty string is shown.
            socialContext.setText(nativeAd.getAdSocialContext() != null ? nativeAd.getAdSocialContext() : "");
            socialWrapper.addView(socialContext);

            final LinearLayout button = new LinearLayout(context);
            button.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            ));
            button.setGravity(Gravity.CENTER);

            // The 130 dp by 25 dp button fits inside its 150 dp half of the footer.
            final TextView ctaBtn = new TextView(context);
            ctaBtn.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutUtils.dpToPx(context, 130),
                    LayoutUtils.dpToPx(context, 25)
            ));
            ctaBtn.setTextColor(Color.rgb(11, 144, 255));
            ctaBtn.setTextSize(12);
            ctaBtn.setBackgroundColor(Color.WHITE);
            ctaBtn.setGravity(Gravity.CENTER);
            // A rounded white background with a 3 px blue outline replaces the plain white
            // background set just above.
            final GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.WHITE);
            shape.setCornerRadius(10f);
            shape.setStroke(3, Color.rgb(11, 144, 255));
            ctaBtn.setBackgroundDrawable(shape);
            LayoutUtils.applyFont(ctaBtn);
            ctaBtn.setText(nativeAd.getAdCallToAction());
            button.addView(ctaBtn);

            ctaWrapper.addView(button);

            // Added after the MediaView, so the AdChoices view draws above it in the frame's
            // top-right corner.
            final LinearLayout adchoices = new LinearLayout(context);
            adchoices.setGravity(Gravity.RIGHT | Gravity.TOP);
            videoOrImageFrame.addView(adchoices, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            final AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            adchoices.addView(adChoicesView);

            // Registers the media frame for interaction before the card is returned.
            nativeAd.registerViewForInteraction(videoOrImageFrame);

            // Returns root rather than card, so the caller registers and adds the full-width white
            // wrapper.
            return root;
        }

    }

}
