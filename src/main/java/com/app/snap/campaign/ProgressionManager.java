/*
 * Coordinates the progression screen. It swaps one of three reused screen fragments into a single
 * placeholder, keeps the experience gauge and the main screen's fuel count in step with stored
 * progress, and runs the rewarded-video, review and tweet flows. The fragments report taps, fuel
 * changes and dialog answers through the listener interfaces this class implements, and it answers
 * by switching screens or calling back into the fragments. The owning activity must call
 * setAdManager and setInterstitialAdHelper, then initAds and onPostCreate. It must also forward
 * onResume, onPause and onStop, because a fragment swap is committed only while the resumed flag
 * is set.
 */
package com.app.snap.campaign;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.snap.Activities.ProgressionActivity;
import com.app.snap.Fragments.ExperiencePointGaugeFragment;
import com.app.snap.Fragments.GleanFuelFragment;
import com.app.snap.Fragments.IntroductionFragment;
import com.app.snap.Fragments.MainScreenFragment;
import com.app.snap.Fragments.base.BaseScreenFragment;
import com.app.snap.Fragments.dialog.ConfirmDialogFragment;
import com.app.snap.Fragments.dialog.ShareDialogFragment;
import com.app.snap.modules.AdstirRewardManager;

import jp.app.snap.R;

public class ProgressionManager implements
        GleanFuelFragment.FuelSelectionListener,
        GleanFuelFragment.AdClickListener,
        GleanFuelFragment.FuelCountListener,
        BaseScreenFragment.ScreenListener,
        ConfirmDialogFragment.ConfirmListener,
        ShareDialogFragment.ShareListener,
        MainScreenFragment.TwitterCampaignListener,
        MainScreenFragment.FuelConsumeListener,
        ShareController.ShareListener,
        AdstirRewardManager.RewardListener

{

    public interface ProgressionListener {

    }

    public interface GaugeProvider {

        ExperiencePointGaugeFragment getGaugeFragment();

    }

    public ProgressionActivity activity = null;

    protected FragmentManager fragmentManager = null;

    /**
     * The last screen passed to showScreen; it is null until the first call, and
     * currentScreenOrDefault then falls back to MAIN.
     */
    protected ScreenType currentScreen = null;

    protected MainScreenFragment mainFragment = null;

    protected GleanFuelFragment fuelFragment = null;

    protected IntroductionFragment introFragment = null;

    protected ExperiencePointGaugeFragment gaugeFragment = null;

    protected UserPreferences progressStore;

    protected BgmController bgmController;


    protected ProgressionListener listener = null;

    protected AdstirRewardManager adManager;

    protected InterstitialAdHelper interstitialAdHelper;

    /**
     * Cleared once the first introduction is shown, so within this instance initScreen shows the
     * introduction at most once, even if experience stays at zero.
     */
    protected boolean firstLaunch = true;

    protected SoundEffectController soundEffects;

    protected ShareController shareHelper;

    /**
     * showFragment commits at once only while this is true; deferred swaps keep polling it until
     * it turns true.
     */
    private boolean resumed = false; //レジューム状態かどうかbooleanで確認

    /**
     * Every pending deferred swap in showFragment shares this counter; each poll adds one, and a
     * commit or a restart sets it back to zero.
     */
    private int stayCount = 0; //commit待ちのカウント

    /**
     * The provider must be a ProgressionActivity, or the cast throws. The three screen fragments
     * are built once here and reused by every showScreen call. adManager and interstitialAdHelper
     * are not set here; setAdManager must run before initAds or showScreen(FUEL), and
     * setInterstitialAdHelper before onPostCreate.
     */
    public ProgressionManager(final GaugeProvider provider) {
        progressStore = UserPreferences.getInstance();
        activity = (ProgressionActivity) provider;
        fragmentManager = activity.getFragmentManager();
        gaugeFragment = provider.getGaugeFragment();

        bgmController = activity.getBgmController();
        soundEffects = activity.getSoundEffects();

        mainFragment = (MainScreenFragment) new MainScreenFragment()
                .setFuelConsumeListener(this)
                .setActivity(activity)
                .setTwitterListener(this)
                .setScreenListener(this)
                .setBgmController(bgmController)
                .setSoundEffects(soundEffects);
        fuelFragment = (GleanFuelFragment) new GleanFuelFragment()
                .setAdClickListener(this)
                .setFuelSelectionListener(this)
                .setFuelCountListener(this)
                .setScreenListener(this)
                .setBgmController(bgmController)
                .setSoundEffects(soundEffects);
        introFragment = (IntroductionFragment) new IntroductionFragment()
                .setBgmController(bgmController)
                .setSoundEffects(soundEffects)
                .setScreenListener(this);

        StoryManager.getInstance().init((Context) provider);

    }

    @Override
    public void showScreen(ScreenType screenType) {
        // Stored before the switch so that a later initScreen call shows this screen again.
        currentScreen = screenType;

        switch(screenType) {
            case INTRODUCTION:
                Log.d("PCGM" , "INTRODUCTION screenType = " + screenType);
                System.gc();
                showFragment(introFragment);
                setLayoutBackground(true);
                break;
            case FUEL:
                Log.d("PCGM" , "FUEL screenType = " + screenType);

                System.gc();
                showFragment(fuelFragment);
                fuelFragment.resetTally();
                setLayoutBackground(false);

                Log.d("PCGM", "adManager.getIsWait() = " + adManager.getIsWait());
                Log.d("PCGM", "adManager.getLoaded() = " + adManager.getLoaded());
                Log.d("PCGM", "adManager.getFailed() = " + adManager.getStarted());
                Log.d("PCGM", "adManager.getStarted() = " + adManager.getStarted());
                Log.d("PCGM", "adManager.getRewarded() = " + adManager.getRewarded());

                // If a video is already loaded, the icon switches to its ready state at once.
                // Otherwise the SDK is initialised and a load starts with the wait flag cleared,
                // so onAdLoad only logs and does not start playback on its own. The ad slot id
                // comes from a string resource, and Integer.parseInt throws if that string is not
                // a plain integer.
                if (adManager.getLoaded()) {
                    Log.d("PCGM" , "adManager.loadAdstirVideo");
                    //画像をノーマルに切り替える
                    fuelFragment.showAdMoveIcon();
                } else {
                    adManager.initAdstir();//InitSDK
                    adManager.setIsWait(false);
                    adManager.loadAdstirVideo(Integer.parseInt(activity.getResources().getString(R.string.adstir_doga_waku)));
                }
                break;
            // MAIN has no break and falls into default, so MAIN and any other value show the main
            // screen.
            case MAIN:
                Log.d("PCGM" , "MAIN screenType = " + screenType);
            default:
                Log.d("PCGM" , "default screenType = " + screenType);
                System.gc();
                showFragment(mainFragment);
                setLayoutBackground(true);
                break;

        }
        // The gauge is hidden only on the introduction screen. This commits at once, even when the
        // fragment swap above was deferred; once the state is saved the change is left out of it,
        // and the next showScreen sets it again.
        updateGaugeVisibility(screenType);
        activity.showBannerAd();

    }

    public void showShareDialog() {
        Log.d("PCGM" , "章の切り替わり```@@@@@@@@@@@@@@@");
        // The review dialog appears only while no review has been accepted and the launch count is
        // a multiple of three, e.g. on launches 3 and 6 but not 4. Main-screen input stays locked
        // until onShareConfirmed or onShareDeclined unlocks it.
        if (!progressStore.isReviewOk() && ProgressionActivity.launchCount % 3 == 0) {
            new ShareDialogFragment().setListener(this).show(fragmentManager, "shareDialog");
            mainFragment.setInputLocked(true);
        }
    }

    @Override
    public void onShareConfirmed() {
        mainFragment.setInputLocked(false);
        Log.d("PCGM" , "Review OK ++++++++++++");
        // The flag is stored before shareApp opens the link, so the condition in showShareDialog
        // is false from then on.
        progressStore.setReviewOk(true);

        //レビューにとばす
        shareApp();
    }

    @Override
    public void onShareDeclined() {
        mainFragment.setInputLocked(false);
        Log.d("PCGM" , "Review Cancel ++++++++++++");
    }

    @Override
    public void onFuelSelected(int fuelInStock) {
        // Fuel stock is updated to main screen.
        mainFragment.updateFuelStock(fuelInStock);
    }

    @Override
    public void refreshFuelState(boolean noConsume) {
        // The fuel fragment applies the change first, so getFuelInStock below reads the updated
        // count; the gauge is then refreshed from stored total progress.
        fuelFragment.applyFuelChange(noConsume);
        int experience = progressStore.getTotalCheckedNumber();
        gaugeFragment.setExperience(experience);

        // Fuel stock is updated to main screen.
        final int fuelInStock = fuelFragment.getFuelInStock();
        mainFragment.updateFuelStock(fuelInStock);
    }

    @Override
    public void onFuelIncreased(int count) {

        mainFragment.selectNovel(count);

    }

    @Override
    public void onFuelChanged(final int count) {

        Log.d("PCGM" , count + "タップ目での新章 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        // count is a progress step. The introduction appears when that step is the start line of a
        // chapter, and also when no section is found for it, because getOffsetAt then falls back
        // to 0.
        if (StoryManager.getInstance().isSectionStart(count)) {
            showIntroduction(count);
        }
    }

    protected void showIntroduction(final int count) {
        // The start index is set before showScreen swaps the introduction in.
        introFragment.setStartIndex(count);
        showScreen(ScreenType.INTRODUCTION);
    }

    @Override
    public void onFuelUnchanged() {

        mainFragment.consumeFuel();

    }

    @Override
    public void onAdLoad(int id) {
        Log.d("PCGM" , "onLoadAdstir");
        Log.d("PCGM" , "isWait1 :" + adManager.getIsWait());
        // The wait flag decides whether a finished load plays at once. showScreen(FUEL) clears it
        // before loading, so a load started there does not play here unless the flag is set again
        // before the load completes.
        if(adManager.getIsWait()){
            Log.d("PCGM" , "isWait2 :" + adManager.getIsWait());
            adManager.showRewardVideo(id);
        }
    }

    @Override
    public void onAdFailed(int id){
        Log.d("PCGM" , "onFailedAdstirVideoReward　画像をFailed画像に切り替える");
        //画像をFailed画像に切り替える
        fuelFragment.showAdWaitIcon();
    }

    @Override
    public void onAdStart(int id) {
        Log.d("PCGM" , "画像をNomal画像に切り替える");
        //画像をNomal画像に切り替える
        fuelFragment.showAdMoveIcon();
    }

    @Override
    public void onAdStartFailed(int id) {
        Log.d("PCGM" , "onStartFailedAdstirVideoReward　画像をFaile画像に切り替える");
        //画像をFaile画像に切り替える
        fuelFragment.showAdWaitIcon();
    }

    @Override
    public void onAdFinished(int id) {
        Log.d("PCGM" , "Finish`@@@@@@@@@@@@@");
    }

    @Override
    public void onAdClose(int id) {
        Log.d("PCGM" , "Close`@@@@@@@@@@@@@");

    }

    @Override
    public void onAdReward(int id) {
        Log.d("PCGM" , "Rewarded`@@@@@@@@@@@@@");
        //リワード入手の処理
        fuelFragment.fillFuel();
    }

    @Override
    public void onAdRewardCanceled(int id) {
        Log.d("PCGM" , "Canceled`@@@@@@@@@@@@@");
    }

    @Override
    public void onAdClicked() {
        // Playback waits for the user's answer: onConfirmed starts the video, and onConfirmed,
        // onDeclined and onCancelled each unlock fuel input.
        new ConfirmDialogFragment().setListener(this).show(fragmentManager, "confirmDialog");
    }

    @Override
    public void onConfirmed() {
        //動画の再生する
        System.gc();
        fuelFragment.setInputLocked(false);
        Log.d("PCGM" , "動画再生する1");
        Log.d("PCGM", "動画再生する1　adManager.getIsWait() = " + adManager.getIsWait());
        Log.d("PCGM", "動画再生する1　adManager.getLoaded() = " + adManager.getLoaded());
        Log.d("PCGM", "動画再生する1　adManager.getFailed() = " + adManager.getStarted());
        Log.d("PCGM", "動画再生する1　adManager.getStarted() = " + adManager.getStarted());
        Log.d("PCGM", "動画再生する1　adManager.getRewarded() = " + adManager.getRewarded());

        // The waiting icon is shown before the play request; onAdStart switches it back to the
        // ready icon, and onAdStartFailed keeps it waiting.
        fuelFragment.showAdWaitIcon();
        adManager.showRewardVideo(Integer.parseInt(activity.getResources().getString(R.string.adstir_doga_waku)));

    }

    @Override
    public void onDeclined() {
        fuelFragment.setInputLocked(false);
        Log.d("PCGM" , "動画再生しない");

    }

    @Override
    public void onCancelled() {
        fuelFragment.setInputLocked(false);
    }

    @Override
    public void onTwitterPressed() {
        //メニューが表示されてる状態にする
        Log.d("PCGM" , "Twitterボタンの押下を取得");

        //フォーカス状態をTrueにする
        ProgressionActivity.focusHandled = true;

        showMenu();

        // shareHelper is created in initAds, so initAds must run before this button is used; each
        // share outcome calls hideMenu to unlock the main screen.
        shareHelper.onShareClicked();

    }

    @Override
    public void onShareSucceeded() {
        Log.d("PCGM" , "tweet success @@@@@@@@@@@@@@@@@@");
        hideMenu();
        mainFragment.onTweetSuccess();
    }

    @Override
    public void onShareFailed() {
        Log.d("PCGM" , "tweet failure @@@@@@@@@@@@@@@@@@");
        hideMenu();
    }

    @Override
    public void onShareCancelled() {
        Log.d("PCGM" , "tweet cancel @@@@@@@@@@@@@@@@@@");
        hideMenu();
    }


    protected void showMenu() {
        mainFragment.setInputLocked(true);

    }

    protected void shareApp() {
        // The link is the share_url string with the package name appended, opened through
        // ACTION_VIEW; startActivity throws ActivityNotFoundException when no activity handles it.
        Uri uri = Uri.parse(activity.getString(R.string.share_url) + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        //指定されたURLを開く
        activity.startActivity(intent);
    }

    public void hideMenu(){
        mainFragment.setInputLocked(false);
    }


    /**
     * AdManagerを設定し、初期化する。
     */
    public void initAds() {
        adManager.setListener(this);
        adManager.initAdstir();//InitSDK
        adManager.loadAdstirVideo(Integer.parseInt(activity.getResources().getString(R.string.adstir_doga_waku)));
        // The share controller is built and started after the ad listener is set, and it shares
        // this manager's fragment manager.
        shareHelper = new ShareController(activity, fragmentManager).setListener(this).start();
    }

    public void onStart() {
    }

    public void onPostCreate() {
        // The helper reaches the fuel fragment only here, so setInterstitialAdHelper must be
        // called before onPostCreate or the fragment receives null.
        fuelFragment.setInterstitialAdHelper(interstitialAdHelper);
    }


    public void onResume() {
        Log.d("PCGM" , "PGM onResumeAtActivity");
        resumed = true; //レジュームフラグを立てる
    }

    public void onPause() {
        resumed = false; //レジュームフラグを外す
    }

    public void onStop() {
        resumed = false; //レジュームフラグを外す
    }

    public void onDestroy() {
        // Each screen's timer thread ends with the activity.
        mainFragment.releaseTimer();
        fuelFragment.releaseTimer();
        introFragment.releaseTimer();
    }

    public ProgressionManager setAdManager(final AdstirRewardManager manager) {
        adManager = manager;
        return this;
    }

    public ProgressionManager setInterstitialAdHelper(final InterstitialAdHelper helper) {
        interstitialAdHelper = helper;
        return this;
    }

    public void showFragment(Fragment fragment) {
        // replace removes whatever fragment the placeholder holds, so only one of the three
        // screens is attached at a time.
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.screen_placeholder_layout, fragment);
        if (resumed) {
            Log.d("commit　" , "commitFlag1 == true　＝＝" +resumed);
            transaction.commit();
        } else {
            Log.d("commit　" , "commitFlag2 == false　＝＝" + resumed);
            // The Runnable runs on the main looper 100 ms later. It checks resumed again every 300 ms
            // by posting itself, so the main thread stays free to resume.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                public void run() {

                    // レジュームされるまで300msごとに待ち、上限を超えたらActivityを起動し直す
                    if (!resumed) {
                        stayCount = stayCount + 1;
                        Log.d("commit　" , "comitStayCount　＝＝" + stayCount);

                        // After more than 1000 polls, about 300 s, it starts a new
                        // ProgressionActivity and drops the transaction; the started activity
                        // shows the current screen when it gets the focus.
                        if (stayCount > 1000) {
                            stayCount = 0;
                            Log.d("commit　" , "comitStayCount>10　＝＝" + stayCount);
                            Intent intent = new Intent(activity, ProgressionActivity.class);
                            activity.startActivity(intent);
                            return;
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(this, 300);
                        return;
                    }
                    stayCount = 0;
                    transaction.commit();
                }

            }, 100);
        }

    }

    public void updateGaugeVisibility(final ScreenType screenType) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (screenType != ScreenType.INTRODUCTION) {
            transaction.show(gaugeFragment);
        } else {
            transaction.hide(gaugeFragment);
        }

        transaction.commitAllowingStateLoss();
    }

    public void initScreen() {

        final UserPreferences prefs = UserPreferences.getInstance();

        // Updating status gauge to current user status
        final int current = prefs.getTotalCheckedNumber();
        // The gauge is set before a screen is chosen, so it shows stored progress whichever screen
        // comes up.
        gaugeFragment.setExperience(current);

        // The size of placeholder is initialized for fuel fragment anyway not current screen used.
        if (fuelFragment != null) {
            // getWidth and getHeight return 0 while the placeholder has not been laid out, so
            // calling this before layout passes a zero size.
            ViewGroup container = activity.findViewById(R.id.screen_placeholder_layout);
            if (container != null) {
                int width = container.getWidth();
                int height = container.getHeight();
                fuelFragment.setScreenSize(width, height);
            }
        }

        final int experience = UserPreferences.getInstance().getTotalCheckedNumber();
        final boolean isFuelLost = experience == 0;
        // Example: a fresh start with total progress 0 shows the introduction from step 0. Later
        // calls, or any progress above zero, restore currentScreen, or MAIN if none is set.
        if (firstLaunch && isFuelLost) {
            Log.d("PCGM" , "最初の起動と認識");
            //初めての起動と認識
            firstLaunch = false;
            showIntroduction(experience);
        } else {
            // showing current screen fragment.
            showScreen(currentScreenOrDefault());
        }

    }

    protected ScreenType currentScreenOrDefault() {
        return currentScreen != null ? currentScreen : ScreenType.MAIN;
    }

    public void refreshShare(){
        // Runs the same share flow as the tweet button, but without locking main-screen input
        // first.
        shareHelper.onShareClicked();
    }


    public void setLayoutBackground(boolean value) {
        //コール元のLayoutを取得
        LinearLayout layout = activity.findViewById(R.id.progression_activity_layout);

        if (value) {
            // true sets the background shared by the main and introduction screens; false sets the
            // fuel screen's background.
            layout.setBackgroundResource(R.drawable.common_bg_haikeia2x);
        } else {
            layout.setBackgroundResource(R.drawable.item_bga2x);
        }
    }

}
