package com.syvotix.chemishop.pulltorefresh;

import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * An example implementation of a Fragment Class that internally uses a
 * {@link PullToRefreshExpandableListView} as it's view. It shows how you can
 * implement your own ListFragment class but still benefit from pulling to
 * refresh.
 */
public class PullToRefreshExpandableListFragment extends
		PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	/**
	 * The base fragment calls this to create its view. The inflater and saved state are not passed
	 * on, and a new view is built from the hosting activity.
	 */
	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshExpandableListView(getActivity());
	}

}
