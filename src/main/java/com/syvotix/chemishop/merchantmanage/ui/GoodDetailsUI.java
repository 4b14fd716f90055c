/*
 * Shows an existing goods record in editable fields, checks the edits and submits them to the
 * server on a worker thread. startActivity stores the model in a static field before launching.
 * onCreate binds the views, starts loading the category list and then copies the model into the
 * fields and the four category fields. A header right-button click runs checkPublishValid, which
 * builds a PublishInfo and passes it to publishService. On success publishService sends a local
 * broadcast and closes the screen.
 */
package com.syvotix.chemishop.merchantmanage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.manager.PublishManager;
import com.syvotix.chemishop.main.model.KindInfo;
import com.syvotix.chemishop.main.model.PublishInfo;
import com.syvotix.chemishop.merchantmanage.listener.OnSelectKindListener;
import com.syvotix.chemishop.merchantmanage.model.GoodsModel;
import com.syvotix.chemishop.utils.DialogUtil;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class GoodDetailsUI extends BaseActivity 
{
	/**
	 * Intent extra key; startActivity stores the model's category name under it.
	 */
	private final static String EXTRA_TITLE = "extra_title";
	@ViewInject(R.id.publish_service_title ) private EditText mEditServiceName;
	@ViewInject(R.id.publish_service_type_title ) private TextView mEditServiceType;
	@ViewInject(R.id.service_project_item) private EditText mEditServiceProject;
	@ViewInject(R.id.service_detail_item ) private EditText mEditServiceTool;
	@ViewInject(R.id.publish_service_original_price ) private EditText mEditServiceOrlPrice;
	@ViewInject(R.id.publish_service_price) private EditText mEditServicePrice;

	/**
	 * Static, so one value is shared by every instance and keeps the last model passed to
	 * startActivity until the next call.
	 */
	private static GoodsModel mGoodsModel;
	private List<KindInfo> mAllKindList = new ArrayList<KindInfo>();
	private String mTitleName;
	/**
	 * Category id and name plus parent id and name. They are seeded by showRepublishData and
	 * overwritten by the kind dialog callback, and checkPublishValid refuses to publish while
	 * either id is empty.
	 */
	private String mGcId, mGcName, mGcParentId, mGcParentName;	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_good_details);
		ViewUtils.inject(this);
		initView();
		// Must follow ViewUtils.inject and initView, because it writes into the injected view
		// fields.
		showRepublishData();
	}
	/**
	 * Entry point for this screen; model must be non-null, since getGc_name is read for the intent
	 * extra.
	 */
	public static void startActivity(Context context,GoodsModel model) 
	{
		mGoodsModel = model;
		Intent intent = new Intent(context, GoodDetailsUI.class);
		intent.putExtra(EXTRA_TITLE, model.getGc_name());
		context.startActivity(intent);
	}
	private void showRepublishData() 
	{
		if (mGoodsModel != null) 
		{
			mEditServiceName.setText(mGoodsModel.getGoods_name() == null ? "" : mGoodsModel.getGoods_name());
			mEditServiceOrlPrice.setText( mGoodsModel.getGoods_marketprice());
			mEditServicePrice.setText(mGoodsModel.getGoods_price());
			// The label reads child category name, a dash, then parent name, e.g. "Wash-Car care".
			mEditServiceType.setText(mGoodsModel.getGc_name() + "-"
							+ mGoodsModel.getGc_parent_name());
			mEditServiceProject.setText(mGoodsModel.getGoods_project());
			mEditServiceTool.setText(mGoodsModel.getGoods_tool());
			mGcId = mGoodsModel.getGc_id();
			mGcName = mGoodsModel.getGc_name();
			mGcParentId = mGoodsModel.getGc_parent_id();
			mGcParentName = mGoodsModel.getGc_parent_name();
			Log.i("devlog", "showRepublishDate: project: "+mGoodsModel.getGoods_project()+"  tool: "+mGoodsModel.getGoods_tool());
		}
	}
	private void initView() {
		mTitleName = "商品详情";
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
		getHeader().getTextTitle().setText(mTitleName);
		// Starts the category list fetch; it runs in the background while the fields are filled.
		getShopServiceItem();
	}
	@Override
	public void onHeaderRightButtonClick(View view)
	{
		checkPublishValid();
	}
	@OnClick(R.id.publish_service_type_title)
	public void onClick(View v) 
	{
	}
	/**
	 * Checks the trimmed fields in order and stops at the first empty one with a toast. Then it
	 * parses both prices and compares them, e.g. original "50" with price "60" gives 50 - 60 < 0
	 * and the price-too-high toast. Original "0" with price "0" passes that test but fails
	 * orlPrice <= 0.
	 */
	private void checkPublishValid() 
	{
		String serviceName = mEditServiceName.getText().toString().trim();
		String serviceProject = mEditServiceProject.getText().toString().trim();
		String serviceTool = mEditServiceTool.getText().toString().trim();
		String originalPrice = mEditServiceOrlPrice.getText().toString().trim();
		String price = mEditServicePrice.getText().toString().trim();
		if (TextHandleUtils.isEmpty(serviceName)) 
		{
			showToast("请输入服务名称");
		}
		else if (TextHandleUtils.isEmpty(serviceProject)) 
		{
			showToast("请输入服务项目");
		} 
		else if (TextHandleUtils.isEmpty(serviceTool)) 
		{
			showToast("请输入服务材料");
		}
		else if (TextHandleUtils.isEmpty(originalPrice))
		{
			showToast("请输入原价");
		}
		else if (TextHandleUtils.isEmpty(price)) 
		{
			showToast("请输入优惠价");
		} 
		else if (TextHandleUtils.isEmpty(mGcId)
				|| TextHandleUtils.isEmpty(mGcParentId)) 
		{
			showToast("选择服务类型出错，请重新选择");
		}
		else 
		{
			float orlPrice = 0;
			float xprice = 0;
			// Text such as "abc" makes Float.valueOf throw; the handler shows a toast and returns
			// before anything is sent.
			try 
			{
				if (!TextHandleUtils.isEmpty(originalPrice)) 
				{
					orlPrice = Float.valueOf(originalPrice);
				}
				if (!TextHandleUtils.isEmpty(price)) 
				{
					xprice = Float.valueOf(price);
				}
			}
			catch (NumberFormatException e) 
			{
				showToast("请输入正确的价格");
				return;
			}
			if (orlPrice - xprice < 0) 
			{
				showToast("车秘价不能大于门市价");
			}
			else if (orlPrice <= 0) 
			{
				showToast("门市价要大于0元");
			} 
			else if (xprice <= 0) 
			{
				showToast("车秘价要大于0元");
			} 
			else 
			{
				// The prices are sent as the trimmed strings the user typed, not as the parsed
				// floats.
				PublishInfo publishInfo = new PublishInfo();
				publishInfo.setGoodName(serviceName);
				publishInfo.setOrlginalPrice(originalPrice);
				publishInfo.setPrice(price);
				publishInfo.setGcId(mGcId);
				publishInfo.setGcName(mGcName);
				publishInfo.setGcParentId(mGcParentId);
				publishInfo.setGcParentName(mGcParentName);
				publishInfo.setServiceProject(serviceProject);
				publishInfo.setServiceTool(serviceTool);
				// A goods id is attached only when a model was supplied at launch.
				if (mGoodsModel != null) 
				{
					publishInfo.setGoodId(mGoodsModel.getGoods_id());
				}
				publishService(publishInfo);
			}
		}
	}
	/**
	 * Reads the cached category list from PublishManager and shows a two-level chooser. The first
	 * level becomes the parent id and name and the second the child id and name. If either level
	 * is null, the selection is ignored and the previous category stays.
	 */
	private void showSelectKindDialog() 
	{
		mAllKindList = PublishManager.getShopServiceItemList();
		DialogUtil.getInstance(this).showChoiceKindDialog(this,mEditServicePrice,mAllKindList, new OnSelectKindListener()
						{
							@Override
							public void onKindSelected(KindInfo firstInfo,KindInfo secondInfo) 
							{
								if (firstInfo == null || secondInfo == null) 
								{
									return;
								}
								mEditServiceType.setText(firstInfo.getKindName() + "-"+ secondInfo.getKindName());
								mGcId = secondInfo.getChildKindId();
								mGcName = secondInfo.getKindName();
								mGcParentId = firstInfo.getChildKindId();
								mGcParentName = firstInfo.getKindName();
							}
						});
	}

	/**
	 * Returns at once when the network check reports no connection, leaving mAllKindList as it
	 * was. Otherwise the request runs on the pool and the outcome is applied on the UI thread. On
	 * failure only the dialog is dismissed and the old list is kept.
	 */
	private void getShopServiceItem() 
	{
		if (showNetworkUnavailableIfNeed()) 
		{
			return;
		}
		showWaitingDialog("数据加载中...", Constants.PPCP_TIMEOUT);
		CommonThreadPool.getThreadPool().submit(new Runnable() 
		{
			@Override
			public void run() 
			{
				final boolean isSuccess = WebRequestManager.getShopServiceItem("store", "getGcidList");
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						dismissWaitingDialog();
						if (isSuccess)
						{
							mAllKindList = PublishManager.getShopServiceItemList();
						}
					}
				});
			}
		});
	}

	/**
	 * Sends the info with the "store"/"addGoodsV2" arguments on the thread pool and handles the
	 * reply on the UI thread. A null result and an unsuccessful result both show the same retry
	 * toast and keep the screen open.
	 */
	private void publishService(final PublishInfo info) 
	{
		if (showNetworkUnavailableIfNeed())
		{
			return;
		}
		showWaitingDialog("正在发布中,请稍后...");
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			@Override
			public void run() {
				final WebResultInfo resultInfo = WebRequestManager.publishGoodInfo("store", "addGoodsV2",info);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitingDialog();
						if (resultInfo != null) {
							boolean isSuccess = resultInfo.isSuccess();
							if (isSuccess) {
								Intent intent = new Intent();
								// Local broadcast with ACTION_GOODS_STATE_CHANGE, so receivers
								// registered through LocalBroadcastManager for this action are
								// told that goods changed.
								intent.setAction(Constants.ACTION_GOODS_STATE_CHANGE);
								LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
								showToast("发布成功");
								finish();
							} else {
								showToast("发布失败，请重试");
							}
						}
						else {
							showToast("发布失败，请重试");
						}
					}
				});
			}
		});
	}
	@Override
	protected boolean handleMessage(Message msg) {
		// No handler messages are processed here.
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key first closes an open loop-select dialog, if dismissLoopSelectDialog reports
		// one, and consumes the event; otherwise normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK&& com.syvotix.chemishop.common.dialog.DialogUtil.dismissLoopSelectDialog()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
