/*
 * Adapts Android's CountDownTimer to a listener. Each tick passes the remaining milliseconds to
 * onTimerTick, and the end of the countdown calls onTimerFinished. Both calls are skipped while no
 * listener is set, so the listener can be attached after construction.
 */
package com.app.snap.modules;

import android.os.CountDownTimer;

public class CountdownTimerHelper extends CountDownTimer
{
  protected TimerListener listener = null;

  public CountdownTimerHelper(long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    if (listener != null) {
      listener.onTimerTick(millisUntilFinished);
    }
  }

  @Override
  public void onFinish() {
    if (listener != null) {
      listener.onTimerFinished();
    }
  }

  public CountdownTimerHelper setListener(TimerListener _listener)
  {
    listener = _listener;
    return this;
  }

  public static interface TimerListener
  {
    void onTimerTick(long millisUntilFinished);
    void onTimerFinished();
  }
}
