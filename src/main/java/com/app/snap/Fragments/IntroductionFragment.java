/*
 * Shows one section of the intro story, typing each line one character per 80 ms timer tick. When
 * a line is fully shown the next button appears; tapping it loads the cursor's next line and types
 * it, and once the cursor has no lines left the main screen is shown. setStartIndex picks the
 * section and must be called before onActivityCreated, which loads it.
 */
package com.app.snap.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.snap.Fragments.base.BaseScreenFragment;
import com.app.snap.campaign.BgmController;
import com.app.snap.campaign.StoryManager;

import java.util.ArrayList;
import java.util.Arrays;

import jp.app.snap.R;

/**
 * 導入シーンのテキストの各ブロックを表示するフラグメント
 * ブロック区切りで文章を保持
 * 文章を進めるとそのブロック渡された文章が一文字ずつ表示される仕様
 * <p/>
 */
public class IntroductionFragment extends BaseScreenFragment implements View.OnClickListener {
    private Button nextButton = null;
    protected TextView autoPlayText = null;
    /**
     * Walks the lines of the chosen story section; advanceText reads from it and restartStory
     * rewinds it.
     */
    protected StoryManager.StoryCursor cursor = null;
    protected boolean typing = false;
    /**
     * Holds the characters of the current line that are not shown yet; each tick moves the first
     * one into displayedText.
     */
    protected ArrayList<String> pendingChars = new ArrayList<String>();
    protected String displayedText = "";
    protected int startIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreate", ">>>> onCreate() GleanFuelScreenFragment IntroductionScreenFragment");

        // 80 ms ticks type about 12 characters per second.
        screenTimer.setInterval(80);

        if (bgmController == null) {
            bgmController = new BgmController();
            bgmController.setLooping(true);
        }
        bgmController.loadPrologueBgm();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();

        nextButton = activity.findViewById(R.id.button_to_next_text);
        nextButton.setOnClickListener(this);

        // The button stays hidden until the first line has been fully typed.
        hideNextButton();

        autoPlayText = activity.findViewById(R.id.text_auto_player);
        autoPlayText.setTypeface(typeface);

        setStory(startIndex);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bgmController == null) {
            bgmController = new BgmController();
            bgmController.setLooping(true);
        }
        bgmController.startBgm();

        screenTimer.start();
    }


    @Override
    public void onPause() {
        bgmController.stopBgm();

        screenTimer.stop();

        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (screenListener != null) {
            soundEffects.playSelectSe();
            advanceScreen();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_screen_introduction;
    }

    /**
     * Example: with "ab" pending, tick one shows "a", tick two shows "ab", and tick three finds
     * the list empty, stops typing and shows the next button.
     */
    @Override
    public void onTick() {
        if (typing) {
            if (pendingChars.isEmpty()) {
                stopTyping();
                showNextButton();
            } else {
                typeNextChar();
            }
        }
    }

    protected void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    protected void hideNextButton() {
        nextButton.setVisibility(View.GONE);
    }

    public void setStartIndex(int index) {
        startIndex = index;
    }

    public void setStory(int storyId) {
        cursor = storyManager.getSectionAt(storyId);
        restartStory();
        startTyping();
    }

    /**
     * Returns true only when the cursor had no next line; a null cursor returns false. An empty
     * line still leaves one empty string in the list, since splitting "" yields a single empty
     * element.
     */
    protected boolean advanceText(boolean isReset) {

        boolean isFinished = false;
        if (cursor != null) {
            if (isReset) {
                cursor.reset();
            }

            boolean isNext = cursor.hasNext();
            String line = "";
            if (isNext) {
                line = cursor.next();
            }
            pendingChars.clear();
            // Splitting on the empty pattern breaks the line into one-character strings for
            // typeNextChar.
            pendingChars.addAll(Arrays.asList(line.split("")));
            isFinished = !isNext;
        }
        return isFinished;
    }

    protected void restartStory() {
        advanceText(true);
    }

    protected void startTyping() {
        autoPlayText.setText("");
        displayedText = "";
        hideNextButton();
        typing = true;
    }

    protected void stopTyping() {
        typing = false;
    }

    /**
     * Assumes at least one pending character, which onTick makes sure of before calling this.
     */
    protected void typeNextChar() {
        String char0 = pendingChars.get(0);
        pendingChars.remove(0);
        displayedText += char0;
        autoPlayText.setText(displayedText);
    }

    /**
     * Reads the next line; if none is left the typing stops and the main screen is shown,
     * otherwise the text box is cleared and the new line is typed from its start.
     */
    protected void advanceScreen() {
        boolean isFinished = advanceText(false);
        Log.d("IntroductionSF", "isFinished is " + isFinished);
        if (isFinished) {
            stopTyping();
            screenListener.showScreen(ScreenListener.ScreenType.MAIN);
        } else {
            startTyping();
        }
    }
}
