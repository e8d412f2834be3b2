package com.app.snap.campaign;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import jp.co.melrovo.DisplayUtils;

/**
 * Helpers for views built in code.
 */
public class LayoutUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) DisplayUtils.dpToPx(context, dp);
    }

    /**
     * Sets the app's font, the one the screens use.
     */
    public static void applyFont(TextView view) {
        view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/FOT-SeuratPro-DB.otf"));
    }
}
