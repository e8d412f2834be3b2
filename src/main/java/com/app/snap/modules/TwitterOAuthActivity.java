/*
 * Runs the Twitter OAuth flow through twitter4j. On creation it fetches a request token on a
 * background thread and opens the authorization page in an external browser. When a callback-URL
 * intent arrives, onNewIntent reads oauth_verifier and exchanges it with the stored request token
 * for an access token. handleAccessToken then saves the token through CampaignSchedule, shows a
 * toast and starts ProgressionActivity with an OAuthResult flag. The requestToken field links the
 * two network steps, so the exchange needs the same activity instance that began the flow.
 */
package com.app.snap.modules;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.app.snap.Activities.ProgressionActivity;

import jp.app.snap.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/*
   TwitterOAuth画面
 */
public class TwitterOAuthActivity extends Activity {

    /**
     * Read from resources in onCreate; onNewIntent accepts only data that starts with it.
     */
    private String CALLBACK_URL;
    private Twitter twitter;
    private RequestToken requestToken;
    private String tag = "TwitterOAuthActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreate", ">>>> onCreate() TwitterOAuthActivity");
        Log.d(tag, "onCreate()");
        CALLBACK_URL = getString(R.string.twitter_callback_url);

        // Client from CampaignSchedule, used for both the request-token and access-token calls.
        twitter = CampaignSchedule.getTwitterInstance(this);

        // 認証処理を開始
        startAuthorize();
    }

    private void startAuthorize() {
        Log.d(tag, "startAuthorize()");

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return fetchAuthorizationUrl(params);
            }

            @Override
            protected void onPostExecute(String url) {
                openBrowser(url);
            }

            protected String fetchAuthorizationUrl(Void... params) {
                String returnURL = null;
                try {
                    Log.d(tag, "startAuthorize()：oInBackground");
                    // Network call off the UI thread. Passing the callback URL is what sends the
                    // browser back to this app after approval.
                    requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
                    // トークンの値(シークレットを含む)はログに出さない
                    Log.d(tag, " mRequestToken" + (requestToken != null));

                    // If getOAuthRequestToken throws a TwitterException, returnURL stays null.
                    returnURL = requestToken.getAuthorizationURL();
                    Log.d(tag, "returnURL" + returnURL);
                } catch (TwitterException e) {
                    e.printStackTrace();
                    Log.d(tag, "ツイッターの認証ページのURLが取得できなかったとき");
                }
                return returnURL;
            }

            protected void openBrowser(String url) {
                Log.d(tag, "onPostExecute(String url)" + url);
                // A null URL means the token step failed, so the activity shows a toast and
                // closes.
                if (url != null) {
                    try {
                        Log.d(tag, "標準　　" + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Opens a specific browser activity by class name. If starting it throws,
                        // for example when that package isn't installed, a second named browser is
                        // tried, and a failure there is not caught.
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                        //標準ブラウザが無かった場合はChromeで開く
                        Log.d(tag, "chrome　　" + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main"); //chrome
                        startActivity(intent);
                    }
                } else {
                    Log.d(tag, "else　　" + url);
                    showToast("Twitter認証できませんでした。");
                    finish();
                }
            }
        }.execute();
    }


    @Override
    public void onNewIntent(Intent intent) {

        //アプリケーションにブラウザ経由で戻ってきて Intent を受け取った場合の処理
        if (intent != null && intent.getData() != null && intent.getData().toString().startsWith(CALLBACK_URL)) {
            // Null when the query has no oauth_verifier; fetchAccessToken then skips the exchange
            // and returns null.
            String verifier = intent.getData().getQueryParameter("oauth_verifier");

            new AsyncTask<String, Void, AccessToken>() {
                @Override
                protected AccessToken doInBackground(String... params) {
                    return fetchAccessToken(params);
                }

                @Override
                protected void onPostExecute(AccessToken accessToken) {
                    completeAuthorization(accessToken);
                }

                protected AccessToken fetchAccessToken(String... params) {
                    AccessToken accessToken = null;
                    try {
                        // A TwitterException is swallowed, leaving null so handleAccessToken takes
                        // its failure branch.
                        if (params[0] != null)
                            accessToken = twitter.getOAuthAccessToken(requestToken, params[0]);
                    } catch (TwitterException e) {
                    }
                    return accessToken;
                }

                protected void completeAuthorization(AccessToken accessToken) {
                    handleAccessToken(accessToken);
                }
            }.execute(verifier);
        }
    }

    @Override
    public void onDestroy() {
        Log.d("OAuthActivity", "onDestroy()+++++++++");
        super.onDestroy();
    }

    /**
     * Runs on the UI thread from onPostExecute. On success and on failure alike it starts
     * ProgressionActivity and finishes this one, and only the OAuthResult flag tells the next
     * screen the outcome.
     */
    private void handleAccessToken(AccessToken accessToken) {
        Intent intent = new Intent(TwitterOAuthActivity.this, ProgressionActivity.class);
        if (accessToken != null) {
            intent.putExtra("OAuthResult", true);
            showToast("Twitterの認証が完了しました。");

            //ここでTwitterのアクセストークンを保存しておく
            CampaignSchedule.saveToken(this,accessToken);
        } else {
            intent.putExtra("OAuthResult", false);
            showToast("Twitterの認証が失敗しました。");
        }

        startActivity(intent);
        finish();
    }


    /**
     * Shows a short toast with this activity as context.
     */
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

}
