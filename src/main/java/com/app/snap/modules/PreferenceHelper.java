/*
 * Static helpers that read and write booleans, ints and Calendar values in one private
 * SharedPreferences file, committing each write synchronously. A Calendar is not stored as epoch
 * millis. It becomes a long whose decimal digits spell yyyyMMddHHmmss from its local fields, so
 * seconds are the finest unit kept, and reading rebuilds it in the default time zone.
 */
package com.app.snap.modules;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/*
    Preference設定をするヘルパークラス
 */

public class PreferenceHelper {
    /**
     * Every helper reopens the same file by name, so all keys share one namespace.
     */
    protected static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences("app_shared_preferences", Context.MODE_PRIVATE);
    }

    protected static SharedPreferences.Editor getEditor(Context context){
        return PreferenceHelper.getPrefs(context).edit();
    }

    public static void setBoolean(Context context, String preferenceName, boolean flag){
        SharedPreferences.Editor editor = PreferenceHelper.getEditor(context);
        // commit writes before returning; its success result is dropped.
        editor.putBoolean(preferenceName, flag).commit();
    }

    public static void setInt(Context context, String preferenceName, int value){
        SharedPreferences.Editor editor = PreferenceHelper.getEditor(context);
        editor.putInt(preferenceName, value).commit();
    }

    public static void setCalendar(Context context, String preferenceName, Calendar value){
        SharedPreferences.Editor editor = PreferenceHelper.getEditor(context);
        editor.putLong(preferenceName, calendarToLong(value)).commit();
    }

    public static boolean getBoolean(Context context, String preferenceName, boolean defaultValue){
        SharedPreferences pref = PreferenceHelper.getPrefs(context);
        return pref.getBoolean(preferenceName, defaultValue);
    }

    public static int getInt(Context context, String preferenceName, int defaultValue){
        SharedPreferences pref = PreferenceHelper.getPrefs(context);
        return pref.getInt(preferenceName, defaultValue);
    }

    public static Calendar getCalendar(Context context, String preferenceName){
        SharedPreferences prefs = PreferenceHelper.getPrefs(context);

        // 初期値を設定
        Calendar c = Calendar.getInstance();
        // The default for a missing key is the epoch instant in local fields, which in a UTC
        // default zone encodes as 19700101000000.
        c.setTimeInMillis(0);
        long defaultTime = calendarToLong(c);

        long newTime = prefs.getLong(preferenceName, defaultTime);
        return longToCalendar(newTime);
    }

    // カレンダーをyyyyMMddHHmmss形式の数値にする
    protected static long calendarToLong(Calendar c){
        // Each step shifts the value two decimal digits left before adding the next field. MONTH
        // is zero-based, so 1 is added. A January 1 at 00:00:00 gives 19700101000000 for year
        // 1970.
        long value = c.get(Calendar.YEAR);
        value *= 100;
        value += c.get(Calendar.MONTH) + 1;
        value *= 100;
        value += c.get(Calendar.DATE);
        value *= 100;
        value += c.get(Calendar.HOUR_OF_DAY);
        value *= 100;
        value += c.get(Calendar.MINUTE);
        value *= 100;
        value += c.get(Calendar.SECOND);

        return value;
    }

    // yyyyMMddHHmmss形式の数値をカレンダーにする
    protected static Calendar longToCalendar(long value){
        // Peels two digits at a time from the right, and the year is everything above the lowest
        // ten digits. For 19700101000000: sec 0, min 0, hour 0, day 1, month 1, year 1970.
        int sec = (int)(value % 100);
        int min = (int)((value / 100) % 100);
        int hour = (int)((value / 10000) % 100);
        int day = (int)((value / 1000000) % 100);
        int month = (int)((value / 100000000) % 100);
        int year = (int)(value / 10000000000L);

        Calendar c = Calendar.getInstance();
        // Month goes back to zero-based for Calendar.set.
        c.set(year, month - 1, day, hour, min, sec);
        return c;
    }
}
