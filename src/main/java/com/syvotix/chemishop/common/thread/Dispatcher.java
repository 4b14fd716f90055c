package com.syvotix.chemishop.common.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the UI thread, on the web (background) pool or on a thread of its own. init must
 * be called on the UI thread before runOnUiThread is used.
 */
public class Dispatcher {

	private static Thread sUiThread;
	private static Handler sUiHandler;

	public static void init(Thread uiThread) {
		sUiThread = uiThread;
		sUiHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Runs at once when already on the UI thread, otherwise posts it there.
	 */
	public static void runOnUiThread(Runnable r) {
		if (Thread.currentThread() == sUiThread) {
			r.run();
		} else {
			sUiHandler.post(r);
		}
	}

	public static void runOnWebThread(Runnable r) {
		CommonThreadPool.getThreadPool().execute(r);
	}

	public static void runOnNewThread(Runnable r) {
		new Thread(r).start();
	}
}
