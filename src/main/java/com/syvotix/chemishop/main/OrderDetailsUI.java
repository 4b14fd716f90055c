/*
 * Displays one order's details. startActivity puts the order id into the Intent; onCreate injects
 * the views; onPreInitView then reads the id, sets the header, registers for the price-change
 * message and starts the first fetch. getOrderDetailInfo runs the web request on the shared thread
 * pool and posts the result back to the UI thread. There updateOrderInfoUI fills the text views
 * and shows or hides fields by order state. Tapping the modify-price view opens ModifyGoodPriceUI
 * for the same id.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.dialog.DateUtil;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.manager.OrderManager;
import com.syvotix.chemishop.main.model.OrderDetailInfo;
import com.syvotix.chemishop.web.WebRequestManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Shows one order, fetched by the id passed to startActivity, and fetches it again whenever
 * MSG_MODIFY_ORDER_PRICE_SUCCESS arrives.
 */
public class OrderDetailsUI extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent key for the order id: startActivity writes it and onPreInitView reads it back.
	 */
	private static final String EXTRA_ORDER_ID = "extra_order_id";

	/**
	 * These views are bound by ViewUtils.inject in onCreate and stay null until then, so nothing
	 * that touches them may run earlier.
	 */
	@ViewInject(R.id.order_details_order_state)
	private TextView mTextOrderState;
	@ViewInject(R.id.order_details_lisence_number)
	private TextView mTextOrderServiceCar;
	@ViewInject(R.id.order_details_sn)
	private TextView mTextOrderSn;
	@ViewInject(R.id.order_details_buy_time)
	private TextView mTextOrderBuyDate;
	@ViewInject(R.id.order_details_consume_code)
	private TextView mTextOrderConsumeCode;
	@ViewInject(R.id.order_details_good_price)
	private TextView mTextGoodPrice;
	@ViewInject(R.id.order_detail_good_name)
	private TextView mTextGoodName;
	@ViewInject(R.id.order_details_scan_date)
	private TextView mTextOrderScanDate;
	@ViewInject(R.id.order_modify_price)
	private TextView mTextModifyPrice;

	@ViewInject(R.id.order_detail_project)
	private TextView mTextOrderProject;

	@ViewInject(R.id.order_detail_tool)
	private TextView mTextOrderTool;

	/**
	 * Stays null if the activity was started without the extra. It is passed unchanged both to the
	 * web request and to ModifyGoodPriceUI.
	 */
	private String mOrderId;

	// Message that asks for the order data to be reloaded
	private int[] messages = { Constants.Message.MSG_MODIFY_ORDER_PRICE_SUCCESS };

	@Override
	protected boolean handleMessage(Message msg) {
		// Only the price-change message does work here, re-running the fetch so a price edited in
		// ModifyGoodPriceUI shows up. Every case returns false.
		switch (msg.what) {
		case Constants.Message.MSG_MODIFY_ORDER_PRICE_SUCCESS:
			getOrderDetailInfo();
			break;

		default:
			break;
		}
		return false;
	}

	public static void startActivity(Context context, String orderId) {
		Intent intent = new Intent(context, OrderDetailsUI.class);
		intent.putExtra(EXTRA_ORDER_ID, orderId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_order_details);
		// Injection must follow setContentView, because the views are looked up in the layout just
		// set. It must also come before onPreInitView, whose fetch ends by writing to the injected
		// fields.
		ViewUtils.inject(this);
		onPreInitView();
	}

	private void onPreInitView() {
		// If the extra is missing, getStringExtra yields null and the request is sent with a null
		// id.
		if (getIntent() != null) {
			mOrderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
		}
		initHeader(com.syvotix.chemishop.common.base.HeaderParam.ICON,
				com.syvotix.chemishop.common.base.HeaderParam.TEXT,
				com.syvotix.chemishop.common.base.HeaderParam.NONE);
		getHeader().getTextTitle().setText("订单详情");
		findViewById(R.id.order_modify_price).setOnClickListener(this);
		// Registering before the first fetch means a price-change message is handled from the
		// moment the screen opens.
		registerMessages(messages);
		getOrderDetailInfo();

	}

	/**
	 * A null info, for example from a failed request, leaves every view as it was. The common
	 * fields are filled for any state. A state matching none of the three constants leaves the
	 * state label and the visibilities from the layout or the previous load.
	 */
	private void updateOrderInfoUI(OrderDetailInfo info) {
		if (info != null) {
			mTextGoodName.setText(info.getGoodName());
			// The amount is shown as returned with a yuan sign in front, so an amount of 88.00
			// reads ￥88.00.
			mTextGoodPrice.setText("￥" + info.getOrderAmount());
			mTextOrderScanDate.setText("扫码时间:"
					+ DateUtil.convertDateForSecond(info.getOrderScanDate()));
			mTextOrderServiceCar.setText("使用车辆：" + info.getCarNum());
			mTextOrderSn.setText("订单编号：" + info.getOrderSn());
			mTextOrderBuyDate.setText("下单时间：" + info.getAddTime());
			mTextOrderConsumeCode.setText("消费劵码：" + info.getVerifycode());

			mTextOrderProject.setText("项目：" + info.getGoodProject());
			mTextOrderTool.setText("材料：" + info.getGoodTool());

			// The constant is on the left of equals, so a null state matches no branch instead of
			// throwing. Only unpaid orders show the modify-price view. Only consumed orders show
			// the scan date, consume code and car.
			if (OrderManager.ORDER_STATE_NO_PAY.equals(info.getOrderState())) {
				mTextOrderState.setText("未付款");
				mTextOrderState.setTextColor(Color.parseColor("#ff2e40"));
				mTextModifyPrice.setVisibility(View.VISIBLE);
				mTextOrderScanDate.setVisibility(View.GONE);
				mTextOrderConsumeCode.setVisibility(View.GONE);
				mTextOrderServiceCar.setVisibility(View.GONE);
			} else if (OrderManager.ORDER_STATE_HAS_PAY.equals(info.getOrderState())) {
				mTextOrderState.setText("已付款");
				mTextOrderState.setTextColor(Color.parseColor("#24c789"));
				mTextModifyPrice.setVisibility(View.GONE);
				mTextOrderScanDate.setVisibility(View.GONE);
				mTextOrderConsumeCode.setVisibility(View.GONE);
				mTextOrderServiceCar.setVisibility(View.GONE);
			} else if (OrderManager.ORDER_STATE_HAS_CONSUME.equals(info.getOrderState())) {
				mTextOrderState.setText("已消费");
				mTextOrderState.setTextColor(Color.parseColor("#24c789"));
				mTextModifyPrice.setVisibility(View.GONE);
				mTextOrderScanDate.setVisibility(View.VISIBLE);
				mTextOrderConsumeCode.setVisibility(View.VISIBLE);
				mTextOrderServiceCar.setVisibility(View.VISIBLE);
			}
		}
	}

	private void getOrderDetailInfo() {
		// When this reports the network as unavailable, no dialog is shown and no request is made.
		boolean isNetworkUnavailable = showNetworkUnavailableIfNeed();
		if (!isNetworkUnavailable) {
			{
				// The dialog is opened here on the UI thread and closed in the runnable posted
				// back after the request.
				showWaitingDialog("数据加载中...", Constants.PPCP_TIMEOUT);
				CommonThreadPool.getThreadPool().submit(new Runnable() {
					@Override
					public void run() {
						// This is a blocking network call, so it runs on the pool thread. Its
						// result may be null.
						final OrderDetailInfo info = WebRequestManager
								.getOrderDetailInfo("store", "order_onfo",
										UserSettings.getAccountKey(), mOrderId);
						// Views may only be changed on the UI thread, hence the hop back. The
						// dialog is dismissed whether or not info is null.
						OrderDetailsUI.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								OrderDetailsUI.this.dismissWaitingDialog();
								updateOrderInfoUI(info);
							}
						});
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_modify_price:
			// After a successful edit, MSG_MODIFY_ORDER_PRICE_SUCCESS triggers handleMessage,
			// which reloads this screen.
			ModifyGoodPriceUI.startActivity(this, mOrderId);
			break;

		default:
			break;
		}
	}
}
