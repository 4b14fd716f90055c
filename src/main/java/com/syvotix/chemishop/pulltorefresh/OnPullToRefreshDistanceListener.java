package com.syvotix.chemishop.pulltorefresh;

import android.view.View;

/**
 * Simple listener for changes of the pull distance.
 */
public interface OnPullToRefreshDistanceListener<V extends View> {

	/**
	 * onPullDistanceChanged: The ListView has been pulled. This does not by
	 * itself mean a Refresh.
	 */
	public void onPullDistanceChanged(int distance, int deltaY);

}
