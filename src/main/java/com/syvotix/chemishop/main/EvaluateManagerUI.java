/*
 * Shows the store's comment list with its average grade in a pull-to-refresh list. onCreate
 * injects views, builds a list header for the grade, then loads the first page; pulls and the
 * SUBMIT_ECOMMENT_SUCCESS message call getEvaluateList again. Every request asks the server for
 * page 1 and widens only its size, so each response replaces the whole adapter list rather than
 * appending to it. After each load, setPtrListViewFoot enables pulling up only while the list is
 * non-empty and the static hasMore flag is set.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.ui.PullToRefreshHelper;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.adapter.EvaluateAdapter;
import com.syvotix.chemishop.main.model.EvaluateInfo;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshBase;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshListView;
import com.syvotix.chemishop.pulltorefresh.ViewCompat;
import com.syvotix.chemishop.web.WebRequestManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 
 * @see 描述:评论管理界面
 */
public class EvaluateManagerUI extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.evaluate_pullrefreshview)
	private PullToRefreshListView mRefreshView;

	private EvaluateAdapter mAdapter;

	/**
	 * Number of pages shown, not the page sent: with pageSize 10, currentPage 3 requests page 1
	 * with 30 items.
	 */
	private int currentPage = 1;

	private int pageSize = 10;

	/**
	 * Static, read by setPtrListViewFoot and cleared in onDestroy; this class never sets it to
	 * true.
	 */
	public static boolean hasMore = false;
	
	/**
	 * Set true by pull-down and false by pull-up; an empty response clears the list only when it
	 * is true.
	 */
	private boolean isRefresh = false;

	@ViewInject(R.id.evaluate_top_ratingbar)
	private RatingBar mRatingBar;

	@ViewInject(R.id.evaluate_top_grade)
	private TextView mEvaluateGrade;

	/**
	 * Static grade written to the header when a non-empty list arrives, reset to 0 in onDestroy.
	 */
	public static float mGrade;

	/**
	 * Header row holding the grade; it is shown only when the list has items, the opposite of
	 * mEmptyData.
	 */
	View view;
	@ViewInject(R.id.evaluate_data_empty_container)
	private LinearLayout mEmptyData;
	
	/**
	 * Registered in initDate so that handleMessage reloads the list after a reply is posted.
	 */
	private int[] messages = new int[] {
			Constants.Message.SUBMIT_ECOMMENT_SUCCESS,
	};
	
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, EvaluateManagerUI.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_evaluate_list);
		ViewUtils.inject(this);
		initView();
		initDate();
	}

	/**
	 * 
	 * @see 描述:初始化view
	 */
	private void initView() {
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
		getHeader().getTextTitle().setText("评价管理");
		PullToRefreshHelper.initHeader(mRefreshView);
		PullToRefreshHelper.initFooter(mRefreshView);
		ViewCompat.disableOverScrollMode(mRefreshView);
		initHeader();
		mRefreshView.setOnRefreshListener(this);
		// Starts with no list, so a pull-up before any data arrives only stops the spinner.
		mAdapter = new EvaluateAdapter(this, null);
		mRefreshView.setAdapter(mAdapter);
	}

	/**
	 * 
	 * @see 描述:初始化数据
	 */
	private void initDate() {
		registerMessages(messages);
		getEvaluateList(currentPage, pageSize);
	}

	/**
	 * 
	 * @see 描述:初始化listview头部动布局
	 */
	private void initHeader() {
		view = LayoutInflater.from(this).inflate(R.layout.ui_evaluate_header, null);
		// Replaces the injected rating views with the ones in the inflated header, so grade
		// updates land in the list header.
		mRatingBar = (RatingBar) view.findViewById(R.id.evaluate_top_ratingbar);
		mEvaluateGrade = (TextView) view.findViewById(R.id.evaluate_top_grade);
		mRefreshView.getRefreshableView().addHeaderView(view);
		view.setVisibility(View.GONE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.i("EvaluateManagerUI", "onPushDown");
		currentPage = 1;
		// Always 10 items: pull-down drops any extra pages loaded by earlier pull-ups.
		int number = currentPage * pageSize;
		isRefresh = true;
		getEvaluateList(1, number);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.i("EvaluateManagerUI", "onPushupTor");
		List<EvaluateInfo> curList = mAdapter.getEvaluateList();
		if (curList == null || curList.isEmpty()) {
			mRefreshView.onRefreshComplete();
			return;
		} else {
			Log.i("EvaluateManagerUI", "onPushupTor  111");
			isRefresh = false;
			currentPage++;
			int number = currentPage * pageSize;
			// Going to page 2 becomes a request for page 1 with 20 items, so the rows already
			// loaded come back along with the new ones.
			getEvaluateList(1, number);
		}
	}

	/**
	 * 
	 * @see 描述:获取评论列表
	 */
	private void getEvaluateList(final int page, final int pageSize) {
		if (!showNetworkUnavailableIfNeed()) {
			showWaitingDialog("正在加载中，请稍后...");
			CommonThreadPool.getThreadPool().submit(new Runnable() {
				@Override
				public void run() {
					final List<EvaluateInfo> list = WebRequestManager.getEvluateList("store", "getCommentList", UserSettings.getAccountKey(), page + "", pageSize + "");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissWaitingDialog();
							List<EvaluateInfo> curList = mAdapter.getEvaluateList();
							if (list != null && list.size() > 0) {
								// A non-empty response replaces the shown list outright.
								curList = list;
								mRatingBar.setRating(mGrade);
								mEvaluateGrade.setText(mGrade + "分");
							} else if (isRefresh) {
								curList = null;
							}
							
							if(curList != null && curList.size()>0){
								mEmptyData.setVisibility(View.GONE);
								view.setVisibility(View.VISIBLE);
							}else{
								mEmptyData.setVisibility(View.VISIBLE);
								view.setVisibility(View.GONE);
							}
							
							mAdapter.updateDateUI(curList);
							mRefreshView.onRefreshComplete();
							setPtrListViewFoot();
						}
					});
				}
			});

		} else {
			// nothing asked: a pull-up's page is not reached, and the spinner stops
			if (!isRefresh && currentPage > 1) {
				currentPage--;
			}
			mRefreshView.onRefreshComplete();
		}
	}

	private void setPtrListViewFoot() {
		List<EvaluateInfo> curList = mAdapter.getEvaluateList();
		if (curList == null || curList.size() == 0) {
			mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			if (hasMore) {
				mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				if (mRefreshView != null && !hasMore) {
					mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		}
	}
	
	@Override
	protected boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.Message.SUBMIT_ECOMMENT_SUCCESS:
			// isRefresh keeps its last value here, so an empty answer clears the list only if the
			// last pull was downward.
			currentPage = 1;
			getEvaluateList(1, pageSize);
			break;

		default:
			break;
		}
		return false;
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the statics so the next instance starts without a stale grade or pull-up mode.
		hasMore = false;
		mGrade = 0;
	}
}
