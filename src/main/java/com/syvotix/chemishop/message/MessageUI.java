/*
 * Shows the store's messages in a pull-to-refresh list. The first load and both pull handlers go
 * through getMessageList. It fetches on the shared thread pool, then on the UI thread swaps the
 * adapter's list, shows or hides the empty label and resets the pull mode. The fields currentPage
 * and isRefresh carry the pull direction into that callback. The static
 * MessageManager.hasMoreMessage decides whether pull-up stays enabled.
 */
package com.syvotix.chemishop.message;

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
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.ui.PullToRefreshHelper;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.message.adapter.MessageListAdapter;
import com.syvotix.chemishop.message.manager.MessageManager;
import com.syvotix.chemishop.message.model.MessageInfo;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshBase;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshListView;
import com.syvotix.chemishop.pulltorefresh.ViewCompat;
import com.syvotix.chemishop.web.WebRequestManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MessageUI extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	@ViewInject(R.id.message_data_empty)
	private TextView mEmptyData;
	
	@ViewInject(R.id.message_pullrefreshview)
	private PullToRefreshListView mRefreshView;
	
	private MessageListAdapter mAdapter;
	
	/**
	 * Number of pages shown so far; each request asks for page "1" sized currentPage * pageSize.
	 */
	private int currentPage = 1;
	
	private int pageSize = 10;
	
	/**
	 * True for the first load and pull-down, false for pull-up; decides whether an empty result
	 * clears the list and whether a failed pull-up rolls currentPage back.
	 */
	private boolean isRefresh = true;
	
	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}

	public static void startActivity(Context context){
		Intent intent = new Intent(context,MessageUI.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_message_list);
		ViewUtils.inject(this);
		initView();
		UserSettings.setUnReadMessageCount(0);
		MessageProxy.sendEmptyMessage(Constants.Message.NOTIFY_MSG_RESULT);
	}
	
	

	private void initView() {
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
		getHeader().getTextTitle().setText("消息通知");
		PullToRefreshHelper.initHeader(mRefreshView);
		PullToRefreshHelper.initFooter(mRefreshView);
		ViewCompat.disableOverScrollMode(mRefreshView);
		mRefreshView.setOnRefreshListener(this);
		mAdapter = new MessageListAdapter(this, null);
		mRefreshView.setAdapter(mAdapter);
		getMessageList("1",pageSize+"");
		
	}



	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.i("devlog", "onPushDown");
		// Pull-down goes back to one page, so the next result of at most 10 items replaces any
		// extra pages loaded before.
		currentPage =1;
		int totalPage = currentPage * pageSize;
		isRefresh = true;
		getMessageList("1", totalPage+"");
	}
	
	

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.i("devlog", "onPushTo ");
		List<MessageInfo> list = mAdapter.getMessageList();
		// Pull-up with nothing listed fetches nothing and only stops the indicator.
		if(list!=null && !list.isEmpty()){
			Log.i("devlog", "onPushTo111 ");
			isRefresh = false;
			// Example: from currentPage 2 this becomes 3 and requests page "1" with size "30".
			currentPage=currentPage+1;
			// the whole list is reloaded with a page size covering all pages seen so far
			int totalPage = currentPage * pageSize;
			getMessageList("1", totalPage+"");
			
		}else{
			mRefreshView.onRefreshComplete();
		}
	}


	/**
	 * The pageSize parameter shadows the field and is the total row count as a string.
	 */
	private void getMessageList(final String page,final String pageSize) {
		if (showNetworkUnavailableIfNeed()) {
			// Nothing is loaded: a pull-up gives back its page, and the pull indicator stops.
			if (!isRefresh) {
				currentPage = currentPage - 1;
			}
			mRefreshView.onRefreshComplete();
			return;
		}
		showWaitingDialog("正在加载，请稍后...");
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			@Override
			public void run() {
				final List<MessageInfo> list = WebRequestManager.getMessageList("store", "storeMsg", UserSettings.getAccountKey(), page, pageSize);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						List<MessageInfo> curList=  mAdapter.getMessageList();
						// A non-empty result replaces the whole list, since each request covers
						// every page shown; an empty one clears it on refresh but keeps the
						// current rows on pull-up.
						if (list != null && list.size() > 0) {
							if (curList == null) {
								curList = new ArrayList<MessageInfo>();
							}
							curList = list;
						} else {
							if (isRefresh) {
								curList = null;
							}
						}
						if (curList != null && curList.size() > 0) {
							mEmptyData.setVisibility(View.GONE);
						} else {
							mEmptyData.setVisibility(View.VISIBLE);
						}
						dismissWaitingDialog();
						mAdapter.updateDataUI(curList);
						mRefreshView.onRefreshComplete();
						// Must follow updateDataUI, because the mode is chosen from the adapter's
						// new list.
						setPtrListViewFoot();
					}
				});
			}
		});
	}
	
	/**
	 * An empty list allows only pull-down; a non-empty list also allows pull-up while
	 * MessageManager.hasMoreMessage is true.
	 */
	private void setPtrListViewFoot() {
		List<MessageInfo> list = mAdapter.getMessageList();
		
		if(list == null || list.size() == 0){
			mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		}else if(MessageManager.hasMoreMessage){
			mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		}else if(mRefreshView != null && !MessageManager.hasMoreMessage){
			mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is static, so it is cleared here to keep the next opening of this screen from
		// inheriting it.
		MessageManager.hasMoreMessage=false;
	}
	
}
