/*
 * Collects a shop service's name, items, materials, prices and two-level category, then publishes
 * it to the server, either as a new entry or as a republish of an existing goods item. The static
 * mGoodsModel carries the item to republish: republishGoods sets it, startActivity clears it
 * before launching, and onCreate copies its fields into the form. On open, the category tree is
 * fetched in the background into PublishManager; the type picker reads it from there and stores
 * the chosen child and parent ids. The header's right button checks the form and sends it off the
 * UI thread, broadcasting a goods-state change and closing on success.
 */
package com.syvotix.chemishop.main;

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
import com.syvotix.chemishop.utils.ConvertUtil;
import com.syvotix.chemishop.utils.DialogUtil;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店服务发布页面
 */
public class PublishGoodServiceUI extends BaseActivity {

	private final static String EXTRA_TITLE = "extra_title"; // 标题
	private final static String EXTRA_GC_TYPE = "extra_gc_type"; // 类型

	@ViewInject(R.id.publish_service_title)
	private EditText mEditServiceName; // 服务名称
	@ViewInject(R.id.service_project_item)
	private EditText mEditServiceProject; // 服务项目
	@ViewInject(R.id.service_detail_item)
	private EditText mEditServiceTool; // 服务材料
	@ViewInject(R.id.publish_service_original_price)
	private EditText mEditServiceOrlPrice; // 原价
	@ViewInject(R.id.publish_service_price)
	private EditText mEditServicePrice; // 优惠价
	
	@ViewInject(R.id.publish_service_type_title)
	private TextView mEditServiceType; // 服务类型
	
	private String mTitleName;

	/**
	 * The chosen child category (mGcId, mGcName) and its parent (mGcParentId, mGcParentName), set
	 * by the type dialog or copied from a republished item; both ids must be non-empty to publish.
	 */
	private String mGcType;
	private String mGcId;
	private String mGcName;
	private String mGcParentId;
	private String mGcParentName;

	/**
	 * Cached category tree, refreshed from PublishManager after loading and again each time the
	 * picker opens.
	 */
	private List<KindInfo> mAllKindList = new ArrayList<KindInfo>();
	
	/**
	 * Static, so it outlives one screen and is shared by every instance; whichever launcher ran
	 * last decides whether the form is prefilled and whether a goods id is sent.
	 */
	private static GoodsModel mGoodsModel = null;

	public static void startActivity(Context context, String title, String gcType) {
		// 新发布时不沿用上次重新发布的商品
		mGoodsModel = null;
		Intent intent = new Intent(context, PublishGoodServiceUI.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_GC_TYPE, gcType);
		context.startActivity(intent);
	}
	
	public static void republishGoods(Context context, GoodsModel goodsModel){
		mGoodsModel = goodsModel;
		Intent intent = new Intent(context, PublishGoodServiceUI.class);
		// For a republish the title extra carries the category name and the type extra carries the
		// category id.
		intent.putExtra(EXTRA_TITLE, goodsModel.getGc_name());
		intent.putExtra(EXTRA_GC_TYPE, goodsModel.getGc_id());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_publish_good_service);
		ViewUtils.inject(this);
		initView();
		// Runs after initView so the prefilled values land in the form; the category ids come
		// along so the item can be published again without reopening the picker.
		showRepublishData();
	}
	
	private void showRepublishData(){
		if(mGoodsModel != null){
			mEditServiceName.setText(mGoodsModel.getGoods_name() == null ? "" : mGoodsModel.getGoods_name());
			mEditServiceOrlPrice.setText(mGoodsModel.getGoods_marketprice());
			mEditServicePrice.setText(mGoodsModel.getGoods_price());
			// Shown here as child-parent, whereas the picker writes parent-child.
			mEditServiceType.setText(mGoodsModel.getGc_name() + "-" + mGoodsModel.getGc_parent_name());
			mEditServiceProject.setText(mGoodsModel.getGoods_project());
			mEditServiceTool.setText(mGoodsModel.getGoods_tool());
			
			mGcId = mGoodsModel.getGc_id();
			mGcName = mGoodsModel.getGc_name();
			mGcParentId = mGoodsModel.getGc_parent_id();
			mGcParentName = mGoodsModel.getGc_parent_name();
			
			Log.i("debug", "showRepublishDate: project: " + mGoodsModel.getGoods_project() + "  tool: " + mGoodsModel.getGoods_tool());
		}
	}

	private void initView() {
		mTitleName = "发布";
		if (getIntent() != null) {
			// The default title is replaced even when the extra is absent, since getStringExtra
			// then returns null.
			mTitleName = getIntent().getStringExtra(EXTRA_TITLE);
			mGcType = getIntent().getStringExtra(EXTRA_GC_TYPE);
		}
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.TEXT);
		getHeader().getRightTextButton().setText("确认发布");
		getHeader().getTextTitle().setText(mTitleName);
		
		// Categories are fetched again each time the screen is created.
		getShopServiceItem();
	}

	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}

	// 点击发布按钮
	@Override
	public void onHeaderRightButtonClick(View view) {
		checkPublishValid();
	}

	@OnClick({ R.id.publish_service_type_layout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_service_type_layout: // 选择服务类型
			showSelectKindDialog();
			break;
		}
	}

	/**
	 * Checks run in order and only the first missing field is reported; prices are then compared
	 * as floats, while the original text is what gets sent.
	 */
	private void checkPublishValid() {

		String serviceName = mEditServiceName.getText().toString().trim();
		String serviceProject = mEditServiceProject.getText().toString().trim();
		String serviceTool = mEditServiceTool.getText().toString().trim();

		String originalPrice = mEditServiceOrlPrice.getText().toString().trim();
		String price = mEditServicePrice.getText().toString().trim();

		if (TextHandleUtils.isEmpty(serviceName)) {
			showToast("请输入服务名称");
		} else if (TextHandleUtils.isEmpty(serviceProject)) {
			showToast("请输入服务项目");
		} else if (TextHandleUtils.isEmpty(serviceTool)) {
			showToast("请输入服务材料");
		} else if (TextHandleUtils.isEmpty(originalPrice)) {
			showToast("请输入原价");
		} else if (TextHandleUtils.isEmpty(price)) {
			showToast("请输入优惠价");
		} else if (TextHandleUtils.isEmpty(mGcId) || TextHandleUtils.isEmpty(mGcParentId)) {
			showToast("选择服务类型出错，请重新选择");
		} else {

			float originalValue = 0, priceValue = 0;
			if (!TextHandleUtils.isEmpty(originalPrice))
				originalValue = (float) ConvertUtil.toDouble(originalPrice);
			if (!TextHandleUtils.isEmpty(price))
				priceValue = (float) ConvertUtil.toDouble(price);

			// Example: an original price of 80 with a price of 100 gives -20 and is rejected;
			// equal prices pass this check.
			if (originalValue - priceValue < 0) {
				showToast("车秘价不能大于门市价");
				return;
			}

			// Reached only when the price is not above the original, so an original of 0 with a
			// price of 0 stops here.
			if (originalValue <= 0) {
				showToast("门市价要大于0元");
				return;
			}

			// Catches a zero or negative discount price under a positive original, such as 50 and
			// 0.
			if (priceValue <= 0) {
				showToast("车秘价要大于0元");
				return;
			}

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
			
			//重新发布
			if(mGoodsModel != null){
				publishInfo.setGoodId(mGoodsModel.getGoods_id());
			}

			publishService(publishInfo);
		}
	}

	private void showSelectKindDialog() {
		// Reads the tree again so the dialog sees data loaded after the screen opened.
		mAllKindList = PublishManager.getShopServiceItemList();
		DialogUtil.getInstance(this).showChoiceKindDialog(this, mEditServicePrice, mAllKindList, new OnSelectKindListener() {
			@Override
			public void onKindSelected(KindInfo firstInfo, KindInfo info) {

				// Both levels must be chosen; otherwise the previous selection stays as it was.
				if (firstInfo != null && info != null) {

					mEditServiceType.setText(firstInfo.getKindName() + "-" + info.getKindName());

					mGcId = info.getChildKindId();
					mGcName = info.getKindName();

					mGcParentId = firstInfo.getChildKindId();
					mGcParentName = firstInfo.getKindName();
				}
			}
		});
	}

	private void getShopServiceItem() {
		// With no network nothing is loaded, and the picker works with whatever PublishManager
		// already holds.
		if (showNetworkUnavailableIfNeed()) {
			return;
		}
		// The waiting dialog is limited to PPCP_TIMEOUT in case the request hangs.
		showWaitingDialog("数据加载中...", Constants.PPCP_TIMEOUT);
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			@Override
			public void run() {
				// Only a success flag comes back; the loaded list itself is read from
				// PublishManager on the UI thread.
				final boolean isSuccess = WebRequestManager.getShopServiceItem("store","getGcidList");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitingDialog();
						if (isSuccess) {
							mAllKindList = PublishManager.getShopServiceItemList();
						}
					}
				});
			}
		});
	}

	// 发布商家服务
	private void publishService(final PublishInfo info) {
		if (showNetworkUnavailableIfNeed()) {
			return;
		}

		showWaitingDialog("正在发布中,请稍后...");
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			@Override
			public void run() {
				final WebResultInfo resultInfo = WebRequestManager.publishGoodInfo("store", "addGoodsV2", info);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitingDialog();
						// A null result and an unsuccessful one both show the same retry message
						// and keep the screen open.
						if (resultInfo != null) {
							boolean isSuccess = resultInfo.isSuccess();
							if (isSuccess) {
								Intent intent = new Intent();
								// Listeners of the goods list are told to refresh before the
								// screen closes.
								intent.setAction(Constants.ACTION_GOODS_STATE_CHANGE);
								LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

								showToast("发布成功");
								finish();
							} else {
								showToast("发布失败，请重试");
							}
						} else {
							showToast("发布失败，请重试");
						}
					}
				});
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back press first closes an open loop-selection dialog and is consumed there; only
			// when none is open does it reach the default handling.
			boolean isClose = com.syvotix.chemishop.common.dialog.DialogUtil.dismissLoopSelectDialog();
			if(isClose){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
