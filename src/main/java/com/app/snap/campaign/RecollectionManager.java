/*
 * Drives the chapter-recollection screen. The user pages through chapters up to the one reached,
 * sees each chapter's title and image, and replays its lines in a speech balloon. setChapter
 * passes the chosen chapter to the StoryManager singleton, which rebuilds the visible lines, and
 * the balloon buttons then step through those lines with nextLine and previousLine. The reach
 * comes from a StoryCursor, taken by exact step in the constructor and by nearest earlier step on
 * each onResume. A cleared-all flag lifts the limit to every chapter. initView must run before any
 * click, because it binds the views and registers this object as their click listener.
 */
package com.app.snap.campaign;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.snap.Activities.RecollectionActivity;
import com.app.snap.campaign.StoryManager.StoryChapter;
import com.app.snap.campaign.StoryManager.StoryCursor;

import jp.app.snap.R;
import jp.co.imobile.sdkads.android.ImobileSdkAd;

public class RecollectionManager implements View.OnClickListener {

    public interface RecollectionBackListener {

        void onBack();

    }

    protected BgmController bgmController = null;

    protected SoundEffectController soundEffects = null;

    protected RecollectionActivity activity;

    protected TextView chapterTitleView = null;

    protected ImageView chapterImageView = null;

    protected Button prevButton = null;

    protected Button nextButton = null;

    protected Button startButton = null;

    protected Button recommendButton = null;

    protected Button backButton = null;

    protected WebView novelWebView = null;

    protected FrameLayout novelBalloon = null;

    protected TextView novelText = null;

    protected Button balloonHideButton = null;

    protected Button balloonBackButton = null;

    protected Button balloonNextButton = null;

    /**
     * Cursor for the user's stored progress; when it is null, getLastChapter sends the user back.
     */
    protected StoryCursor chapterCursor = null;
    /**
     * 0 stands for the prologue; values from 1 up are StoryManager chapter numbers.
     */
    protected int currentChapter = 0;

    /**
     * True once all chapters are cleared; paging then reaches the last chapter, and selectChapter
     * ignores per-block view limits.
     */
    protected boolean checkedMode = false;


    protected RecollectionBackListener backListener = null;

    public RecollectionManager(RecollectionBackListener listener) {
        // The listener must be the RecollectionActivity itself, or the cast throws.
        // setBgmController, setSoundEffects and setBackListener must be called before any click
        // is handled.
        activity = (RecollectionActivity)listener;

        final UserPreferences prefs = UserPreferences.getInstance();
        final int currentExperience = prefs.getTotalCheckedNumber();
        // getSectionAt needs an exact step key, so a step between section starts gives null here
        // until onResume replaces it with the nearest earlier section.
        chapterCursor = StoryManager.getInstance().getSectionAt(currentExperience);
        checkedMode  =UserPreferences.getInstance().getClearedAllChapters();
    }

    public RecollectionManager setBackListener(RecollectionBackListener backListener) {
        this.backListener = backListener;
        return this;
    }

    public void loadMainBgm() {
        bgmController.loadMainBgm();
    }

    public void showBalloon(final String line) {
        novelText.setText(line);
        novelBalloon.setVisibility(View.VISIBLE);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void initView() {
        bindViews();
        applyFont();
        // Views are bound first because applyFont and setChapter write into them; the screen opens
        // on the prologue.
        setChapter(0);
    }

    public void onResume() {

        final UserPreferences prefs = UserPreferences.getInstance();
        final int currentExperience = prefs.getTotalCheckedNumber();
        // Reading progress again here lets the chapter limit follow progress made while this
        // screen was not shown.
        chapterCursor = StoryManager.getInstance().findSectionAt(currentExperience);
        bgmController.startBgm();
        Log.d("RecollectionManager", "adManager.loadAdstirVideo()");
    }

    public void onPause() {

        bgmController.stopBgm();
    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    protected void bindViews() {
        chapterTitleView = activity.findViewById(R.id.chapter_title_text_view);
        chapterImageView = activity.findViewById(R.id.recollection_chapter_image_view);
        prevButton = activity.findViewById(R.id.prev_chapter_button);
        nextButton = activity.findViewById(R.id.next_chapter_button);
        startButton = activity.findViewById(R.id.start_recollection_button);
        recommendButton = activity.findViewById(R.id.recommend_button);
        backButton = activity.findViewById(R.id.back_screen_link_button);

        novelBalloon = activity.findViewById(R.id.recollection_novel_balloon);
        novelText = activity.findViewById(R.id.recollection_novel_text);
        balloonHideButton = activity.findViewById(R.id.recollection_novel_balloon_hide_button);
        balloonBackButton = activity.findViewById(R.id.recollection_novel_balloon_back_button);
        balloonNextButton = activity.findViewById(R.id.recollection_novel_balloon_next_button);

        // Add listeners
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        balloonHideButton.setOnClickListener(this);
        balloonBackButton.setOnClickListener(this);
        balloonNextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // The three balloon buttons are handled even while the balloon is open; going back before
        // the earliest line or reading past the last one closes the balloon.
        switch(id) {
            case R.id.recollection_novel_balloon_hide_button:
                hideBalloon();
                break;
            case R.id.recollection_novel_balloon_back_button:
                Log.d("RecollectionManager" , "TODO:set novel balloon back");
                if (!showPrevNovel()) {
                    hideBalloon();
                }
                break;
            case R.id.recollection_novel_balloon_next_button:
                if (!showNextNovel()) {
                    hideBalloon();
                }
                break;
            default:
                // 吹き出し表示中は他のボタンを無視する
                if (isBalloonVisible()) {
                    break;
                }
                switch (id) {
                    case R.id.back_screen_link_button:
                        // Without a back listener the press is ignored, and no sound or music
                        // change happens.
                        if (backListener != null) {

                            Log.d("RecollectionManager", "back back <<<<<<<<<<<<<<<<<");

                            soundEffects.playOpenSe();
                            bgmController.playMainBgm();
                            backListener.onBack();
                        }
                        break;
                    case R.id.prev_chapter_button:
                        soundEffects.playCloseSe();
                        prevChapter();
                        break;
                    case R.id.next_chapter_button:
                        soundEffects.playSelectSe();
                        nextChapter();
                        break;
                    case R.id.start_recollection_button:
                        onStartRecollection();
                        break;
                    case R.id.recommend_button:
                        Log.d("RecollectionManager", "R.id.recommend_button");
                        showRecommendAd();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public RecollectionManager setBgmController(BgmController controller) {
        bgmController = controller;
        return this;
    }

    public RecollectionManager setSoundEffects(SoundEffectController controller) {
        soundEffects = controller;
        return this;
    }


    /**
     * 章タイトルのテキストフォントを設定する。
     */
    protected void applyFont() {
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/FOT-SeuratPro-DB.otf");
        chapterTitleView.setTypeface(font);

    }

    protected void onStartRecollection() {
        // The title is refreshed, the read position rewound to 0 and the first line shown, so each
        // start replays the chapter from its beginning.
        updateChapterTitle();
        StoryManager.getInstance().resetLines();
        showNextNovel();
    }

    public void hideBalloon() {
        novelBalloon.setVisibility(View.GONE);
        novelText.setText("");
    }

    protected boolean showNextNovel() {
        final StoryManager manager = StoryManager.getInstance();
        // Returning false tells onClick to close the balloon; showBalloon runs only when a line
        // exists.
        if (!manager.hasNextLine()) {
            return false;
        }
        final String line = manager.nextLine();
        showBalloon(line);
        return true;
    }

    protected boolean showPrevNovel() {
        final StoryManager manager = StoryManager.getInstance();
        if (!manager.hasPreviousLine()) {
            return false;
        }
        final String line = manager.previousLine();
        showBalloon(line);
        return true;
    }

    protected boolean isBalloonVisible() {
        return novelBalloon.getVisibility() == View.VISIBLE;
    }

    protected void updateChapterTitle() {
        final String title;
        // Chapter 0 gets a fixed prologue title; other chapters show their number with the
        // StoryManager title on a second line.
        if (currentChapter == 0) {
            title = "プロローグ";
        } else {
            final StoryChapter chapter = StoryManager.getInstance().getChapterAt(currentChapter);
            title = "第" + currentChapter + "章\n" + chapter.title;
        }
        chapterTitleView.setText(title);
    }

    protected void updateChapterImage() {
        // Example: chapter 4 gives "memories_pict04a2x" and chapter 12 gives "memories_pict12a2x";
        // getIdentifier returns 0 when no drawable has that name.
        final String resourceName = "memories_pict" + String.format("%02d", currentChapter) + "a2x";
        final int id = activity.getResources().getIdentifier(resourceName, "drawable", activity.getPackageName());
        chapterImageView.setBackgroundResource(id);
    }

    protected void nextChapter() {
        final int max = getLastChapter();
        // Paging forward stops at getLastChapter; e.g. with progress in chapter 3 and no
        // cleared-all flag, chapter 3 is the last one reachable.
        if (currentChapter < max) {
            setChapter(currentChapter + 1);
        }
    }

    protected void prevChapter() {
        // Paging back stops at the prologue, chapter 0.
        if (currentChapter > 0) {
            setChapter(currentChapter - 1);
        }
    }

    protected int getLastChapter() {

        // With no progress cursor, the screen is left through the back listener, and the limit
        // falls back to the current chapter so paging forward stays put.
        if (chapterCursor == null) {
            Log.d("ChapterNo", "this.checkedLastStepItem == " + chapterCursor);
            backListener.onBack();
        }
        return checkedMode ? StoryManager.getInstance().getChapterCount()
                : chapterCursor == null ? currentChapter : chapterCursor.getChapterNumber();
    }

    protected void showRecommendAd() {

        Log.d("RecollectionManager", "showRecommendAd: ");
        ImobileSdkAd.showAd(activity, activity.getString(R.string.imobile_spot_id));

    }
    public void setChapter(int chapter) {
        currentChapter = chapter;
        // selectChapter rebuilds the line list from stored progress and the cleared-all flag; when
        // progress maps to no section it returns early and keeps the previous lines.
        StoryManager.getInstance().selectChapter(chapter, UserPreferences.getInstance().getTotalCheckedNumber(), checkedMode);
        updateChapterTitle();
        updateChapterImage();
    }

}
