/*
 * Stand-in for AdStir's video reward SDK (the real SDK and its ad server are not here). A spot
 * registered by init loads at once; showing a loaded video plays it through (start, reward,
 * finish, close). Every callback is posted on the main looper.
 */
package com.ad_stir.videoreward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Nothing is fetched: load reports onLoad only when init listed this spot id for the same media
 * id, else onFailed, and a shown loaded video runs all its callbacks in one posted task, never
 * onRewardCanceled; the media user id is only stored.
 */
public class AdstirVideoReward {

    private static final Map<String, int[]> registeredSpots = new HashMap<String, int[]>();
    private static String mediaUserId;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String mediaId;
    private final int spotId;
    private AdstirVideoRewardListener listener;
    private boolean loaded = false;

    public static void setMediaUserID(String userId) {
        mediaUserId = userId;
    }

    public static void init(Activity activity, String mediaId, int[] spotIds) {
        registeredSpots.put(mediaId, spotIds.clone());
    }

    public AdstirVideoReward(Activity activity, String mediaId, int spotId) {
        this.mediaId = mediaId;
        this.spotId = spotId;
    }

    public void setAdstirVideoRewardListener(AdstirVideoRewardListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean registered = isRegistered();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = registered;
                if (registered) {
                    listener.onLoad(spotId);
                } else {
                    listener.onFailed(spotId);
                }
            }
        });
    }

    public void showRewardVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    listener.onStartFailed(spotId);
                    return;
                }
                loaded = false;
                listener.onStart(spotId);
                listener.onReward(spotId);
                listener.onFinished(spotId);
                listener.onClose(spotId);
            }
        });
    }

    private boolean isRegistered() {
        int[] spots = registeredSpots.get(mediaId);
        if (spots != null) {
            for (int spot : spots) {
                if (spot == spotId) {
                    return true;
                }
            }
        }
        return false;
    }
}
