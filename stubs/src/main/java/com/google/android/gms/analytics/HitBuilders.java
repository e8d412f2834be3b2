/*
 * Stand-in for Google Analytics' HitBuilders: a screen-view hit is a plain parameter map.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /** ScreenViewBuilder. */
    public static class a_2 {

        /** build(). */
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
