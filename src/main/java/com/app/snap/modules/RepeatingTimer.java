/*
 * Calls a listener at a fixed interval, timing on its own HandlerThread and delivering each tick
 * through a Handler bound to the thread that constructed it. That thread needs a Looper. start
 * posts the poll runnable after one interval. While running, each poll posts a tick and
 * reschedules itself, until stop clears the worker queue and the flag.
 */
package com.app.snap.modules;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

public class RepeatingTimer {

	protected Handler workerHandler;
	protected Handler mainHandler;
	protected Runnable pollRunnable;
	protected Runnable notifyRunnable;
	protected boolean running;
	protected long intervalMillis;
	protected OnTickListener listener;

	//周期処理を行う別スレッド
	protected HandlerThread thread;
	protected Looper looper;

	public RepeatingTimer() {
		this.workerHandler = null;
		this.mainHandler = new Handler();
		this.notifyRunnable = null;
		this.running = false;
		// One second by default. setInterval changes the delay used from the next scheduling on.
		this.intervalMillis = 1000L;

		this.thread = new HandlerThread("other_thread");
		this.thread.start();
		this.looper = thread.getLooper();

		this.workerHandler = new Handler(this.looper);

		this.pollRunnable = new Runnable() {
			@Override
			public void run() {
				// Holds the timer's lock, so stop and start never fall between the check and the
				// reschedule.
				try {
					synchronized (RepeatingTimer.this) {
						if (RepeatingTimer.this.running) {
							RepeatingTimer.this.notifyListener();
							RepeatingTimer.this.workerHandler.postDelayed(this, RepeatingTimer.this.intervalMillis);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		this.notifyRunnable = new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onTick();
			}
		};
	}

	/**
	 * Posts to mainHandler, so onTick runs on the constructing thread, not the worker.
	 */
	public void notifyListener() {
		if (this.running) {
			this.mainHandler.post(this.notifyRunnable);
		}
	}

	public synchronized void start() {
		if (!this.running) {
			this.running = true;
			this.workerHandler.postDelayed(this.pollRunnable, RepeatingTimer.this.intervalMillis);
		}
	}

	public synchronized void stop() {
		// Removing every worker callback drops the pending poll. Because polls lock the same
		// object, a poll either finishes before this, and its reschedule is removed, or runs after
		// and sees running false.
		this.workerHandler.removeCallbacksAndMessages(null);
		this.running = false;
	}

	/**
	 * Stops the timer for good and ends its thread.
	 */
	public void quit() {
		stop();
		// Ends the worker thread, so this timer can't tick again.
		this.thread.quit();
	}

	public RepeatingTimer setListener(OnTickListener listener) {
		Log.d("tag",">>>> onCreate()3");
		this.listener = listener;
		return this;
	}

	public RepeatingTimer setInterval(long millis) {
		this.intervalMillis = millis;
		return this;
	}

	public static interface OnTickListener {

		public void onTick();
	}

}
