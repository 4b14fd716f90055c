/*
 * Each method takes one end's loading layouts through the view's proxy and sets their pull,
 * release and refreshing texts from string resources. The two touch separate ends, so they can be
 * called in either order.
 */
package com.syvotix.chemishop.common.ui;

import android.content.Context;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.pulltorefresh.ILoadingLayout;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshBase;

/**
 * Gives a pull-to-refresh view the app's labels: the header's for pulling down, the footer's for
 * pulling up.
 */
public class PullToRefreshHelper {

	public static void initHeader(PullToRefreshBase<?> view) {
		Context context = view.getContext();
		// The flags pick the start layouts only, the ones the ptr_start labels are meant for, so
		// footer texts stay as they were.
		ILoadingLayout header = view.getLoadingLayoutProxy(true, false);
		header.setPullLabel(context.getString(R.string.ptr_start_pull_label));
		header.setReleaseLabel(context.getString(R.string.ptr_start_release_label));
		header.setRefreshingLabel(context.getString(R.string.ptr_start_refreshing_label));
	}

	public static void initFooter(PullToRefreshBase<?> view) {
		Context context = view.getContext();
		// The flags pick the end layouts only, leaving the header's labels alone.
		ILoadingLayout footer = view.getLoadingLayoutProxy(false, true);
		footer.setPullLabel(context.getString(R.string.ptr_end_pull_label));
		footer.setReleaseLabel(context.getString(R.string.ptr_end_release_label));
		footer.setRefreshingLabel(context.getString(R.string.ptr_end_refreshing_label));
	}
}
