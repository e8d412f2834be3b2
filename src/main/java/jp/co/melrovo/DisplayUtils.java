/*
 * Converts dp values to pixels using the device's display density factor.
 */
package jp.co.melrovo;

import android.content.Context;

public class DisplayUtils {

    /**
     * 根据手机的分辨率将dp的单位转成px(像素)
     */
    public static float dpToPx(Context context, float dpValue) {
        // For example, density 2.0 turns 10 dp into 20.0 px, without rounding.
        return dpValue * context.getResources().getDisplayMetrics().density;
    }
}
