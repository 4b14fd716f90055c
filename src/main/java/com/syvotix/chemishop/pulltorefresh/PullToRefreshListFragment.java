package com.syvotix.chemishop.pulltorefresh;

import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * An example implementation of a Fragment Class that internally uses a
 * {@link PullToRefreshListView} as it's view. It shows how you can implement
 * your own ListFragment class but still benefit from pulling to refresh.
 */
public class PullToRefreshListFragment extends
		PullToRefreshBaseListFragment<PullToRefreshListView> {

	/**
	 * Each call builds a new list view from the hosting activity. The inflater and saved state are
	 * not passed on.
	 */
	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshListView(getActivity());
	}

}
