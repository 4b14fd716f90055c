/*
 * Shows the store's settlement balances and its history of withdrawal applications, and lets the
 * user apply to withdraw. onCreate injects the views and sets the header; initData wires the apply
 * button and calls getWithdrawInfo. getWithdrawInfo loads a BalanceInfo on a pool thread and fills
 * the screen through updateBalanceInfoUI. applyBalanceInfo reads the withdrawable amount back from
 * the displayed text and sends the application only when that amount is at least 0.01. On success
 * it hides the button and closes the screen.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.ui.OnSingleClickListener;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.common.widght.WrapHeightListView;
import com.syvotix.chemishop.main.adapter.BalanceHistoryAdapter;
import com.syvotix.chemishop.main.model.BalanceInfo;
import com.syvotix.chemishop.main.model.BalanceWithdrawRecordInfo;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 结算提现
 * 
 */
public class BalanceWithdrawUI extends BaseActivity{

	/**
	 * Withdrawable amount; applyBalanceInfo parses this label's text, so the format written here
	 * decides what gets checked.
	 */
	@ViewInject(R.id.balance_can_get_price)
	private TextView mCanGetBalance;
	@ViewInject(R.id.balance_price)
	private TextView mTextBalance;
	@ViewInject(R.id.balance_can_get_total_price)
	private TextView mTextTotalGetPrice;
	@ViewInject(R.id.balance_history_title)
	private TextView mTextHisTitle;
	@ViewInject(R.id.banlance_history_list)
	private WrapHeightListView mHisListView;
	@ViewInject(R.id.banlance_apply_but)
	private TextView mTextApplyBut;
	@ViewInject(R.id.banlance_notify)
	private TextView mTextBanlancenotify;
	
	
	private BalanceHistoryAdapter mAdapter;

    @Override
    protected boolean handleMessage(Message msg) {
            // Receives nothing of its own and always returns false.
            return false;
    }
    
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BalanceWithdrawUI.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_balance_withdraw);
        // Injection must run before initView and initData, which use the injected views.
        ViewUtils.inject(this);
        initView();
        initData();
    }
    
    private void initView() {
        initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
        getHeader().getTextTitle().setText("结算");
    }
    
    private void initData() {
    	// The adapter starts with no records until getWithdrawInfo returns.
    	mAdapter = new BalanceHistoryAdapter(this, null);
    	mHisListView.setAdapter(mAdapter);
    	findViewById(R.id.banlance_apply_but).setOnClickListener(new OnSingleClickListener(2000) {
			
			@Override
			public void onSingleClick(View v) {
				applyBalanceInfo();
			}
		});
    	// Loaded after the adapter is set, because updateBalanceInfoUI passes the records to
    	// mAdapter.
    	getWithdrawInfo();
    }
    
    private void updateBalanceInfoUI(BalanceInfo balanceInfo) {
    	// A null result from a failed load leaves every view as laid out.
    	if (balanceInfo != null) {
			String canGetAmount = balanceInfo.getCanGetAmount();
			String hisTotalAmount = balanceInfo.getTotalAmount();
			String balance = balanceInfo.getResidualAmount();
			String setState = balanceInfo.getSetState();
			//0  无效， 1 有效 
			double tAmount;
			double hAmount;
			// Two decimals, at least one integer digit, no grouping: 5 shows "5.00", 0.5 shows
			// "0.50", 1234.567 shows "1234.57". A point in every locale, as applyBalanceInfo reads it back.
			DecimalFormat df=new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
			// A missing amount shows "0.00", the same text the formatter gives for zero.
			if(!TextHandleUtils.isEmpty(canGetAmount)){
				tAmount=Double.valueOf(canGetAmount);
				mCanGetBalance.setText(df.format(tAmount));
			}else {
				mCanGetBalance.setText("0.00");
			}
			if (!TextHandleUtils.isEmpty(hisTotalAmount)) {
				hAmount=Double.valueOf(hisTotalAmount);
				mTextTotalGetPrice.setText(df.format(hAmount));
			}else {
				mTextTotalGetPrice.setText("0.00");
			}
			if (!TextHandleUtils.isEmpty(balance)) {
				hAmount=Double.valueOf(balance);
				mTextBalance.setText(df.format(hAmount));
			}else {
				mTextBalance.setText("0.00");
			}
			// Only a setState of "1" shows the apply button; any other value, including null or
			// empty, shows the notice instead.
			if (!TextHandleUtils.isEmpty(setState) && "1".equals(setState)) {
				//申请可用
				mTextApplyBut.setVisibility(View.VISIBLE);
				mTextBanlancenotify.setVisibility(View.GONE);
			}else {
				//显示提示语
				mTextApplyBut.setVisibility(View.GONE);
				mTextBanlancenotify.setVisibility(View.VISIBLE);
			}
			//更新历史申请列表
			List<BalanceWithdrawRecordInfo> list = balanceInfo.getRecordList();
			// The history title appears only when there is at least one record; the adapter gets
			// the list in every case, even when it is null.
			if (list != null && list.size() > 0) {
				mTextHisTitle.setVisibility(View.VISIBLE);
			}else {
				mTextHisTitle.setVisibility(View.GONE);
			}
			mAdapter.updateDateUI(list);
		}
    }
    
    private void getWithdrawInfo() {
    	if (!showNetworkUnavailableIfNeed()) {
            showWaitingDialog("正在读取中...");
            CommonThreadPool.getThreadPool().submit(new Runnable() {
                
                @Override
                public void run() {
                    // Runs on the pool thread, and the result is applied on the UI thread.
                    final BalanceInfo balanceInfo = WebRequestManager.getBanlanceWithDrawInfo("store","getSettleLog");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	dismissWaitingDialog();
                        	updateBalanceInfoUI(balanceInfo);
                        }
                    });
                }
            });
        }
    }
    
    private void applyBalanceInfo() {
    	//申请该时刻的可提现金额
    	final String canGetAmount = mCanGetBalance.getText().toString().trim();
    	double tAmount = 0;
    	if(!TextHandleUtils.isEmpty(canGetAmount)) tAmount = Double.valueOf(canGetAmount);
    	// Below one cent, for example "0.00" or an empty label, no request is sent and only the
    	// toast appears.
    	if (tAmount < 0.01) {
			showToast("没有可提现金额");
		}else {
    		if (!showNetworkUnavailableIfNeed()) {
                showWaitingDialog("正在申请中，请稍后...");
                CommonThreadPool.getThreadPool().submit(new Runnable() {
                    
                    @Override
                    public void run() {
                        // The request carries no amount; the label value only decides whether it
                        // is sent.
                        final WebResultInfo result = WebRequestManager.applyBanlanceWithDrawInfo("store","appalySettle");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            	dismissWaitingDialog();
                            	// A null result closes the waiting dialog with no toast.
                            	if (result != null) {
            						boolean isSuccess = result.isSuccess();
            						String message = result.getMessage();
            						if (isSuccess) {
                						mTextApplyBut.setVisibility(View.GONE);
                						// A server message is preferred; an empty one falls back
                						// to a fixed success text.
                						if (TextHandleUtils.isEmpty(message)) message = "申请成功";
                						showToast(message);
                						finish();
            						}else {
            							if (TextHandleUtils.isEmpty(message)) message = "申请失败，请重试";
                						showToast(message);
            						}
                				}
                            }
                        });
                    }
                });
            }
		}

    }
    
}
