/*
 * Posts a tweet through twitter4j on an AsyncTask, attaching an image file from the app's external
 * files directory when it exists, and reports the outcome to a TweetListener. initTwitter gets the
 * Twitter instance from CampaignSchedule, and isLoggedIn checks for a stored access token. tweet
 * shows a spinner, runs updateStatus in the background, then on the UI thread dismisses the
 * spinner, shows a toast and calls onSuccess or onFailure.
 */
package com.app.snap.campaign;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import com.app.snap.modules.CampaignSchedule;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterHelper {
    private final String tag = "TwitterHelper";
    protected TweetListener listener = null;
    protected Activity activity = null;
    protected FragmentManager fragmentManager;
    protected Twitter twitter = null;

    protected String text = "";

    //コンストラクタ
    public TwitterHelper(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public TwitterHelper setListener(TweetListener listener) {
        this.listener = listener;
        return this;
    }

    public void initTwitter() {
        twitter = CampaignSchedule.getTwitterInstance(activity);
    }

    public boolean isLoggedIn() {
        return CampaignSchedule.hasAccessToken(activity);
    }

    public void tweet(String message) {

        AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>() {
            ProgressDialog progressDialog;

            Calendar calendar = Calendar.getInstance(Locale.JAPAN);
            // Fixed when the task is created and appended to the message with no zero padding, so
            // 9:05:03 gives " 9:5:3 "; Locale.JAPAN sets the locale, while the time zone stays the
            // device default.
            String timestamp = " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + " ";

            //非同期処理部分
            @Override
            protected Boolean doInBackground(String... messages) {
                try {
                    //Tweet投稿
                    StatusUpdate status = new StatusUpdate(messages[0] + timestamp);

                    File file = new File(activity.getExternalFilesDir(null) + "/SareImage/image.jpg");//画像ファイルのパス指定
                    Log.d(tag, "filePath = " + activity.getExternalFilesDir(null) + "/SareImage/image.jpg");
                    if (file.exists()) {
                        Log.d(tag, "Twitterに含める画像があった");
                        status.media(file);
                    } else {
                        Log.d(tag, "Twitterに含める画像がなかった");
                        // Toastはメインスレッドで表示する
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("画像の読み込みに失敗しました");
                            }
                        });
                        // The post goes on as text only after the toast.
                        status.media(null);
                    }
                    // Fetches the Twitter instance again just before posting, so it reflects
                    // CampaignSchedule at send time rather than when start ran.
                    initTwitter();
                    Log.d(tag, "mTwitter.updateStatus(status)" + status);
                    twitter.updateStatus(status);
                    Log.d(tag, "mTwitter.updateStatus(status)" + status);

                    return true;
                } catch (TwitterException e) {
                    e.printStackTrace();
                    Log.d(tag, "e.printStackTrace();" + e);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // onPostExecute runs on the UI thread, so showResult may touch the dialog and show
                // toasts.
                showResult(result);
            }

            //非同期処理前
            @Override
            protected void onPreExecute() {
                Log.d(tag, "onPreExecute");
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle("Twitterに投稿しています。");
                progressDialog.setMessage("しばらくお待ちください。");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Back can dismiss the spinner, but the task keeps running and its result is still
                // delivered.
                progressDialog.setCancelable(true);
                progressDialog.setMax(100);
                progressDialog.setProgress(0);
                progressDialog.show();
            }

            //非同期処理後
            protected void showResult(Boolean result) {
                // progressDialog was created in onPreExecute, which runs on the UI thread before
                // the background work, so it is set here.
                progressDialog.dismiss();

                if (!result) {
                    showToast("ツイート失敗");
                    // listener is called without a null check, so setListener must come before
                    // tweet finishes.
                    listener.onFailure();
                } else {
                    showToast("ツイート完了");
                    listener.onSuccess();
                }
            }
        };
        task.execute(message);
    }

    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public interface TweetListener {
        void onSuccess();

        void onFailure();
    }
}
