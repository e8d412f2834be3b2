/*
 * Runs the share flow. start creates the TwitterHelper and ScreenCapture; onShareClicked then
 * either opens TwitterOAuthActivity when no access token is stored, or captures the window, saves
 * it and shows TweetDialogFragment with the bitmap. The dialog calls back onTweet or onCancelled,
 * and onTweet hands the message to TwitterHelper, whose asynchronous post reports through
 * onSuccess or onFailure to ShareListener. start must run before onShareClicked, and setListener
 * before any callback, since listener is used without a null check.
 */
package com.app.snap.campaign;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.app.snap.Activities.ProgressionActivity;
import com.app.snap.Fragments.dialog.TweetDialogFragment;
import com.app.snap.modules.ScreenCapture;
import com.app.snap.modules.TwitterOAuthActivity;

public class ShareController implements TweetDialogFragment.TweetListener, TwitterHelper.TweetListener {
    protected TwitterHelper twitterHelper;
    protected ShareListener listener;
    protected Activity activity;
    protected FragmentManager fragmentManager;
    protected TweetDialogFragment dialog;
    protected ScreenCapture screenshotHelper;
    protected Bitmap screenshot = null;

    public ShareController(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onTweet(String message) {
        Log.d("UKTwitter","投稿ボタン押下!!!!!!!!!!!!");
        // screenshot is only set by captureScreen, so this relies on share having run before the
        // dialog reported back.
        screenshot.recycle();//使ってないbitmapは開放する
        twitterHelper.tweet(message);
        // Clears ProgressionActivity's static focusHandled flag once the dialog is closed, on both
        // the tweet and cancel paths.
        ProgressionActivity.focusHandled = false;
    }

    @Override
    public void onCancelled() {
        Log.d("UKTwitter","キャンセルボタン押下!!!!!!!!!!!!");
        screenshot.recycle();//使ってないbitmapは開放する
        listener.onShareCancelled();
        ProgressionActivity.focusHandled = false;
    }

    @Override
    public void onSuccess() {
        Log.d("UKTwitter", "success");
        listener.onShareSucceeded();
    }

    @Override
    public void onFailure() {
        Log.d("UKTwitter", "failure");
        listener.onShareFailed();
    }

    public ShareController setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareController start() {
        twitterHelper = new TwitterHelper(activity, fragmentManager).setListener(this);
        twitterHelper.initTwitter();
        screenshotHelper = new ScreenCapture(activity);
        return this;
    }

    public void onShareClicked() {
        // Until start has run, twitterHelper is null and the click does nothing.
        if (twitterHelper != null) {
            if (!isLoggedIn()) {
                Intent intent = new Intent(activity, TwitterOAuthActivity.class);
                activity.startActivity(intent);
            } else {
                share();
            }
        }
    }

    protected boolean isLoggedIn() {
        return twitterHelper.isLoggedIn();
    }

    public void share() {
        // Capture must come first, because showShareDialog passes the screenshot field to the
        // dialog.
        captureScreen();
        showShareDialog();
    }

    protected void captureScreen() {
        showToast("スクリーンショットを撮影します");

        View v = activity.getWindow().getDecorView();

        screenshot = screenshotHelper.captureView(v);
        // A failed save only shows a toast; the dialog still opens with the captured bitmap.
        if (!screenshotHelper.saveBitmap(screenshot)) {
            showToast("スクリーンショットの撮影に失敗しました");
        }
    }

    protected void showShareDialog() {
        dialog = new TweetDialogFragment()
                .setListener(this)
                .setBitmap(screenshot);
        dialog.show(fragmentManager, "twitterDialog");
    }

    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public interface ShareListener {
        void onShareSucceeded();
        void onShareFailed();
        void onShareCancelled();
    }
}
