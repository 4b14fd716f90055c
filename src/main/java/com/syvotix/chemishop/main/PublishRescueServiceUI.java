/*
 * Provides a form screen for publishing or republishing a rescue service listing. It is opened
 * through one of two static launchers: one clears the static goods model for a new listing, and
 * the other stores a model so onCreate pre-fills the fields from it. The header's right button
 * runs checkPublishValid, which reads every field, stops at the first invalid one with a toast,
 * and builds a PublishInfo. publishService then sends it on a pool thread and applies the result
 * back on the UI thread. The car-type and unusable-date pickers write their choices into the form
 * only when confirmed.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.dialog.DialogUtil;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.model.PublishInfo;
import com.syvotix.chemishop.merchantmanage.model.GoodsModel;
import com.syvotix.chemishop.utils.ConvertUtil;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class PublishRescueServiceUI extends BaseActivity{

	@ViewInject(R.id.publish_service_rescue_title)
	private EditText mEditServiceName;
	
	@ViewInject(R.id.publish_service_rescue_km)
	private EditText mEditServiceKm;
	
	@ViewInject(R.id.publish_service_add_km_price)
	private EditText mEditServiceAddKmPrice;
	
	@ViewInject(R.id.publish_service_rescue_car_var)
	private TextView mEditServiceCarVar;
	
	@ViewInject(R.id.publish_service_rescue_original_price)
	private EditText mEditServiceOrlPrice;
	
	@ViewInject(R.id.publish_service_start_price)
	private EditText mEditServicePrice;
	
	@ViewInject(R.id.publish_service_re_over_date)
	private TextView mEditServiceOverDate;
	
	@ViewInject(R.id.publish_service_re_invalid_date)
	private TextView mEditServiceInValidDate;
	
	private static final String EXTRA_TITLE = "extra_title";
	private static final String EXTRA_GC_TYPE = "extra_gc_type";
	private String mTitleName;
	private String mGcType;
	/**
	 * Static so the launchers can hand a model to the next instance before it exists; it outlives
	 * the activity and drives both the pre-fill and the goods id sent on publish.
	 */
	private static GoodsModel mGoodsModel;
	
	/**
	 * Last index reported by each picker dialog's onItemSelected; confirm reads it to choose which
	 * option text is shown.
	 */
	int mCarIndex = 0;
	int mInValidIndex = 0;
	
	@Override
	protected boolean handleMessage(Message msg) {
		// Returning false leaves every message to the base class.
		return false;
	}

	public static void startActivity(Context context, String title, String gcType) {
		// 新发布时清除上次重新发布的商品
		mGoodsModel = null;
		Intent intent = new Intent(context, PublishRescueServiceUI.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_GC_TYPE, gcType);
		context.startActivity(intent);
	}
	
	public static void republishGoods(Context context,GoodsModel model) {
		// Must be set before startActivity, because onCreate reads it right away.
		mGoodsModel = model;
		Intent intent = new Intent(context,PublishRescueServiceUI.class);
		intent.putExtra(EXTRA_TITLE, model.getGc_name());
		intent.putExtra(EXTRA_GC_TYPE, model.getGc_id());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_publish_rescue_service);
		ViewUtils.inject(this);

		initView();
		// Runs after initView and injection, so the header and fields exist when they are filled.
		showRepublishData();
		
	}
	
	private void showRepublishData() {
		if (mGoodsModel != null) {
			// Only the name is null-guarded; the other fields pass the model's values straight to
			// setText.
			mEditServiceName.setText(mGoodsModel.getGoods_name() == null ? "" : mGoodsModel.getGoods_name());
			mEditServiceCarVar.setText(mGoodsModel.getCar_type());
			mEditServiceOrlPrice.setText(mGoodsModel.getGoods_marketprice());
			mEditServicePrice.setText(mGoodsModel.getGoods_price());
			mEditServiceOverDate.setText(mGoodsModel.getValid_date());
			mEditServiceInValidDate.setText(mGoodsModel.getNcan_use_date());
			mEditServiceKm.setText(mGoodsModel.getGoods_jingle());
			mEditServiceAddKmPrice.setText(mGoodsModel.getKm_price());
		}
	}

	private void initView() {
		// This default title only survives when there is no intent; otherwise it takes the
		// intent's title extra, which is null if that extra is missing.
		mTitleName = "发布";
		if (getIntent() != null) {
			mTitleName = getIntent().getStringExtra(EXTRA_TITLE);
			mGcType = getIntent().getStringExtra(EXTRA_GC_TYPE);
		}
		
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.TEXT);
		
		getHeader().getRightTextButton().setText("确认发布");
		getHeader().getTextTitle().setText(mTitleName);
	}
	
	@Override
	public void onHeaderRightButtonClick(View view) {
		checkPublishValid();
	}
	
	@OnClick({R.id.publish_service_rescue_var_layout,R.id.publish_service_re_over_date_layout,R.id.publish_service_invalid_re_date_layout})
	public void onClick(View v) {
		// Each clickable layout opens the picker that fills the matching read-only text field.
		switch (v.getId()) {
		case R.id.publish_service_rescue_var_layout:
			setServiceCarVar(v);
			break;
			
		case R.id.publish_service_re_over_date_layout:
			setOverYearDate();
			break;
			
		case R.id.publish_service_invalid_re_date_layout:
			setServiceInvalidDate(v);
			break;
			
        }
    }

	private void setServiceCarVar(View v) {
		final List<String> items = new ArrayList<>();
		items.add("不限");
		items.add("仅限7座及以下车型（小车）");
        items.add("仅限7座及以上车型（大车）");

        DialogUtil.showLoopSelectDialog(this, v, "服务车型", "", items, false, new DialogUtil.OnConfirmAndCancelListener() {
			
			@Override
			public void onItemSelected(int index) {
				mCarIndex = index;
			}
			
			@Override
			public void onDismiss() {
			}
			
			@Override
			public void confirm() {
				// Only confirm writes the selection to the field; dismissing or cancelling leaves
				// the previous text unchanged.
				mEditServiceCarVar.setText(items.get(mCarIndex));
			}
			
			@Override
			public void cancel() {
				
			}
		});
	}
	
	private void setServiceInvalidDate(View v) {
		final List<String> items = new ArrayList<>();
		items.add("节假日及周末不可用");
		items.add("通用");
        items.add("节假日不可用");
        items.add("周末不可用");

        DialogUtil.showLoopSelectDialog(this, v, "不可用日期", "", items, false, new DialogUtil.OnConfirmAndCancelListener() {
			
			@Override
			public void onItemSelected(int index) {
				mInValidIndex = index;
			}
			
			@Override
			public void onDismiss() {
			}
			
			@Override
			public void confirm() {
				// The text of the chosen option is what gets published as the unusable-date value,
				// not its index.
				mEditServiceInValidDate.setText(items.get(mInValidIndex));
			}
			
			@Override
			public void cancel() {
				
			}
		});
	}

	private void setOverYearDate() {
		// Only the first three slots are filled, as year, month and day, to give the picker its
		// initial date.
		int[] date = new int[5];
        date[0] = 2016;
        date[1] = 5;
        date[2] = 15;
        DialogUtil.showDatePicker(this, "设置时间", date, true, new DialogUtil.OnDatePickListener() {

            @Override
            public void onPicked(int year, int month, int day) {
                // Month and day are not zero-padded, so single-digit values give one-digit fields
                // in the stored text.
                String resultDate = year + "-" + month + "-" + day;
                mEditServiceOverDate.setText(resultDate);
            }
        });
	}
	
	private void checkPublishValid() {
		String serviceName = mEditServiceName.getText().toString().trim();
		String serviceCarType = mEditServiceCarVar.getText().toString().trim();
		String originalPrice = mEditServiceOrlPrice.getText().toString().trim();
		String price = mEditServicePrice.getText().toString().trim();
		String invalidDate = mEditServiceInValidDate.getText().toString().trim();
		String overDate = mEditServiceOverDate.getText().toString().trim();
		String kmRegion = mEditServiceKm.getText().toString().trim();
		String kmPrice = mEditServiceAddKmPrice.getText().toString().trim();
		
		// Checks run in form order and return at the first failure, so the user sees one toast at
		// a time.
		if (TextHandleUtils.isEmpty(serviceName)) {
			showToast("请输入服务名称");
			return;
		}
		
		if (TextHandleUtils.isEmpty(serviceCarType)) {
			showToast("请输入服务车型");
			return;
		}
		
		if (TextHandleUtils.isEmpty(originalPrice)) {
			showToast("请输入原价");
			return;
		}
		
		if (TextHandleUtils.isEmpty(price)) {
			showToast("请输入优惠价");
			return;
		}
		
		if (TextHandleUtils.isEmpty(invalidDate)) {
			showToast("请输入不可用日期");
			return;
		}
		
		if (TextHandleUtils.isEmpty(overDate)) {
			showToast("请输入截止日期");
			return;
		}
		
		// The literal "0" is rejected here, but other zero spellings pass this text check.
		if (TextHandleUtils.isEmpty(kmRegion) || "0".equals(kmRegion)) {
			showToast("请输入范围公里数");
			return;
		}
		
		if (TextHandleUtils.isEmpty(kmPrice)) {
			showToast("请输入每公里加收价格");
			return;
		}
		
		float orlPrice = 0.0f;
		float xprice = 0.0f;
		// By this point both prices are known to be non-empty, so these guards always pass and
		// only the conversion matters.
		if (!TextHandleUtils.isEmpty(originalPrice)) {
			orlPrice = (float) ConvertUtil.toDouble(originalPrice);
		}
		if (!TextHandleUtils.isEmpty(price)) {
			xprice = (float) ConvertUtil.toDouble(price);
		}
		// The price-order check comes before the positivity checks. For example, market 100 and
		// start 120 give -20, so the user is told the start price exceeds the market price. Market
		// 0 and start 0 give 0, which passes this check and then fails on the market price.
		float difPrice = orlPrice - xprice;
		if (difPrice < 0) {
			showToast("起步价不能大于门市价");
			return;
		}
		if (orlPrice <= 0) {
			showToast("门市价要大于0元");
			return;
		}
		
		if (xprice <= 0) {
			showToast("起步价要大于0元");
			return;
		}
		
		PublishInfo publishInfo = new PublishInfo();
		publishInfo.setGoodName(serviceName);
		// The km range value is sent through setServiceDuration.
		publishInfo.setServiceDuration(kmRegion);
		publishInfo.setServiceCarType(serviceCarType);
		publishInfo.setOrlginalPrice(originalPrice);
		publishInfo.setPrice(price);
		publishInfo.setValidDate(overDate);
		publishInfo.setNoUseredDate(invalidDate);
		publishInfo.setKmPrice(kmPrice);
		// Concatenation turns a null type into the text "null" rather than passing null.
		publishInfo.setGoodType(mGcType + "");
		publishInfo.setTypeName(mTitleName);
		// A goods id is only present when republishing, which is how a republish is told apart
		// from a new listing in the request.
		if (mGoodsModel != null) {
			publishInfo.setGoodId(mGoodsModel.getGoods_id());
		}
		
		publishService(publishInfo);
	}
	
	private void publishService(final PublishInfo info) {
		// If the network is unavailable, the method returns before the waiting dialog is shown, so
		// there is no dialog left to dismiss.
		if (showNetworkUnavailableIfNeed()) {
			return;
		}
		showWaitingDialog("正在发布中,请稍后...");
		
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			
			@Override
			public void run() {
				// This blocking request runs on the pool thread; the views are touched only inside
				// the runOnUiThread block below.
				final WebResultInfo resultInfo = WebRequestManager.publishRescueGoodInfo("store", "addGoodsHelp", info);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The waiting dialog is dismissed first on every outcome, including a null
						// result.
						dismissWaitingDialog();
						if (resultInfo != null) {
							boolean isSuccess = resultInfo.isSuccess();
							if (isSuccess) {
								// 通知商品状态变化
								Intent intent = new Intent();
								intent.setAction(Constants.ACTION_GOODS_STATE_CHANGE);
								// A local broadcast lets other screens in the app refresh their
								// goods state; it is sent before finish so the screen is still
								// alive when it goes out.
								LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
								
								showToast("发布成功");
								finish();
							} else {
								// On failure the screen stays open with the form intact, so the
								// user can press the header button again to retry.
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
			// Back first closes an open picker dialog and consumes the key; only when no picker is
			// open does it fall through to the default back handling.
			boolean isReturn = DialogUtil.dismissLoopSelectDialog();
			if (isReturn) {
				return isReturn;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
