package com.syvotix.chemishop.pulltorefresh;

import android.view.View;

/**
 * Allows access to some methods in the AdapterView class.
 * 
 * Besides the obvious, it's main use it to help AdapterViews use a different
 * empty view. {@link AdapterView} currently only has one empty view, and shows
 * it when the adapter is empty. But, we need to hide the empty view when
 * Pull-to-Refresh has been enabled and the Pull-to-Refresh Header is being
 * shown.
 * 
 * This problem is easily fixed by abstracting the setEmptyView functionality to
 * this interface and changing the visibility of the empty view when necessary.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the parent View's
	 * {@link AdapterView#setEmptyView(android.view.View)} function, passing it
	 * the view's empty views so that it not hidden.
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Should call PullToRefreshBase.setEmptyView() to set a view to be the
	 * Empty View
	 */
	public void setEmptyView(View emptyView);

}
