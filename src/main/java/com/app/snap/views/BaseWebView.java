/*
 * A WebView base that holds a class-wide timeout of 60,000 milliseconds.
 */
package com.app.snap.views;

import android.webkit.WebView;

public class BaseWebView extends WebView
{
  protected static long timeoutMillis = 1000 * 60;

  protected BaseWebView() {
    super(null);
  }

}
