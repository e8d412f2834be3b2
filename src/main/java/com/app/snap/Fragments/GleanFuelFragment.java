/*
 * Runs the fuel-gathering screen: a timer adds one animated fuel icon to the fuel area every 4
 * seconds, and on resume it adds one icon per elapsed second since the last spawn, both capped by
 * the view-state counter. Tapping an icon removes it, lowers that counter, raises the obtained
 * count in the item tally and reports the new total to the selection listener. applyFuelChange
 * raises the consumed count and tells the count listener whether the chapter changed, the section
 * advanced, nothing changed, or every chapter was cleared. The lifecycle methods start and stop
 * the music, the timer and the ad web view in step with the fragment.
 */
package com.app.snap.Fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.snap.Activities.ProgressionActivity;
import com.app.snap.Fragments.base.BaseScreenFragment;
import com.app.snap.campaign.BgmController;
import com.app.snap.campaign.InterstitialAdHelper;
import com.app.snap.campaign.ItemTally;
import com.app.snap.campaign.ViewStateCounter;
import com.app.snap.modules.TutorialManager;
import com.app.snap.prefabs.FuelImageView;
import com.app.snap.views.BaseWebView;
import com.app.snap.views.php.AdWebViewLoop2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import jp.app.snap.R;

public class GleanFuelFragment extends BaseScreenFragment implements View.OnClickListener {

    /**
     * Receives the running obtained total from the tally after each fuel tap; onFuelClicked calls
     * it with no null check, so it must be set before any fuel can be tapped.
     */
    public interface FuelSelectionListener {
        abstract void onFuelSelected(int fuelCount);
    }

    /**
     * When this listener is set, applyFuelChange calls exactly one of these methods per call,
     * either directly or through clearAllChapters, which calls onFuelChanged.
     */
    public interface FuelCountListener {
        abstract void onFuelChanged(int consumed);

        abstract void onFuelIncreased(int consumed);

        abstract void onFuelUnchanged();
    }

    /**
     * Called when the movie button is tapped while input is enabled; onClick calls it with no null
     * check, so it must be set before that button can be used.
     */
    public interface AdClickListener {
        abstract void onAdClicked();
    }

    protected Button movieButton = null;
    protected Button backButton = null;
    protected RelativeLayout fuelArea = null;
    protected WebView webView = null;
    protected BaseWebView baseWebView = null;
    /**
     * Holds the same fuel views that are added to fuelArea; they are added and removed together in
     * addFuelViews and onFuelClicked.
     */
    protected List<FuelImageView> fuelImageViews = new ArrayList<FuelImageView>();
    protected ItemTally tally = null;
    /**
     * Counts the fuel icons currently spawned; hasRemaining decides whether more may be added, and
     * a tap on an icon decrements it.
     */
    protected ViewStateCounter stateCounter = null;
    protected FuelSelectionListener fuelSelectionListener = null;
    protected FuelCountListener fuelCountListener = null;
    protected AdClickListener adClickListener = null;
    protected View gleanFuelTutorial = null;
    protected ImageView fuelTutorialArrow = null;
    protected ImageView fuelTutorialHeart = null;
    protected View backToMainTutorial = null;
    protected TextView consumableText = null;
    /**
     * Cleared when the movie button is tapped, which blocks every button handled in onClick until
     * setInputLocked(false) is called.
     */
    protected boolean inputEnabled = true;
    protected InterstitialAdHelper interstitialAdHelper;
    int fuelScreenId = 0;
    public int adWebViewId = 0;
    /**
     * Set only through setScreenSize; while both are zero, createFuelLayoutParams falls back to
     * its bare margins, so marginLeft lands between 0 and the 10dp margin.
     */
    protected int screenWidth = 0;
    protected int screenHeight = 0;

    /**
     * Display objects cached in onActivityCreated; the getters below refill them lazily if they
     * are still null.
     */
    WindowManager windowManager = null;
    Display display = null;
    Point screenSize = null;
    DisplayMetrics metrics = null;
    protected View.OnClickListener clickListener;

    /**
     * One shared listener routes both fuel icons and the tutorial overlay to onFuelClicked, while
     * the back and movie buttons go to this fragment's onClick.
     */
    public GleanFuelFragment() {
        tally = new ItemTally();
        stateCounter = new ViewStateCounter();
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFuelClicked(view);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d("onCreate", ">>>> onCreate() GleanFuelScreenFragment ");

        // 4秒ごとに発火
        screenTimer.setInterval(4000);

        // Creates the music controller only if none exists yet, so an existing controller and its
        // state are kept.
        if (bgmController == null) {
            bgmController = new BgmController();
            bgmController.setLooping(true);
        }
        bgmController.scheduleItemBgm();


        // The interstitial shows only when fuel has already been consumed and the helper was set
        // before onCreate runs; otherwise nothing is shown.
        if (tally.getConsumed() > 0) {
            if (interstitialAdHelper != null) {
                interstitialAdHelper.showAd();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("GleanFuelScreenFragment", "onActivityCreated");

        // Views are looked up through the activity rather than the fragment's own view, so they
        // must be in the activity's current hierarchy by this point.
        Activity activity = getActivity();
        backButton = activity.findViewById(R.id.back_screen_link_button);
        movieButton = activity.findViewById(R.id.adstir_movie_button);
        fuelArea = getActivity().findViewById(R.id.fuel_area);
        gleanFuelTutorial = activity.findViewById(R.id.glean_fuel_tutorial);
        fuelTutorialArrow = activity.findViewById(R.id.fuel_tutorial_arrow);
        fuelTutorialHeart = activity.findViewById(R.id.fuel_tutorial_heart);
        backToMainTutorial = activity.findViewById(R.id.back_to_main_tutorial);
        consumableText = activity.findViewById(R.id.consumable_number_placeholder);

        backButton.setOnClickListener(this);
        movieButton.setOnClickListener(this);
        gleanFuelTutorial.setOnClickListener(clickListener);

        consumableText.setTypeface(typeface);

        // These ids pick the screen container and the ad web view that loadAdWebViews,
        // resumeAdWebView and pauseAdWebView work on.
        fuelScreenId = R.id.green_fuel__screen;

        adWebViewId = R.id.ad_webview_right;
        loadAdWebViews(fuelScreenId, adWebViewId);


        // Caches the window manager, display, size and metrics for the getters used in
        // createFuelLayoutParams.
        windowManager = getActivity().getWindowManager();
        display = windowManager.getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        metrics = new DisplayMetrics ();
        display.getMetrics(metrics);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("GleanFuelScreenFragment", "onResume");

        // Fuel for the time spent away is added before the timer restarts, so the elapsed gap is
        // counted from the saved spawn time and not from the first tick.
        fillElapsedFuel();

        if (bgmController == null) {
            bgmController = new BgmController();
            bgmController.setLooping(true);
        }
        bgmController.startBgm();

        screenTimer.start();

        updateTutorialVisibility();
        updateConsumableText();
        resumeAdWebView(adWebViewId);


    }

    @Override
    public void onPause() {

        // Assumes bgmController is non-null, which onCreate and onResume both make sure of before
        // any pause can happen.
        bgmController.stopBgm();

        screenTimer.stop();

        super.onPause();
        Log.i("GleanFuelScreenFragment", "onPause");

        pauseAdWebView(adWebViewId);

    }

    @Override
    public void onClick(View v) {
        Log.i("GleanFuelScreenFragment", "onClick");
        // Taps are ignored until a screen listener is attached or while input is locked after an
        // ad tap.
        if (screenListener != null && inputEnabled) {
            switch (v.getId()) {
                case R.id.adstir_movie_button:
                    // Locking input first stops repeated taps from starting more ads before the ad
                    // flow has finished.
                    setInputLocked(true);
                    ProgressionActivity.isResumed = false;
                    adClickListener.onAdClicked();
                    break;
                // Only the back button reaches this branch, since it and the movie button are the
                // only views registered with this listener.
                default:
                    soundEffects.playBackSe();
                    TutorialManager.completeStep3();
                    screenListener.showScreen(ScreenListener.ScreenType.MAIN);
            }
        }
    }

    @Override
    public void onTick() {
        // Each 4-second tick tries to add one icon; addFuelViews does nothing once the counter has
        // no room left.
        addFuelViews(1);
    }


    @Override
    protected int getLayoutResId() {
        Log.i("GleanFuelScreenFragment", "inflateLayoutId");
        return R.layout.fragment_screen_glean_fuel;
    }

    public GleanFuelFragment setFuelSelectionListener(FuelSelectionListener listener) {
        fuelSelectionListener = listener;
        return this;
    }

    public GleanFuelFragment setFuelCountListener(FuelCountListener listener) {
        fuelCountListener = listener;
        return this;
    }

    public GleanFuelFragment setAdClickListener(AdClickListener listener) {
        this.adClickListener = listener;
        return this;
    }

    public GleanFuelFragment setInterstitialAdHelper(InterstitialAdHelper helper) {
        this.interstitialAdHelper = helper;
        Log.d("GleanFuelSF", "++++++++++++++++++++++++++++NendAdManager: " + this.interstitialAdHelper);
        return this;
    }


    /**
     * Uses createFuelLayoutParams and, only when that returns null, falls back to random margins:
     * with a 64x53dp icon, left falls in 0 to under 256dp and top in 53dp to under 318dp.
     */
    protected FuelImageView createFuelImageView() {
        FuelImageView view = (FuelImageView) layoutInflater.inflate(R.layout.fuel_image_view, null, false);
        RelativeLayout.LayoutParams layoutParams = createFuelLayoutParams();
        Log.d("params", "params ==" + layoutParams);

        if (layoutParams == null) {

            int fuelWidth = (int) dpToPx(64);
            int fuelHeight = (int) dpToPx(53);
            layoutParams = new RelativeLayout.LayoutParams(fuelWidth, fuelHeight);

            Random random = new Random();

            int marginLeft = random.nextInt(fuelWidth * 4);
            int marginTop = fuelHeight + random.nextInt(fuelHeight * 5);

            layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        }
        view.setLayoutParams(layoutParams);
        // The inflated view's background must be an AnimationDrawable or this cast throws; the
        // frame animation starts before the view is attached.
        AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
        animationDrawable.start();
        return view;
    }

    /**
     * Example on a 1080x1920 screen at density 3 with setScreenSize(1080, 1920): icon 192x159px,
     * margins 30 and 441px, widthLimit 30+828=858, heightLimit 441+879=1320; a top of 1200 exceeds
     * 1320-159=1161 and is rerolled below 1161, then checked against 60% of the display height.
     */
    protected RelativeLayout.LayoutParams createFuelLayoutParams() {

        int fuelWidth = (int) dpToPx(64);
        int fuelHeight = (int) dpToPx(53);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(fuelWidth, fuelHeight);

        int horizontalMargin = (int) dpToPx(10);
        int verticalMargin = (int) dpToPx(147);

        // The limits add the margin back after subtracting it twice, so a random value can still
        // fall inside the margin band itself.
        int widthLimit = horizontalMargin + Math.max(0, screenWidth - horizontalMargin * 2 - fuelWidth);
        int heightLimit = verticalMargin + Math.max(0, screenHeight - verticalMargin * 2 - fuelHeight);

        int marginLeft = (int) (Math.random() * widthLimit);
        int marginTop = (int) (Math.random() * heightLimit);
        if (marginTop > heightLimit - fuelHeight) {
            marginTop = (int) ((heightLimit - fuelHeight) * Math.random());
        }

        Log.d("marginTop", "marginTop = " + marginTop);
        Log.d("marginTop", "WidthPixels = " + getMetrics().widthPixels);
        Log.d("marginTop", "HeightPixels = " + getMetrics().heightPixels);
        Log.d("marginTop", "Xdpi = " + getMetrics().xdpi);
        Log.d("marginTop", "Ydpi = " + getMetrics().ydpi);
        Log.d("marginTop", "Density = " + getMetrics().density);
        Log.d("marginTop", "DensityDpi = " + getMetrics().densityDpi);
        Log.d("marginTop", "ScaledDensity = " + getMetrics().scaledDensity);
        Log.d("marginTop", "metrics.scaledDensity = " + getMetrics().scaledDensity);


        // A top below 60% of the display height is kept; a higher one is rerolled into 10%-60% of
        // the height when the icon sits right of 52% of the width, or into 10%-70% otherwise.
        if (marginTop > getScreenSize().y * 0.6) {
            if (marginLeft > getScreenSize().x * 0.52) {
                marginTop = (int) (Math.random() * (getScreenSize().y * 0.6 - getScreenSize().y * 0.1) + getScreenSize().y * 0.1);
            } else {
                marginTop = (int) (Math.random() * (getScreenSize().y * 0.7 - getScreenSize().y * 0.1) + getScreenSize().y * 0.1);
            }
        }

        // The final top is rescaled by density/3.5, so at density 3 a value of 700 becomes 600.
        marginTop = (int) (marginTop / 3.5f * getMetrics().density);
        Log.d("marginLeft", "marginLeft = " + marginLeft);

        layoutParams.setMargins(marginLeft, marginTop, 0, 0);
        return layoutParams;
    }

    /**
     * hasRemaining is checked once before the loop, and each added view increments the counter;
     * the spawn time is saved only when a batch is added, which is what fillElapsedFuel measures
     * from.
     */
    public void addFuelViews(int quantity) {

        if (stateCounter.hasRemaining()) {
            for (int i = 0; i < quantity; i++) {
                FuelImageView view = createFuelImageView();
                // add click listener
                view.setOnClickListener(clickListener);
                fuelArea.addView(view);
                fuelImageViews.add(view);
                stateCounter.increment();
            }
            novelRepository.setLastTimeCreatedFuel(Calendar.getInstance());
        }
    }

    /**
     * A tap on the tutorial overlay also counts as a pickup: it completes tutorial step 2,
     * decrements the counter and adds one obtained fuel, but no view is removed.
     */
    public void onFuelClicked(View view) {

        soundEffects.playGetItemSe();

        if (view.getId() == R.id.glean_fuel_tutorial) {
            // do nothing
        } else {
            fuelArea.removeView(view);
            fuelImageViews.remove(view);
        }
        TutorialManager.completeStep2();
        updateTutorialVisibility();
        stateCounter.decrement();

        tally.addObtained(1);
        fuelSelectionListener.onFuelSelected(
                tally.getObtained()
        );
        updateConsumableText();
    }

    /*
     * 通算獲得燃料をリターン
     */
    public int getFuelCount() {
        return tally.getObtained();
    }

    /**
     * Returns the tally's remaining count, which is separate from the on-screen counter in
     * stateCounter.
     */
    public int getFuelInStock() {
        return tally.getRemaining();
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * Reloads both the obtained and the consumed counts through the tally's load methods,
     * replacing any values held in memory.
     */
    public void resetTally() {
        tally.loadObtained();
        tally.loadConsumed();
    }

    /*
     * 消費数を1増やし、章が変わったかどうかをリスナーに通知する
     */
    public void applyFuelChange(boolean noConsume) {

        int oldConsumed = tally.getConsumed();
        int oldChapterUnlock = storyManager.getChapterNumberAt(oldConsumed);
        int newConsumed;
        int newChapterUnlock;

        tally.addConsumed(1);
        if (noConsume) {
            tally.loadObtained();
            tally.addObtained(1);
        }

        if (fuelCountListener != null) {
            newConsumed = tally.getConsumed();
            newChapterUnlock = storyManager.getChapterNumberAt(newConsumed);

            // 章が 0 に戻ったら全章クリア
            if (oldChapterUnlock != newChapterUnlock) {
                if (newChapterUnlock == 0) {
                    clearAllChapters();
                } else {
                    fuelCountListener.onFuelChanged(newConsumed);
                }
            } else {
                if (storyManager.hasSectionAt(newConsumed)) {
                    fuelCountListener.onFuelIncreased(newConsumed);
                } else {
                    fuelCountListener.onFuelUnchanged();
                }
            }
        }
    }

    /**
     * Reached only from applyFuelChange when the count listener is set; it zeroes both repository
     * totals, sets the all-cleared flag, then reports the current consumed count through
     * onFuelChanged.
     */
    protected void clearAllChapters() {

        Log.d("全章クリア時の処理", "通算消費数をクリア　全章クリアフラグをon");

        System.gc();
        novelRepository.setTotalAllowedNumber(0);
        novelRepository.setTotalCheckedNumber(0);
        novelRepository.setClearedAllChapters(true);
        int consume = tally.getConsumed();
        fuelCountListener.onFuelChanged(consume);

    }

    /*
     * 経過時間から燃料を復元
     */
    protected void fillElapsedFuel() {

        // Example: a saved spawn at 10:00:00 and a resume at 10:00:20 gives 20000 ms, so 20-3=17
        // icons are tried, stopping early once the counter has no room; a clock that moved
        // backwards gives a negative value that is clamped to zero.
        long savedTime = novelRepository.getLastTimeCreatedFuel().getTimeInMillis();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        Log.d("FuelScreen", "************** createFuelInElapsed(): " + currentTime + " - " + savedTime);
        long elapsedTimeInMillis = currentTime - savedTime;
        Log.d("FuelScreen", "elapsedTimeInMillis: " + (currentTime - savedTime));
        int fuelValueInElapsedTime = (int) (elapsedTimeInMillis / 1000L) - 3;	// 補正値
        if (fuelValueInElapsedTime < 0) fuelValueInElapsedTime = 0;
        Log.d("FuelScreen", "fuelValueInElapsedTime: " + fuelValueInElapsedTime);
        for (int i = 0; i < fuelValueInElapsedTime; i += 1) {
            addFuelViews(1);

            if (!stateCounter.hasRemaining()) break;
        }
    }

    /**
     * Stops as soon as the counter is full, so fewer than 30 icons may be added.
     */
    public void fillFuel() {
        // 燃料を最大30個まで追加する
        for (int i = 0; i < 30; i += 1) {
            addFuelViews(1);
            if (!stateCounter.hasRemaining()) break;
        }
    }

    /**
     * Each overlay is shown with its frame animations running only during its tutorial step (step
     * 2 for the fuel hint, step 3 for the back hint), and is hidden with its animations stopped
     * otherwise.
     */
    protected void updateTutorialVisibility() {

        if (gleanFuelTutorial != null) {
            boolean isDisplayed = TutorialManager.isStep2();
            AnimationDrawable arrowAnimation = (AnimationDrawable) fuelTutorialArrow.getBackground();
            final AnimationDrawable heartAnimation = (AnimationDrawable) fuelTutorialHeart.getBackground();
            if (isDisplayed) {
                gleanFuelTutorial.setVisibility(View.VISIBLE);
                arrowAnimation.start();
                heartAnimation.start();
            } else {
                gleanFuelTutorial.setVisibility(View.GONE);
                arrowAnimation.stop();
                heartAnimation.stop();
            }
        }

        if (backToMainTutorial != null) {
            boolean isDisplayed = TutorialManager.isStep3();
            AnimationDrawable animationDrawable = (AnimationDrawable) backToMainTutorial.getBackground();
            if (isDisplayed) {
                backToMainTutorial.setVisibility(View.VISIBLE);
                animationDrawable.start();
            } else {
                backToMainTutorial.setVisibility(View.GONE);
                animationDrawable.stop();
            }
        }
    }

    protected void updateConsumableText() {

        // Example: allowed 3 and checked 5 gives -2, so both totals are stored as 5 and 0 is
        // shown.
        int obtained = novelRepository.getTotalAllowedNumber();
        int consumed = novelRepository.getTotalCheckedNumber();
        int number = obtained - consumed;

        // 残数が負なら両方を消費数に揃える
        if (number < 0){
            number = 0;
            novelRepository.setTotalAllowedNumber(consumed);
            novelRepository.setTotalCheckedNumber(consumed);
        }

        if (consumableText != null) {
            consumableText.setText("" + number);
        }
    }


    /*
     * 動画広告アイコンがらみのアニメーション、表示系
     */
    public void showAdMoveIcon() {
        if (movieButton != null) {
            movieButton.setBackgroundResource(R.drawable.main_footer_movea2x);
        }
    }

    public void showAdWaitIcon() {
        if (movieButton != null) {
            movieButton.setBackgroundResource(R.drawable.main_footer_waita2x);
        }
    }


    public void setInputLocked(boolean isLocked) {
        inputEnabled = !isLocked;
    }

    //AdWebView用

    public void resumeAdWebView(int viewId) {
        AdWebViewLoop2 awv = getActivity().findViewById(viewId);
        awv.resume();
    }

    /**
     * Besides pausing, this clears the cache, history and find matches every time the fragment
     * pauses.
     */
    public void pauseAdWebView(int viewId) {
        AdWebViewLoop2 awv = getActivity().findViewById(viewId);
        awv.pause();
        awv.clearCache(true);
        awv.clearHistory();
        awv.clearMatches();
    }


    // 広告用URLを読み込む

    private void loadAdWebViews(int fuelScreenId, final int webViewId){

        RelativeLayout rl = getActivity().findViewById(fuelScreenId);
        rl.post(new Runnable() {
            @Override
            public void run() {

                AdWebViewLoop2 awv = getActivity().findViewById(webViewId);
                awv.setBackgroundColor(Color.TRANSPARENT);
                // setLayerType exists only from API level 11.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Software rendering is applied only on API level 11 and later, the first
                    // level that has setLayerType.
                    awv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                awv.loadUrl(getActivity().getString(R.string.webview_top_url));
                awv.loadUrl(getActivity().getString(R.string.webview_item_url));
            }
        });
    }



    WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = getActivity().getWindowManager();
        }
        return windowManager;
    }

    Display getDisplay() {
        if (display == null) {
            display = getWindowManager().getDefaultDisplay();
        }
        return display;
    }

    /**
     * Reuses one Point but refills it from the display on every call, so a changed display size is
     * picked up; getMetrics does the same for its metrics.
     */
    Point getScreenSize() {
        if (screenSize == null) {
            screenSize = new Point();
        }
        getDisplay().getSize(screenSize);
        return screenSize;
    }

    DisplayMetrics getMetrics() {
        if (metrics == null) {
            metrics = new DisplayMetrics();
        }
        getDisplay().getMetrics(metrics);
        return metrics;
    }
}
