/*
 * A WebView for an ad page that reloads itself on a repeating timer. The constructor that takes
 * attributes sets up the view when a network is available and hides it otherwise. resume starts
 * the loop. Each ReloadTask run reloads the page, fetches adUrl in the background to read the next
 * interval, and posts itself again. After pause, the loop stops at the task's next run.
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

public class AdWebViewLoop extends WebView
{
  public boolean paused = false; //cancel reloading

  /**
   * Created together with the view, so reload tasks run on the thread whose looper was current at
   * construction.
   */
  Handler handler = new Handler();
  ReloadTask reloadTask=new ReloadTask(this);
  public AdUpdateListener updateListener = null;

  public String adUrl = "";

  public interface AdUpdateListener
  {
  }

  Context context;

  public AdWebViewLoop(Context context) {
    super(context);
  }

  /* interval between each reload request */
  int intervalMs = 5000;

  /**
   * Only this constructor sets up the view. The one-argument constructor keeps the default
   * settings and leaves context unset.
   */
  public AdWebViewLoop(Context context, AttributeSet attrs) {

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

      this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

      // Consuming move events stops the ad page from scrolling when dragged, while taps still
      // reach it.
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
   * Removing the pending task first keeps at most one reload queued, so calling resume twice does
   * not double the reload rate.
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
              if (result.length() > 0)
              {
                try {
                  // Line breaks are stripped before parsing, so "8000\r\n" becomes 8000. An empty
                  // reply keeps the current interval, and text that is not a number falls back to
                  // 5000.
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
          if( !"".equals(adUrl))
            s.execute(adUrl);
          // The fetch finishes later, so this post uses the current interval. A new value takes
          // effect only from the next cycle.
          scheduleReload(webView, intervalMs);
        }
      }
  }
}
