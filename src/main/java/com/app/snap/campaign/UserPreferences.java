/*
 * Singleton that reads and writes campaign and item values through PreferenceHelper under fixed
 * string keys. setContext must be called before any getter or setter, because each one passes the
 * stored context. Setters return this so calls can be chained. Integer keys read as 0 and boolean
 * keys as false when nothing was stored. Each getter reads its key twice, once for the log line
 * and once for the value returned.
 */
package com.app.snap.campaign;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;

import com.app.snap.base.ContextBase;
import com.app.snap.modules.PreferenceHelper;

public class UserPreferences extends ContextBase {
    private static UserPreferences instance = new UserPreferences();

    public static UserPreferences getInstance() {
        return instance;
    }
    private UserPreferences() { }

    public UserPreferences setContext(Context context) {
        // The constructor is private, so instance is the only object, and the last setContext call
        // decides the context used everywhere.
        instance.context = context;
        Log.d("UKPreferencesManager", "コンストラクタ");
        return this;
    }
    // 全体の配布数set
    public UserPreferences setTotalAllowedNumber(int total) {
        // ItemTally writes its obtained total here, and getTotalAllowedNumber reads the same key.
        PreferenceHelper.setInt(context, "preferences_key_total_allowed_number", total);
        Log.d("UKPreferencesManager", "通算の権利数set:16842788");
        return this;
    }
    // 何番目まで始めたかset
    public UserPreferences setTotalCheckedNumber(int index) {
        // ItemTally stores its consumed total under this key through addConsumed, and loads it
        // back with getTotalCheckedNumber.
        PreferenceHelper.setInt(context, "preferences_key_total_checked_number", index);
        Log.d("UKPreferencesManager", "通算の進行数set:" + index);
        return this;
    }
    //  クリアフラグのset
    public UserPreferences setClearedAllChapters(boolean flag) {
        // getClearedAllChapters reads this key back, defaulting to false.
        PreferenceHelper.setBoolean(context, "preferences_key_cleared_all_chapters", flag);
        Log.d("UKPreferencesManager", "全章クリアフラグset:" + flag);
        return this;
    }
    public UserPreferences setStartedCampaignTime(Calendar tm) {
        // Stored as a Calendar through PreferenceHelper.setCalendar and read by
        // getStartedCampaignTime.
        PreferenceHelper.setCalendar(context, "preferences_key_started_campaign_time", tm);
        Log.d("UKPreferencesManager", "キャンペーンボタンが最後に押された日時set:" + tm);
        return this;
    }
    public UserPreferences setTweetedCampaignTime(Calendar tm) {
        PreferenceHelper.setCalendar(context, "preferences_key_tweeted_campaign_time", tm);
        Log.d("UKPreferencesManager", "最後にツイートされた日時set:" + tm);
        return this;
    }
    public UserPreferences setLastNumberCreatedFuel(int number) {
        // ViewStateCounter writes its count here on every change; no getter in this class reads
        // this key.
        PreferenceHelper.setInt(context, "preferences_key_last_number_created_fuel", number);
        Log.d("UKPreferencesManager", "最後に表示されていたFuel数set:" + number);
        return this;
    }

    public UserPreferences setLastTimeCreatedFuel(Calendar tm) {
        // Read back by getLastTimeCreatedFuel under the same key.
        PreferenceHelper.setCalendar(context, "preferences_key_last_time_created_fuel", tm);
        Log.d("UKPreferencesManager", "通算の進行数set:" + tm);
        return this;
    }
    public UserPreferences setReviewOk(boolean reviewOk) {
        Log.d("UKPreferencesManager", "レビューOKset:16842788");
        // Read back by isReviewOk, which gives false until this has stored a value.
        PreferenceHelper.setBoolean(context, "preferences_key_review_ok", reviewOk);
        return this;
    }

    public int getTotalAllowedNumber() {
        Log.d("UKPreferencesManager", "通算の権利数get:"+ PreferenceHelper.getInt(context, "preferences_key_total_allowed_number", 0));
        // Returns 0 when the key was never written, so a fresh install starts ItemTally's obtained
        // total at 0.
        return PreferenceHelper.getInt(context, "preferences_key_total_allowed_number", 0);
    }
    public int getTotalCheckedNumber() {
        Log.d("UKPreferencesManager", "通算の進行数get:"+ PreferenceHelper.getInt(context, "preferences_key_total_checked_number", 0));
        // Same default of 0 as getTotalAllowedNumber, for the consumed total.
        return PreferenceHelper.getInt(context, "preferences_key_total_checked_number", 0);
    }
    //  クリアフラグのget
    public Boolean getClearedAllChapters() {
        Log.d("UKPreferencesManager", "全章クリアフラグ:"+ PreferenceHelper.getBoolean(context, "preferences_key_cleared_all_chapters", false));
        return PreferenceHelper.getBoolean(context, "preferences_key_cleared_all_chapters", false);
    }
    public Calendar getStartedCampaignTime() {
        Log.d("UKPreferencesManager", "キャンペーンボタンが最後に押された日時get:"+ PreferenceHelper.getCalendar(context, "preferences_key_started_campaign_time"));
        // Passes no default, so what comes back for a missing key is whatever
        // PreferenceHelper.getCalendar returns.
        return PreferenceHelper.getCalendar(context, "preferences_key_started_campaign_time");
    }
    public Calendar getTweetedCampaignTime() {
        Log.d("UKPreferencesManager", "最後にツイートされた日時get:"+ PreferenceHelper.getCalendar(context, "preferences_key_tweeted_campaign_time"));
        return PreferenceHelper.getCalendar(context, "preferences_key_tweeted_campaign_time");
    }

    public Calendar getLastTimeCreatedFuel() {
        Log.d("UKPreferencesManager", "通算の進行数get:"+ PreferenceHelper.getCalendar(context, "preferences_key_last_time_created_fuel"));
        return PreferenceHelper.getCalendar(context, "preferences_key_last_time_created_fuel");
    }

    public boolean isReviewOk() {
        Log.d("UKPreferencesManager", "レビューしたのかget:"+ PreferenceHelper.getBoolean(context, "preferences_key_review_ok", false));
        // Defaults to false, so nothing counts as reviewed until setReviewOk(true) has run.
        return PreferenceHelper.getBoolean(context, "preferences_key_review_ok", false);
    }
}
