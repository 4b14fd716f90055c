package com.syvotix.chemishop.pulltorefresh;

import android.view.View;

public class ViewCompat {

	/**
	 * No edge glow: the pull-to-refresh header shows the pull instead.
	 */
	public static void disableOverScrollMode(View view) {
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		if (view instanceof PullToRefreshBase) {
			((PullToRefreshBase<?>) view).getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
}
