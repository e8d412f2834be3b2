/*
 * Self-reloading ad WebView. When built from a layout with a network present, it is made
 * transparent, software-rendered and JavaScript-enabled, with no horizontal scrollbar; otherwise
 * it is hidden. resume posts ReloadTask at once. Each run reloads the page, starts a background
 * fetch of adUrl whose numeric reply sets intervalMs, and posts itself again after intervalMs.
 * After pause, the next run neither reloads nor posts again, which ends the loop.
 */
package com.app.snap.views.php;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdWebViewLoop2 extends WebView
{
  public boolean paused = false; //cancel reloading

  /**
   * A Handler built with no arguments binds to the looper of the thread that constructs the view,
   * and every reload then runs on that thread.
   */
  Handler handler = new Handler();
  ReloadTask reloadTask=new ReloadTask(this);
  public AdUpdateListener updateListener = null;

  public String adUrl = "";

  public interface AdUpdateListener
  {
  }

  Context context;

  public AdWebViewLoop2(Context context) {
    super(context);
  }

  /* interval between each reload request */
  int intervalMs = 5000;

  public AdWebViewLoop2(Context context, AttributeSet attrs) {

    super(context, attrs);
    this.context=context;
    NetworkChecker networkChecker=new NetworkChecker(context);
    if(!this.isInEditMode() && networkChecker.isNetworkAvailable()) {
      //for transparent background
      this.setBackgroundColor(android.graphics.Color.TRANSPARENT);

      // fix for honeycomb and above
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }

      WebSettings webSettings = this.getSettings();
      webSettings.setJavaScriptEnabled(true);

      webSettings.setUseWideViewPort(false);
      webSettings.setLoadWithOverviewMode(false);

      this.setHorizontalScrollBarEnabled(false);

      // Returning true only for ACTION_MOVE swallows drags, so the page cannot be scrolled, but
      // taps still reach it.
      this.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          return (event.getAction() == MotionEvent.ACTION_MOVE);
        }
      });
    }else {
      this.setVisibility(View.GONE);
    }
  }

  public void setOnAdUpdate(AdUpdateListener _listener){
    updateListener = _listener;
  }
  public void pause(){
    paused = true;
  }
  String lastUrl = null;
  /**
   * Calling removeCallbacks before postDelayed keeps at most one task pending, so repeated resume
   * calls restart the delay instead of stacking loops.
   */
  public void scheduleReload(WebView webView, int timeMs){
    // clean previous used handler
    handler.removeCallbacks(reloadTask);
    handler.postDelayed(reloadTask, timeMs);

  }
  public void resume(){
    paused = false;
    scheduleReload(this, 0);
  }


  @Override
  public void loadUrl(String url){
    super.loadUrl(url);
    lastUrl = url;
  }

  String savedUrl = null;
  public class ReloadTask implements Runnable {

    private WebView webView;

    public ReloadTask(WebView webView){
      this.webView=webView;
    }

    @Override
      public void run() {
        if(!paused)
        {
          webView.reload(); //reload webview
          webView.invalidate();
          StringFetchTask s = new StringFetchTask();
          s.setCallback(new StringFetchTask.ResultCallback() {
            @Override
            public void onResult(String result) {
              // An empty reply keeps the current interval. Otherwise line breaks are stripped, so
              // "3000\n" gives 3000, and a reply that is not a number resets the interval to 5000.
              if (result.length() > 0)
              {
                try {
                  String trimmedResult = result.replace("\n", "").replace("\r", "");
                  intervalMs = Integer.valueOf(trimmedResult);
                } catch (NumberFormatException ex)
                {
                  //set as default value;
                  intervalMs = 5000;
                }

              }
            }
          });
          // With no adUrl set, no interval fetch is made and the loop keeps its current interval.
          if( !"".equals(adUrl))
            s.execute(adUrl);
          // The fetch answers asynchronously, so this post uses the interval as it was before the
          // reply arrives.
          scheduleReload(webView, intervalMs);
        }
      }
  }
}
