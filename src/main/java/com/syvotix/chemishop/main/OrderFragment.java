/*
 * Lists the orders of one state in a pull-to-refresh list. newInstance stores the state in the
 * arguments, onCreate reads it and builds the adapter, and initView wires the list and makes the
 * first load once. Every load replaces the whole list. Pull-down asks for page 1 with pageSize
 * rows. Pull-up increments currentPage and asks for page 1 with currentPage × pageSize rows.
 * getAllOrderList fetches on the pool thread, then on the UI thread swaps the adapter data,
 * toggles the empty view and sets the pull mode from the static hasMore, which every instance
 * shares.
 */
package com.syvotix.chemishop.main;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseAppFragment;
import com.syvotix.chemishop.common.ui.PullToRefreshHelper;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.adapter.OrderListAdapter;
import com.syvotix.chemishop.main.model.OrderInfo;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshBase;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshListView;
import com.syvotix.chemishop.pulltorefresh.ViewCompat;
import com.syvotix.chemishop.web.WebRequestManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseAppFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Argument key for the order state, written by newInstance and read in onCreate.
	 */
	public static final String EXTRA_ORDER_STATE = "extra_order_state";

	/**
	 * Static, so every OrderFragment instance reads and writes this one flag. It is set after each
	 * load and read by setPtrListViewFoot, and onDestroy clears it.
	 */
	public static boolean hasMore = false;

	@ViewInject(R.id.order_pullrefreshview)
	private PullToRefreshListView mRefreshView;

	@ViewInject(R.id.order_data_empty_container)
	private LinearLayout mEmptyData;

	private OrderListAdapter mAdapter;

	private String mOrderState;
	/**
	 * Counts the pages shown. For example, after two pull-ups currentPage is 3, so the request is
	 * page 1 with 30 rows.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Set to true by pull-down and false by pull-up. It decides whether an empty reply clears the
	 * list or keeps the current rows.
	 */
	private boolean isRefresh = false;

	/**
	 * onCreateView can run again when the view is recreated. This flag limits the automatic load
	 * to the first time; later views reuse the adapter's data.
	 */
	private boolean isFrist = true;

	// Message that asks for the order list to be reloaded
	private int[] messages = { Constants.Message.MSG_MODIFY_ORDER_PRICE_SUCCESS };

	public static OrderFragment newInstance(String orderState) {
		OrderFragment f = new OrderFragment();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_ORDER_STATE, orderState);
		f.setArguments(bundle);
		return f;
	}

	@Override
	protected boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.Message.MSG_MODIFY_ORDER_PRICE_SUCCESS:
			// Reloads as the pull-up asks: page 1 holding every page loaded so far.
			getAllOrderList(mOrderState, 1, currentPage * pageSize);
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created once here with no data, so its rows outlive view recreation.
		mAdapter = new OrderListAdapter(getActivity(), null);
		// The fragment must be built through newInstance; without arguments, getArguments() is
		// null here.
		mOrderState = getArguments().getString(EXTRA_ORDER_STATE);
		registerMessages(messages);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vLayout = inflater.inflate(R.layout.ui_order_manager, null);
		ViewUtils.inject(this, vLayout);
		initView();
		return vLayout;
	}

	private void initView() {
		PullToRefreshHelper.initHeader(mRefreshView);
		PullToRefreshHelper.initFooter(mRefreshView);
		ViewCompat.disableOverScrollMode(mRefreshView);
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setAdapter(mAdapter);

		if (isFrist) {
			getAllOrderList(mOrderState, currentPage, pageSize);
			isFrist = false;
		}

		// On first creation the adapter is still empty, so the empty view stays visible until the
		// load finishes.
		if (mAdapter != null && mAdapter.getCount() > 0) {
			mEmptyData.setVisibility(View.GONE);
		} else {
			mEmptyData.setVisibility(View.VISIBLE);
		}

		mRefreshView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						OrderInfo info = (OrderInfo) parent.getAdapter()
								.getItem(position);
						// A null item at the clicked position is ignored.
						if (info != null) {
							OrderDetailsUI.startActivity(getActivity(),
									info.getOrderId());
						}
					}
				});
	}

	/**
	 * The parameters shadow the fields. The worker captures these final copies, so later changes
	 * to currentPage do not affect a request already running.
	 */
	private void getAllOrderList(final String orderState,
			final int currentPage, final int pageSize) {
		boolean isNetworkUnavailable = getBaseAppActivity()
				.showNetworkUnavailableIfNeed();
		if (!isNetworkUnavailable) {
			getBaseAppActivity().showWaitingDialog("正在加载中，请稍后...");
			CommonThreadPool.getThreadPool().submit(new Runnable() {
				@Override
				public void run() {
					final List<OrderInfo> list;
					final boolean more;
					// Each page keeps the hasmore of its own reply: the static flag is read under
					// the same lock as the request that set it.
					synchronized (OrderFragment.class) {
						list = WebRequestManager
							.getOrderList("store", "getOrderBystoreid",
									UserSettings.getAccountKey(), orderState,
									currentPage + "", pageSize + "");
						more = hasMore;
					}
					// getActivity() is called from the pool thread after the request returns.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getBaseAppActivity().dismissWaitingDialog();
							List<OrderInfo> curList = mAdapter.getOrderList();
							// A non-empty reply replaces the adapter's list outright. An empty
							// reply clears the list after a pull-down but keeps the existing rows
							// after a pull-up.
							if ((list != null) && (list.size() > 0)) {
								if (curList == null) {
									curList = new ArrayList<OrderInfo>();
								}
								curList = list;
							} else {
								if (isRefresh) {
									curList = null;
								}
							}
							if (curList == null || curList.size() <= 0) {
								mEmptyData.setVisibility(View.VISIBLE);
							} else {
								mEmptyData.setVisibility(View.GONE);
							}
							// The adapter is updated before the spinner stops.
							mAdapter.updateDateUI(curList);
							mRefreshView.onRefreshComplete();
							// hasMore must be assigned before setPtrListViewFoot, which reads it.
							hasMore = more;
							setPtrListViewFoot();
						}
					});
				}
			});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		// With currentPage reset to 1 this is 10, so the list shrinks back to the first page.
		int pageSize = currentPage * this.pageSize;
		isRefresh = true;
		getAllOrderList(mOrderState, currentPage, pageSize);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		List<OrderInfo> items = mAdapter.getOrderList();
		// With nothing listed there is nothing to extend, so the spinner just stops.
		if ((items == null) || (items.isEmpty())) {
			mRefreshView.onRefreshComplete();
		} else {
			isRefresh = false;
			currentPage++;
			int pageSize = currentPage * this.pageSize;
			getAllOrderList(mOrderState, 1, pageSize);
		}
	}

	/**
	 * An empty list, or hasMore false, allows only pull-down. A non-empty list with hasMore true
	 * allows both directions.
	 */
	private void setPtrListViewFoot() {
		List<OrderInfo> list = mAdapter.getOrderList();
		if ((list == null) || (list.size() == 0)) {
			mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else if (hasMore) {
			mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		} else if (mRefreshView != null) {
			if (!hasMore) {
				mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared flag so a new instance does not inherit this one's paging state.
		hasMore = false;
	}
}
