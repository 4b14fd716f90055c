/*
 * Shows one settlement application record that arrives through the launching Intent. startActivity
 * stores the record in the extras as a Serializable under SER_KEY. onPreInitView reads it back and
 * sets the header, and initData fills the amount and the dates. With no record, the views keep
 * their layout content.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.main.model.BalanceWithdrawRecordInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

/**
 * 
 * 结算申请记录
 * 
 */
public class BanlanceHisDetailsUI extends BaseActivity {
	
	@ViewInject(R.id.banlance_record_apply_date)
	private TextView mTextApplyDate;
	@ViewInject(R.id.banlance_record_circle_date)
	private TextView mTextCircleDate;
	@ViewInject(R.id.banlance_record_get_date)
	private TextView mTextGetDate;
	@ViewInject(R.id.balance_record_price)
	private TextView mTextCanGetBalance;
	
	private BalanceWithdrawRecordInfo mBalanceInfo;

	/**
	 * Extra key that startActivity writes and onPreInitView reads; both must use the same value.
	 */
	private static final String SER_KEY = "banlance.ser";

    @Override
    protected boolean handleMessage(Message msg) {
            return false;
    }
    
    public static void startActivity(Context context,BalanceWithdrawRecordInfo banlanceInfo) {
        Intent intent = new Intent(context, BanlanceHisDetailsUI.class);
        // A null record adds no extras, so mBalanceInfo stays null and initData shows nothing.
        if (banlanceInfo != null) {
	        Bundle mBundle = new Bundle();  
	        mBundle.putSerializable(SER_KEY, banlanceInfo);  
	        intent.putExtras(mBundle);
        }
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_banlance_history_record);
        ViewUtils.inject(this);
        // onPreInitView must run before initData, because it loads mBalanceInfo.
        onPreInitView();
        initData();
    }
    
    protected void onPreInitView() {
	    Intent intent = getIntent();
	    if (intent != null) {
	    	mBalanceInfo = (BalanceWithdrawRecordInfo) intent.getSerializableExtra(SER_KEY);
	    }
        initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
        getHeader().getTextTitle().setText("结算详情");
    }
    
    private void initData() {
    	if (mBalanceInfo != null) {
			// Two decimals: for example, "1234.5" shows "￥1234.50", and an empty price shows
			// "￥0.00".
			DecimalFormat df=new DecimalFormat("######0.00");
			String price = mBalanceInfo.getTotalAmount();
			if (!TextHandleUtils.isEmpty(price)) {
				double tAmount = Double.valueOf(price);
				mTextCanGetBalance.setText("￥"+df.format(tAmount));
			}else {
				mTextCanGetBalance.setText("￥0.00");
			}
			// An applyState of "0" marks a pending application, so the payout field shows a
			// pending label instead of the balance date.
			if (!TextHandleUtils.isEmpty(mBalanceInfo.getApplyState()) && "0".equals(mBalanceInfo.getApplyState())) {
				mTextGetDate.setText("申请中");
			}else {
				mTextGetDate.setText(mBalanceInfo.getBalanceDate());
			}
			mTextApplyDate.setText(mBalanceInfo.getApplyDate());
			// The cycle is shown as the start date, a "to" separator, then the end date.
			mTextCircleDate.setText(mBalanceInfo.getStartCycleDate()+"至"+mBalanceInfo.getEndCycleDate());
		}
    }
    
}
