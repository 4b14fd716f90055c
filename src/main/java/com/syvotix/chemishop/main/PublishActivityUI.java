/*
 * Lets a merchant turn one goods item into a timed activity with a free-order quantity, then
 * submits it to the server. The launcher passes the goods id and name through the intent. On open,
 * the activity time slots are requested in the background when PublishManager holds none. The
 * start-time dialog sets mStartTime in seconds and, through its item callback, picks mActTime from
 * the same slot list. Pressing publish checks goods id, start time, quantity and slot in that
 * order, posts the request off the UI thread, and on success broadcasts a goods-state change and
 * closes.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.core.NetworkHelper;
import com.syvotix.chemishop.common.dialog.DialogUtil;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.manager.PublishManager;
import com.syvotix.chemishop.main.model.ActTimeInfo;
import com.syvotix.chemishop.utils.DateTimePickDialogUtil;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 设置活动商品
 */
public class PublishActivityUI extends BaseActivity {

	@ViewInject(R.id.act_setting_price)
	private TextView mActGoodPrice;
	@ViewInject(R.id.act_setting_start_time)
	private TextView mActStartDate;
	@ViewInject(R.id.act_setting_end_time)
	private TextView mActEndDate;
	@ViewInject(R.id.act_setting_name)
	private TextView mActGoodName;
	@ViewInject(R.id.act_setting_act_num)
	private EditText mActNum;

	/**
	 * Filled from the intent; an empty goods id blocks publishing.
	 */
	private String mGoodId, mGoodName;
	private final static String EXTRA_GOOD_ID = "extra_good_id";
	private final static String EXTRA_ADD_TIME = "extra_add_time";
	private final static String EXTRA_GOOD_NAME = "extra_good_name";

	/**
	 * Times in whole seconds since the epoch, 0 until a date is picked; only mStartTime is sent
	 * with the request.
	 */
	private long mStartTime, mEndTime;
	/**
	 * Value of the chosen activity time slot, null until a slot item is selected; publishing
	 * requires it.
	 */
	private String mActTime;
	private long overTime = 0;

	/**
	 * Preset text for the pickers; initData replaces both with the current time, and each picker
	 * callback stores the last chosen date back so the picker reopens there.
	 */
	private String initStartDateTime = "2016年5月7日 14:44"; // 初始化开始时间
	private String initEndDateTime = "2016年5月7日 14:44"; // 初始化结束时间

	/**
	 * Opening the screen through this puts in place the extras that initView reads.
	 */
	public static void startActivity(Context context, String goodId, String goodName, long overTime) {
		Intent intent = new Intent(context, PublishActivityUI.class);
		intent.putExtra(EXTRA_GOOD_ID, goodId);
		intent.putExtra(EXTRA_ADD_TIME, overTime);
		intent.putExtra(EXTRA_GOOD_NAME, goodName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_act_setting);
		// Injection must run before initView and initData, which touch the annotated views.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initView() {
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
		getHeader().getTextTitle().setText("设置活动商品");
		if (getIntent() != null) {
			mGoodId = getIntent().getStringExtra(EXTRA_GOOD_ID);
			mGoodName = getIntent().getStringExtra(EXTRA_GOOD_NAME);
			overTime = getIntent().getLongExtra(EXTRA_ADD_TIME, 0);
		}
		
		// Time slots are requested only when PublishManager's list is null or empty, so a list
		// filled earlier is reused.
		List<ActTimeInfo> list = PublishManager.getActTimeList();
		if(list == null || list.size() < 1){
			getActTimeList();
		}
	}

	private void initData() {
		mActGoodName.setText(mGoodName);
		// init date
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		initStartDateTime = df.format(date);
		initEndDateTime = df.format(date);
	}

	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}

	@OnClick({ R.id.act_setting_start_layout, R.id.act_setting_end_layout, R.id.act_publish_act_but })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_setting_start_layout: // 选择活动开始时间
			setActivityDate();
			break;
		case R.id.act_setting_end_layout: // 选择活动结束时间
			setEndDate();
			break;
		case R.id.act_publish_act_but:
			
			// Without a goods id no request is sent; break leaves the switch and the screen stays
			// open.
			if(TextHandleUtils.isEmpty(mGoodId)){
				showToast("设置异常");
				break;
			}
			
			// 设置为活动
			if (!TextHandleUtils.isEmpty(mStartTime + "") && mStartTime > 0) {

				// 免单抢购数量判断
				String actNum = mActNum.getText().toString().trim();
				if (!TextHandleUtils.isEmpty(actNum)) {
					int num;
					try {
						// Text like "12a" or a number beyond the int range throws and is reported;
						// "0" parses but is rejected below. The trimmed text, not num, is what
						// gets sent.
						num = Integer.valueOf(actNum);
					} catch (NumberFormatException e) {
						showToast("请输入正确的免单数量");
						break;
					}
					if (num <= 0) {
						showToast("请输入大于0的免单数量");
						break;
					}
				} else {
					showToast("请输入免单数量");
					break;
				}

				if (!TextHandleUtils.isEmpty(mActTime)) {
					// The end time goes out as an empty string; mEndTime is not part of the
					// request.
					publishSettingActGoods(mGoodId, mStartTime + "", "", mActTime, actNum);
				} else {
					showToast("请选择活动时间段");
					break;
				}

			} else {
				showToast("请输入活动开始时间");
			}
			break;
		}
	}

	/***
	 * 显示开始时间选择
	 */
	private void setStartDate() {
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, initStartDateTime);
		dateTimePicKDialog.dateTimePicKDialog(mActStartDate, new DateTimePickDialogUtil.onChooseDateLinstener() {
			@Override
			public void onChooseDate(Date date) {
				Log.i("debug", "onChoose  date: " + date + "  time: " + date.getTime());
				mStartTime = date.getTime() / 1000;
				SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				initStartDateTime = df.format(date);
			}
		});
	}
	
	/**
	 * Builds the slot display names in list order, skipping null entries; gives an empty list when
	 * PublishManager has none.
	 */
	private List<String> getActInfoList(){
		List<String> list = new ArrayList<String>();
		List<ActTimeInfo> actList = PublishManager.getActTimeList();
		if(actList != null){
			for(ActTimeInfo info : actList){
				if(info != null){
					list.add(info.getName());
				}
			}
			return list;
		}else{
			return list;
		}
		
	}

	/***
	 * 显示开始时间及活动时间段选择
	 */
	private void setActivityDate() {
		List<String> items = getActInfoList();

		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, initStartDateTime);
		// One dialog picks both the date and the slot; the date callback sets mStartTime and the
		// item callback sets mActTime independently, so either can be chosen without the other.
		dateTimePicKDialog.dateTimePickActDialog(mActStartDate, items,new DateTimePickDialogUtil.onChooseDateLinstener() {
			@Override
			public void onChooseDate(Date date) {
				// Integer division drops the milliseconds: 90,500 ms becomes 90 s.
				mStartTime = date.getTime() / 1000;
				SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				initStartDateTime = df.format(date);
				Log.i("debug", "onChooseDate:  date: " + date.getDate() + "  time: " + date.getTime());
			}
		},new DialogUtil.OnConfirmAndCancelListener(){

			@Override
			public void confirm() {}

			@Override
			public void cancel() {}

			@Override
			public void onItemSelected(int index) {
				Log.i("debug", "onItemSelected:  index: " + index);
				
				// The index is looked up in PublishManager's list; an out-of-range index or a null
				// entry leaves the previous mActTime in place.
				List<ActTimeInfo> list = PublishManager.getActTimeList();
				if(list != null && index < list.size()){
					ActTimeInfo info = list.get(index);
					if(info != null)
					mActTime = info.getValue();
				}

			}

			@Override
			public void onDismiss() {
				
			}
			
		});
	}

	/***
	 * 显示结束时间选择
	 */
	private void setEndDate() {
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, initStartDateTime);
		dateTimePicKDialog.dateTimePicKDialog(mActEndDate, new DateTimePickDialogUtil.onChooseDateLinstener() {
			@Override
			public void onChooseDate(Date date) {
				Log.i("debug", "onChoose  date: " + date + "  time: " + date.getTime());
				mEndTime = date.getTime() / 1000;
				SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				initEndDateTime = df.format(date);
			}
		});
	}

	private void getActTimeList() {
		
		// Runs only when connected; the call's result is not used here, and the slots are read
		// from PublishManager each time the dialog opens.
		if (NetworkHelper.isConnected(PublishActivityUI.this)) {
			CommonThreadPool.getThreadPool().submit(new Runnable() {
				@Override
				public void run() {
					WebRequestManager.getActivityTimeInfo("store", "getRobBuyTime");
				}
			});
		}

	}

	private void publishSettingActGoods(final String goodId, final String startTime, final String endTime,
			final String actTime, final String actNum) {
		// Returns before any dialog or request when the network check reports true.
		if (showNetworkUnavailableIfNeed()) {
			return;
		}
		showWaitingDialog("正在操作，请稍后...");
		// The request runs on the pool thread; its result is handed back through runOnUiThread
		// because dialogs and toasts must be touched on the UI thread.
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			@Override
			public void run() {
				final WebResultInfo info = WebRequestManager.settingActivityGoods("store", "addActivity", goodId,
						startTime, endTime, actTime, actNum);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitingDialog();
						String result = "";
						boolean isSuccess = false;
						// A null result counts as failure with an empty message, which falls back
						// to the default failure text below.
						if (info != null) {
							isSuccess = info.isSuccess();
							result = info.getMessage();
						}
						if (isSuccess) {
							// 通知刷新商品列表
							Intent intent = new Intent();
							// Listeners of the goods list are told to refresh before this screen
							// finishes.
							intent.setAction(Constants.ACTION_GOODS_STATE_CHANGE);
							LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

							showToast("设为活动成功");

							finish();

						} else {
							if (TextHandleUtils.isEmpty(result)) {
								result = "设为活动商品失败，请重试";
							}
							showToast(result);
						}
					}
				});
			}
		});
	}
}
