/*
 * Runs the main story screen: it shows the fuel in stock, shows the text of a story section and
 * routes taps on its four buttons. It reads its views from the activity once the activity is
 * created, refreshes the stock and tutorial hints on every resume, and plays the looping main
 * music between resume and pause. Spending fuel and opening recollection go to listeners the host
 * injects through fluent setters. Those listeners must be set before the buttons can be tapped.
 * While input is locked, every tap is dropped.
 */
package com.app.snap.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.app.snap.Activities.ProgressionActivity;
import com.app.snap.Fragments.base.BaseScreenFragment;
import com.app.snap.campaign.BgmController;
import com.app.snap.campaign.ItemTally;
import com.app.snap.campaign.StoryManager;
import com.app.snap.modules.TutorialManager;

import java.util.Calendar;

import jp.app.snap.R;

/**
 * Main screen: the fuel in stock, the novel text opened by spending it, and the buttons to the
 * fuel screen, the recollection screen and the Twitter campaign.
 */
public class MainScreenFragment extends BaseScreenFragment implements View.OnClickListener {

    /**
     * Implemented by ProgressionActivity, which setActivity stores here.
     */
    public interface RecollectionListener {
        void openRecollection();
    }

    public interface TwitterCampaignListener {
        void onTwitterPressed();
    }

    /**
     * noConsume is false when the consume button is tapped and true after a successful tweet,
     * which opens a step without spending stock.
     */
    public interface FuelConsumeListener {
        void refreshFuelState(boolean noConsume);
    }

    /**
     * Each listener stays null until its setter runs, and onClick and onTweetSuccess call them
     * without a check.
     */
    protected FuelConsumeListener fuelConsumeListener = null;
    protected RecollectionListener recollectionListener = null;
    protected TwitterCampaignListener twitterListener = null;
    protected TextView fuelStockText = null;
    protected TextView novelText = null;
    protected View step1Tutorial = null;
    protected View step4Tutorial = null;
    /**
     * Each fragment builds its own tally, and getRemaining is both the stock shown and the
     * condition for spending.
     */
    protected ItemTally tally = new ItemTally();
    /**
     * Toggled only through setInputLocked.
     */
    protected boolean inputEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreate", ">>>> onCreate() MainScreenFragment");

        // A controller injected through setBgmController is kept; only when none was given is a
        // looping one built. Either way the main track is loaded.
        if (bgmController == null) {
            bgmController = new BgmController();
            bgmController.setLooping(true);
        }
        bgmController.loadMainBgm();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();

        // The views are looked up on the activity, so the screen layout must already be attached
        // when this runs.
        fuelStockText = activity.findViewById(R.id.fuel_stock_text);
        fuelStockText.setTypeface(typeface);
        novelText = activity.findViewById(R.id.main_novel_text);
        novelText.setTypeface(typeface);
        step1Tutorial = activity.findViewById(R.id.main_tutorial_step1);
        step4Tutorial = activity.findViewById(R.id.main_tutorial_step4);

        activity.findViewById(R.id.consume_fuel_button).setOnClickListener(this);
        activity.findViewById(R.id.glean_fuel_button).setOnClickListener(this);
        activity.findViewById(R.id.recollection_button).setOnClickListener(this);
        activity.findViewById(R.id.twitter_button).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with stopBgm in onPause, so the music plays only while the screen is in front.
        bgmController.startBgm();

        // Fuel collected on the fuel screen is counted there; the stock is what is left of it.
        updateFuelStock(tally.getRemaining());
        updateTutorialVisibility();
    }

    @Override
    public void onPause() {
        bgmController.stopBgm();

        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while a dialog or the share flow holds the input.
        if (!inputEnabled) {
            return;
        }
        switch (v.getId()) {
            // With no stock (remaining 0) the tap does nothing: no sound, no tutorial change, no
            // listener call.
            case R.id.consume_fuel_button:
                if (tally.getRemaining() > 0) {
                    // Step 4 is completed before updateTutorialVisibility, so its hint hides on
                    // the same tap.
                    TutorialManager.completeStep4();
                    fuelConsumeListener.refreshFuelState(false);
                    updateTutorialVisibility();
                }
                break;
            case R.id.glean_fuel_button:
                soundEffects.playMenuSe();
                // Step 1 is completed before the switch, so the hint is already gone when the
                // screen is shown again.
                TutorialManager.completeStep1();
                screenListener.showScreen(ScreenListener.ScreenType.FUEL);
                break;
            case R.id.recollection_button:
                soundEffects.playOpenSe();
                recollectionListener.openRecollection();
                break;
            case R.id.twitter_button:
                // The campaign start time is stored before the listener starts the share flow.
                novelRepository.setStartedCampaignTime(Calendar.getInstance());
                twitterListener.onTwitterPressed();
                break;
        }
    }

    /**
     * The main screen starts no timer, so no tick reaches it.
     */
    @Override
    public void onTick() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_screen_main;
    }

    public MainScreenFragment setFuelConsumeListener(FuelConsumeListener listener) {
        fuelConsumeListener = listener;
        return this;
    }

    public MainScreenFragment setActivity(ProgressionActivity activity) {
        recollectionListener = activity;
        return this;
    }

    public MainScreenFragment setTwitterListener(TwitterCampaignListener listener) {
        twitterListener = listener;
        return this;
    }

    public void setInputLocked(boolean isLocked) {
        inputEnabled = !isLocked;
    }

    /**
     * Can be called before onActivityCreated has found the view; the call is then skipped.
     */
    public void updateFuelStock(int fuelInStock) {
        if (fuelStockText != null) {
            // Concatenating with "" passes a String, because setText(int) would treat the number
            // as a resource id.
            fuelStockText.setText("" + fuelInStock);
        }
    }

    /*
     * countから始まる段落の文章を表示する
     */
    public void selectNovel(int count) {
        // When the section does not exist, or the view is not yet found, the text shown stays as
        // it was.
        StoryManager.StoryCursor cursor = storyManager.getSectionAt(count);
        if (cursor == null || novelText == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // Resetting first lets the same cursor be read again from its start on a later call.
        cursor.reset();
        while (cursor.hasNext()) {
            text.append(cursor.next());
        }
        novelText.setText(text.toString());
    }

    /**
     * Plays the sound and redraws the stock from the tally; it does not change the tally itself.
     */
    public void consumeFuel() {
        soundEffects.playConsumeSe();
        updateFuelStock(tally.getRemaining());
    }

    /**
     * A posted tweet opens one story step without spending stock.
     */
    public void onTweetSuccess() {
        // The tweet time is stored before the refresh.
        novelRepository.setTweetedCampaignTime(Calendar.getInstance());
        fuelConsumeListener.refreshFuelState(true);
    }

    /**
     * Needs the views from onActivityCreated, so it must not run before that.
     */
    protected void updateTutorialVisibility() {
        step1Tutorial.setVisibility(TutorialManager.isStep1() ? View.VISIBLE : View.GONE);
        step4Tutorial.setVisibility(TutorialManager.isStep4() ? View.VISIBLE : View.GONE);
    }
}
