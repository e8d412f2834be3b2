/*
 * Stores and reads one share text under the key shareMongon in the default SharedPreferences. The
 * prefs and a single editor are cached in static fields after first use.
 */
package com.app.snap.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/*
シェア用モンゴン保存クラス
*/
public class ShareTextStore {
    protected static SharedPreferences prefs;
    protected static SharedPreferences.Editor editor;

    static {
        prefs = null;
        editor = null;
    }

    protected static SharedPreferences getPrefs(Context context){
        // Cached from the first context passed; later contexts are not used.
        if(ShareTextStore.prefs == null){
            ShareTextStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }

    protected static SharedPreferences.Editor getEditor(Context context){
        if(ShareTextStore.editor == null){
            ShareTextStore.editor = getPrefs(context).edit();
        }
        return ShareTextStore.editor;
    }

    public static String getShareText(Context context){
        // Returns an empty string until something has been saved.
        return getPrefs(context).getString("shareMongon", "");
    }

    public static void saveShareText(Context context,String text){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("shareMongon", text);
        // commit writes synchronously on the calling thread, which is the UI thread when called
        // from ShareTextFetcher.onPostExecute.
        editor.commit();
    }
}
