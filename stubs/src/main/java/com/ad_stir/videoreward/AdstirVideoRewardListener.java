/*
 * Stand-in for AdStir's video reward listener (the real SDK is not served here).
 */
package com.ad_stir.videoreward;

public interface AdstirVideoRewardListener {
    void onLoad(int spotId);
    void onFailed(int spotId);
    void onStart(int spotId);
    void onStartFailed(int spotId);
    void onFinished(int spotId);
    void onClose(int spotId);
    void onReward(int spotId);
    void onRewardCanceled(int spotId);
}
