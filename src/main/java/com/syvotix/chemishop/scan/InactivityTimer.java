/*
 * Keeps at most one pending five-minute task on a single daemon thread; when it fires, it hops to
 * the UI thread and finishes the activity. The constructor starts the first wait, onActivity
 * replaces any pending task with a fresh one, and after shutdown onActivity schedules nothing.
 */
package com.syvotix.chemishop.scan;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scan screen after five minutes without a scan, so the camera is not left running.
 * onActivity starts the wait again.
 */
public final class InactivityTimer {

	private static final int INACTIVITY_DELAY_MINUTES = 5;

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "inactivity");
			t.setDaemon(true);
			return t;
		}
	});
	private final Activity activity;
	private ScheduledFuture<?> future;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public synchronized void onActivity() {
		// Cancelling first means each call restarts the full five minutes instead of stacking a
		// second finish.
		cancel();
		// A shut-down executor would throw RejectedExecutionException on schedule, so the check
		// skips scheduling after shutdown.
		if (!timer.isShutdown()) {
			future = timer.schedule(new Runnable() {
				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.finish();
						}
					});
				}
			}, INACTIVITY_DELAY_MINUTES, TimeUnit.MINUTES);
		}
	}

	private void cancel() {
		if (future != null) {
			future.cancel(false);
			future = null;
		}
	}

	public synchronized void shutdown() {
		cancel();
		timer.shutdown();
	}
}
