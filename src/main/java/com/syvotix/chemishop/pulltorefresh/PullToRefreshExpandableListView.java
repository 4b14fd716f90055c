/*
 * Wraps an ExpandableListView in PullToRefreshBase by filling its createRefreshableView hook with
 * a plain ExpandableListView built from the given context.
 */
package com.syvotix.chemishop.pulltorefresh;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that can be pulled to refresh.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context) {
		return new ExpandableListView(context);
	}
}
