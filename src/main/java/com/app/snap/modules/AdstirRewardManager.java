/*
 * Wraps the Adstir video reward SDK for a single ad spot. initAdstir builds the SDK object and
 * registers this class as its listener, and loadAdstirVideo and showRewardVideo drive that object.
 * Each SDK callback is passed to the app's RewardListener before the local flags change. The flags
 * loaded, failed, started, rewarded and isWait record where the current ad is in its load, play
 * and reward cycle, for callers that poll the getters. initAdstir must run before any load or
 * show, because rewardVideo stays null until then. setListener must run before the SDK calls back,
 * because every callback uses the listener directly.
 */
package com.app.snap.modules;

import android.app.Activity;
import android.util.Log;

import com.ad_stir.videoreward.AdstirVideoReward;
import com.ad_stir.videoreward.AdstirVideoRewardListener;

import jp.app.snap.R;

public class AdstirRewardManager implements AdstirVideoRewardListener
{
  protected Activity activity = null;
  protected RewardListener listener = null;
  protected AdstirVideoReward rewardVideo = null;
  /**
   * Set by showRewardVideo to mark that a play was requested. It is cleared only by onStart or
   * setIsWait, so it stays true when the start fails.
   */
  protected boolean isWait = false;
  protected boolean loaded = false;
  protected boolean failed = false;
  protected boolean started = false;
  protected boolean rewarded = false;

  public AdstirRewardManager(Activity activity) {
    super();
    this.activity = activity;
  }

  public boolean getIsWait(){
    return isWait;
  }
  public boolean getLoaded(){
    return loaded;
  }
  public boolean getStarted(){
    return started;
  }

  public boolean getRewarded(){
    return rewarded;
  }

  public boolean setIsWait(boolean _isWait) {
    isWait = _isWait ;
    return isWait ;
  }

  public interface RewardListener
  {
    void onAdLoad(int spotId);
    void onAdFailed(int spotId);
    void onAdStart(int spotId);
    void onAdStartFailed(int spotId);
    void onAdFinished(int spotId);
    void onAdClose(int spotId);
    void onAdReward(int spotId);
    void onAdRewardCanceled(int spotId);

  }

  public AdstirRewardManager setListener(RewardListener _listener)
  {
    listener = _listener;
    return this;
  }

  @Override
  public void onLoad(int spotId) {
    Log.d("Adstir", "onLoad%%%%%%%%%%%%%%%%%%%");
    Log.d("PCGM", "onLoad%%%%%%%%%%%%%%%%%%%　 getIsWait:"+ getIsWait()   );

    // The listener runs before the flags change, so a listener that reads getLoaded here still
    // sees the value from before this load.
    listener.onAdLoad(spotId);
    failed = false;
    loaded = true;
  }
  @Override
  public void onFailed(int spotId) {
    Log.d("Adstir", "onFailed%%%%%%%%%%%%%%%%%%%");
    Log.d("PCGM", "onFailed%%%%%%%%%%%%%%%%%%%　 getIsWait:"+ getIsWait()   );

    listener.onAdFailed(spotId);
    loaded = false;
    failed = true;
  }
  @Override
  public void onStart(int spotId) {
    Log.d("Adstir", "onStart%%%%%%%%%%%%%%%%%%%");
    Log.d("PCGM", "onStart%%%%%%%%%%%%%%%%%%%　 getIsWait:"+ getIsWait()   );

    listener.onAdStart(spotId);

    // Starting playback uses up the loaded ad and clears any earlier reward, so rewarded becomes
    // true again only through onReward for this play.
    isWait = false;
    failed = false;
    loaded = false;
    rewarded = false;
    started = true;


  }
  @Override
  public void onStartFailed(int spotId) {
    Log.d("Adstir", "onStartFailed%%%%%%%%%%%%%%%%%%%");
    Log.d("PCGM", "onStartFailed%%%%%%%%%%%%%%%%%%%　 getIsWait:"+ getIsWait()   );

    listener.onAdStartFailed(spotId);

    failed = false;
    loaded = false;
    rewarded = false;
    started  = false;
  }
  @Override
  public void onFinished(int spotId) {
    Log.d("Adstir", "onFinished%%%%%%%%%%%%%%%%%%%");
    Log.d("PCGM", "onFinished%%%%%%%%%%%%%%%%%%%　 getIsWait:"+ getIsWait()   );

    listener.onAdFinished(spotId);

    // Once playback ends, the next ad is requested right away so it can load before the next show.
    // loadAdstirVideo acts only for spot 1, so other spot ids queue nothing here.
    started   = false;
    // 閉じた後に、動画をロードしておく
    loadAdstirVideo(spotId);
  }
  @Override
  public void onClose(int spotId) {
    Log.d("Adstir", "onClose%%%%%%%%%%%%%%%%%%%");
    Log.d("PCGM", "onClose%%%%%%%%%%%%%%%%%%%　 getIsWait:"+ getIsWait()   );

    listener.onAdClose(spotId);

    started   = false;
  }
  @Override
  public void onReward(int spotId) {
    Log.d("Adstir", "onReward%%%%%%%%%%%%%%%%%%%");
    Log.d("PCGM", "onReward%%%%%%%%%%%%%%%%%%%　 getIsWait:"+ getIsWait());

    listener.onAdReward(spotId);

    rewarded = true;
  }
  @Override
  public void onRewardCanceled(int spotId) {
    Log.d("Adstir", "onRewardCanceled%%%%%%%%%%%%%%%%%%%");
    Log.d("PCGM", "onRewardCanceled%%%%%%%%%%%%%%%%%%%　 getIsWait:"+ getIsWait());
    listener.onAdRewardCanceled(spotId);

    rewarded = false;
  }


  public void initAdstir() {
    AdstirVideoReward.setMediaUserID(activity.getString(R.string.adstir_user));

    // The spot id comes from a string resource and is parsed as an integer. A value that is not a
    // number throws NumberFormatException and stops initialisation.
    int[] spotIds = { Integer.parseInt( activity.getResources().getString( R.string.adstir_doga_waku ) ) };
    String mediaId = activity.getString(R.string.adstir_id);

    AdstirVideoReward.init(activity, mediaId, spotIds);
    // Only spotIds[0] gets a reward object, and every later load and show goes through this one
    // instance.
    rewardVideo = new AdstirVideoReward(activity, mediaId, spotIds[0]);


    //動画の再生状況を受け取るリスナー。
    rewardVideo.setAdstirVideoRewardListener(this);

  }

  public void loadAdstirVideo(int spotId) {
    Log.d("Adstir", "pgm　loadAdstirVideo spotId :" + spotId);

    // 格スポット登録順に合わせて、処理を分けてください。
    switch (spotId) {
      // Only spot id 1 loads. Any other id matches no case and does nothing.
      case 1:
        Log.d("Adstir", "pgm　isLoaded :" + loaded);
        Log.d("PCGM", "　loadAdstirVideor　Loaded :" + loaded);
        // スポット1に動画をバックグラウンドでロードする
        rewardVideo.load();
        break;

      // ほかの広告スポットに動画を追加する場合は、ここの二番目のスポットにも記述してください。
    }
  }

  public void showRewardVideo(int spotId)
  {
    // isWait is set before the switch, so it becomes true even for a spot id that shows nothing.
    setIsWait(true);

    Log.d("PCGM", "showAdstirRewardVideo spotId =" + spotId);
    Log.d("PCGM", "showAdstirRewardVideo adManager.getIsWait() = " + getIsWait() );
    Log.d("PCGM", "showAdstirRewardVideo adManager.getLoaded() = " + getLoaded() );
    Log.d("PCGM", "showAdstirRewardVideo adManager.getFailed() = " + getStarted() );
    Log.d("PCGM", "showAdstirRewardVideo adManager.getStarted() = " + getStarted() );
    Log.d("PCGM", "showAdstirRewardVideo adManager.getRewarded() = " + getRewarded() );

    switch (spotId )
    {
      case 1:
          rewardVideo.showRewardVideo();
        break;
    }
  }

}
