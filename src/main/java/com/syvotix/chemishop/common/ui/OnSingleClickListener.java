package com.syvotix.chemishop.common.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click coming within the interval after the last one it passed on,
 * so a double tap does not run the action twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

	private static final long DEFAULT_INTERVAL = 1000;

	private final long mInterval;
	private long mLastClickTime = 0;

	public OnSingleClickListener() {
		this(DEFAULT_INTERVAL);
	}

	public OnSingleClickListener(long interval) {
		mInterval = interval;
	}

	public abstract void onSingleClick(View v);

	@Override
	public final void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (mLastClickTime != 0 && now - mLastClickTime < mInterval) {
			return;
		}
		mLastClickTime = now;
		onSingleClick(v);
	}
}
