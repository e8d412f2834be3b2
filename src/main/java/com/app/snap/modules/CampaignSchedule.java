/*
 * Keeps the Twitter access token in a private preferences file and builds twitter4j clients from
 * it. Each client gets the app's consumer key and secret from string resources. The stored access
 * token is added only once both of its parts have been saved. saveToken writes both parts, and
 * loadAccessToken returns null while either one is missing.
 */
package com.app.snap.modules;

import android.content.Context;
import android.content.SharedPreferences;

import jp.app.snap.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/*
    Twitterのインスタンスとアクセストークンを管理する
 */
public class CampaignSchedule {

    /**
     * These are the preference file name and the keys under which the two token parts are stored.
     */
    protected static final String PREF_NAME = "twitter_access_token";
    protected static final String TOKEN = "token";
    protected static final String TOKEN_SECRET = "token_secret";

    /**
     * A new client with the app's consumer key pair, and the saved access token once there is one.
     */
    public static Twitter getTwitterInstance(Context context) {
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(context.getString(R.string.twitter_consumer_key), context.getString(R.string.twitter_consumer_secret));
        // Without a saved token the client carries only the consumer pair.
        if (hasAccessToken(context)) {
            twitter.setOAuthAccessToken(loadAccessToken(context));
        }
        return twitter;
    }

    public static boolean hasAccessToken(Context context) {
        return loadAccessToken(context) != null;
    }

    public static void saveToken(Context context, AccessToken accessToken) {
        // commit writes synchronously, and both strings are stored in one edit.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(TOKEN, accessToken.getToken())
                .putString(TOKEN_SECRET, accessToken.getTokenSecret())
                .commit();
    }

    protected static AccessToken loadAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(TOKEN, null);
        String tokenSecret = prefs.getString(TOKEN_SECRET, null);
        // A token missing either part counts as none.
        return token == null || tokenSecret == null ? null : new AccessToken(token, tokenSecret);
    }
}
