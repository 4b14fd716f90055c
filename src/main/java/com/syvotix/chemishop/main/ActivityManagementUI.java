/*
 * Lists the store's activities in a pull-to-refresh list and reloads them when an activity is
 * handled elsewhere. getActivityList fetches the list for the account key on a pool thread, then
 * on the UI thread passes it to the adapter, toggles the empty-data text and sets the list's pull
 * modes. Pull-down resets to page 1 and marks the load as a refresh; pull-up advances currentPage.
 * A successful HANDLE_ACT_RESULT message repeats the load as a refresh. The static hasMore flag
 * decides whether pull-up stays enabled and is cleared in onDestroy.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.ui.PullToRefreshHelper;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.adapter.ActListAdapter;
import com.syvotix.chemishop.main.model.ActivityGoodInfo;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshBase;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshListView;
import com.syvotix.chemishop.pulltorefresh.ViewCompat;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagementUI extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	@ViewInject(R.id.act_pullrefreshview)
	private PullToRefreshListView mRefreshView;
	@ViewInject(R.id.act_data_empty)
	private TextView mEmptyData;
	
	/**
	 * Static, so one value is shared by every instance. While it is false, setPtrListViewFoot
	 * allows only pull-down.
	 */
	public static boolean hasMore = false;
	private ActListAdapter mAdapter;
	/**
	 * Page counter starting at 1. Pull-up increments it, pull-down resets it, and a load skipped
	 * for lack of network rolls a pull-up back.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * True for a full reload (pull-down or a handled activity); in that case an empty response
	 * clears the list instead of keeping the old rows.
	 */
	private boolean isRefresh = false;

    private int[] messages = {
    		Constants.Message.HANDLE_ACT_RESULT
    };

	@Override
	protected boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.Message.HANDLE_ACT_RESULT:
			// Result sent along with the message; nothing happens when it is null or unsuccessful.
			WebResultInfo result = (WebResultInfo) msg.obj;
			Log.i("dev_user", "handleMessage :  ");
			if (result != null) {
				boolean isSuccess = result.isSuccess();
				Log.i("dev_user", "handleMessage : issuccess:  "+isSuccess);
				if (isSuccess) {
					isRefresh = true;
					// Reloads as a refresh at the current page, for example currentPage 2 passes a
					// total of 20.
					getActivityList(currentPage, currentPage*pageSize);
				}
			}
			break;

		default:
			break;
		}
		return false;
	}
    
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ActivityManagementUI.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_manager);
        // Injection must run before initView, which uses the @ViewInject fields.
        ViewUtils.inject(this);
        initView();
    }
    
    private void initView() {
        initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.ICON);
        getHeader().getTextTitle().setText("活动管理");
        //list加载
        PullToRefreshHelper.initHeader(mRefreshView);
        PullToRefreshHelper.initFooter(mRefreshView);
        //禁止JB以上OverScroll
        ViewCompat.disableOverScrollMode(mRefreshView);
        mRefreshView.setOnRefreshListener(this);
    	// The adapter starts with no list, so the first load decides whether the empty text shows.
    	mAdapter = new ActListAdapter(this, null);
        mRefreshView.setAdapter(mAdapter);
    	// First load; isRefresh is still false here, so an empty response leaves the adapter's
    	// list unchanged.
    	getActivityList(currentPage, pageSize);
        registerMessages(messages);
    }
    
    private void getActivityList(final int page,final int pageSize) {
    	if (!showNetworkUnavailableIfNeed()) {
            showWaitingDialog("正在加载中，请稍后...");
            CommonThreadPool.getThreadPool().submit(new Runnable() {
                
                @Override
                public void run() {
                    // Fetched with the account key only, on the pool thread; the views are touched
                    // only inside runOnUiThread.
                    final List<ActivityGoodInfo> list = WebRequestManager.getActivityList("store","getActivityList",UserSettings.getAccountKey());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitingDialog();
                            List<ActivityGoodInfo> curList = mAdapter.getActList();
                            // A non-empty response replaces the shown list. An empty or null one
                            // clears it only on a refresh; otherwise the current rows stay.
                            if (list != null && list.size() > 0) {
                            	if (curList == null) {
                            		curList = new ArrayList<ActivityGoodInfo>();
                            	}
                            	curList = list;
                            }else if (isRefresh) {
                            	curList = null;
							}
                            if (curList != null && curList.size() > 0){
                            	mEmptyData.setVisibility(View.GONE);
                            }else{
                            	mEmptyData.setVisibility(View.VISIBLE);
                            }
                            // setPtrListViewFoot reads the adapter's list, so it must come after
                            // updateDateUI.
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


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		// With pageSize 10 this is 10, the first page's worth of rows.
		int totalPage = currentPage*pageSize;
		isRefresh = true;
		getActivityList( currentPage, totalPage);
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		List<ActivityGoodInfo> list = mAdapter.getActList();
		// Pull-up on an empty list only stops the spinner and leaves currentPage unchanged.
		if (list == null || list.isEmpty()) {
			mRefreshView.onRefreshComplete();
			return;
		}
		isRefresh = false;
		currentPage++;
		int totalPage = currentPage*pageSize;
		// Asks from page 1 for every row up to the new page, for example going from page 1 to page
		// 2 passes a total of 20.
		getActivityList( 1, totalPage);
	}
	
	/* 
	 * 设置ListView的脚底
	 */
	private void setPtrListViewFoot() {
		List<ActivityGoodInfo> list = mAdapter.getActList();
		//list为空时禁用上拉加载更多
		if (list == null || list.size() == 0) {
			// With nothing shown, pull-up is turned off whatever hasMore holds.
			mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else {
			if (hasMore) {
				mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}else if (mRefreshView != null && !hasMore) {
				mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static flag so the next instance starts with pull-up off.
		hasMore = false;
	}
    

    
}
