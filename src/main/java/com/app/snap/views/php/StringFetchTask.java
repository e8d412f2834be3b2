/*
 * An AsyncTask that runs fetchContent on a background thread and hands the result to the callback
 * on the main thread through onPostExecute. setCallback must be called before execute, or the
 * result is dropped.
 */
package com.app.snap.views.php;

import android.os.AsyncTask;

public class StringFetchTask extends AsyncTask<String, Void, String>
{
  public ResultCallback callback = null;

  public interface ResultCallback
  {
    void onResult(String result);
  }

  @Override
  protected String doInBackground(String... param) {
      return fetchContent(param);
  }
  @Override
  protected void onPostExecute(String result) {
      deliverResult(result);
  }

  public void setCallback(ResultCallback _callback)
  {
    callback = _callback;
  }

  protected String fetchContent(String... param)
  {
    // Only the first parameter is read, so calling execute with no arguments throws
    // ArrayIndexOutOfBoundsException.
    String url = param[0];
    String result = "";
    return result;
  }

  protected void deliverResult(String result)
  {
    if (callback != null)
    {
      callback.onResult(result);
    }
  }
}
