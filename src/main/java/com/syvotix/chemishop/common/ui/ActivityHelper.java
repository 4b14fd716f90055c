package com.syvotix.chemishop.common.ui;

import android.app.Activity;

public class ActivityHelper {

	/**
	 * True only for an activity that is neither finishing nor destroyed, so it is safe to show a
	 * dialog on it or touch its views.
	 */
	public static boolean isActivityRunning(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}
}
