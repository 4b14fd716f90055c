/*
 * Screen for changing an order's price. The order id comes from the launching Intent, the typed
 * price is mirrored with a ￥ prefix as it changes, and the submit button sends the new price in
 * the background. A waiting dialog shows while the request runs. On success the screen toasts the
 * server message or a default, posts MSG_MODIFY_ORDER_PRICE_SUCCESS and closes; on failure it
 * toasts and stays open for another try.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * <p>@Title:ModifyGoodPriceUI</p>
 * <p>@Description:修改商品服务价格</p>
 */
public class ModifyGoodPriceUI extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.order_modify_price_edit)
    private EditText mModifyPriceEditText;
    @ViewInject(R.id.order_modify_display_price)
    private TextView mTextModifyPrice;
    private String mOrderId;
    /**
     * Extra key written by startActivity and read in initView; both must use this same constant.
     */
    private static final String EXTRA_ORDER_ID = "extra_order_id";
    /**
     * 入口跳转方法
     * @param context
     * @param orderId 
     */
    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, ModifyGoodPriceUI.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_modify_good_price);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        // 获取Intent参数
        if (getIntent() != null) {
            // Without this extra mOrderId stays null and is sent to the request as it is.
            mOrderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        }
        initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
        getHeader().getTextTitle().setText("修改价格");

        mModifyPriceEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the raw text with no formatting: "12.5" shows "￥12.5", and an empty
                // field shows "￥0.00".
                if (TextHandleUtils.isEmpty(s.toString())) {
                    mTextModifyPrice.setText("￥0.00");
                } else {
                    mTextModifyPrice.setText("￥" + s.toString());
                }
            }
        });
        // Initial preview before any typing, matching the empty-field text.
        mTextModifyPrice.setText("￥0.00");
        findViewById(R.id.order_modify_price_but).setOnClickListener(this);
    }

    private void modifyPrice() {
        final String inputPrice = mModifyPriceEditText.getText().toString().trim();
        // Only the trimmed empty string and exactly "0" are rejected; "0.0" or "00" pass through
        // to the request.
        if (TextHandleUtils.isEmpty(inputPrice) || "0".equals(inputPrice)) {
            showToast("请输入修改后的价格");
            return;
        } else {
            // The request is sent only when showNetworkUnavailableIfNeed returns false.
            if (!showNetworkUnavailableIfNeed()) {
                // Shows the waiting dialog with Constants.PPCP_TIMEOUT as its timeout; it is
                // dismissed first in the UI callback, whichever way the request ends.
                showWaitingDialog("正在修改...", Constants.PPCP_TIMEOUT);
                CommonThreadPool.getThreadPool().submit(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on a pool thread, sending the trimmed price text and the order id
                        // as they are.
                        final WebResultInfo info = WebRequestManager.modifyOrderPrice("store", "updateOrderPrice", mOrderId, inputPrice);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dismissWaitingDialog();
                                boolean isSuccess = false;
                                String message = "";
                                // A null result keeps isSuccess false and message empty, so the
                                // default failure toast is shown.
                                if (info != null) {
                                    isSuccess = info.isSuccess();
                                    message = info.getMessage();
                                }
                                if (isSuccess) {
                                    if (TextHandleUtils.isEmpty(message)) {
                                        message = "修改成功";
                                    }
                                    showToast(message);
                                    // The success message is posted before finish so listeners
                                    // learn of the new price as this screen closes.
                                    MessageProxy.sendEmptyMessage(Constants.Message.MSG_MODIFY_ORDER_PRICE_SUCCESS);
                                    finish();
                                } else {
                                    if (TextHandleUtils.isEmpty(message)) {
                                        message = "修改失败，请重试";
                                    }
                                    showToast(message);
                                }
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
            case R.id.order_modify_price_but:
                modifyPrice();
                break;
        }
    }
}
