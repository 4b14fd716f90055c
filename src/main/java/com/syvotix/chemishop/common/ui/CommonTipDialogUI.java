/*
 * Tip dialog activity: startActivity passes a title and message as extras, which initView shows.
 * OK shows a waiting dialog while the static listener's onComplete runs, and cancel reports
 * onCancel and closes. The outcome comes back as HANDLE_ACT_RESULT, registered with MessageProxy
 * in initView and unregistered by BaseActivity.onDestroy; handleMessage then toasts it and
 * finishes.
 */
package com.syvotix.chemishop.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.web.WebResultInfo;

/**
 * Tip dialog activity. Its button results go to the static mLinstener, and the result of the OK
 * action arrives as message Constants.Message.HANDLE_ACT_RESULT.
 */
public class CommonTipDialogUI extends BaseActivity implements View.OnClickListener {

	private static final String EXTRA_TITLE = "extra_title";
	private static final String EXTRA_MESSAGE = "extra_message";
	private TextView mTextTitle;
	private TextView mTextMessage;
	private String mTitle;
	private String mMessage;
	/**
	 * Static, so every instance shares it; it must be set through setOnCommomonTipLinstener before
	 * either button is clicked, because onClick calls it directly.
	 */
	public static CommonTipLinstener mLinstener;

	/**
	 * Registered in initView.
	 */
	private int[] messages = {
		Constants.Message.HANDLE_ACT_RESULT
	};

	@Override
	protected boolean handleMessage(Message msg) {
		switch (msg.what) {
			case Constants.Message.HANDLE_ACT_RESULT: {
				// Closes the waiting dialog opened by the OK button before reporting the result.
				dismissWaitingDialog();
				WebResultInfo result = (WebResultInfo) msg.obj;
				if (result != null) {
					String message = result.getMessage();
					// A null result and an empty message both toast the same fallback text, and
					// the activity finishes in every case.
					if (TextHandleUtils.isEmpty(message)) {
						message = "操作失败";
					}
					showToast(message);
				} else {
					showToast("操作失败");
				}
				finish();
			}
				break;
		}
		return false;
	}

	public static void startActivity(Context context, String title, String message) {
		Intent intent = new Intent(context, CommonTipDialogUI.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_common_tip_dialog);

		initView();
	}

	private void initView() {
		if (getIntent() != null) {
			mTitle = getIntent().getStringExtra(EXTRA_TITLE);
			mMessage = getIntent().getStringExtra(EXTRA_MESSAGE);
		}
		mTextTitle = (TextView) findViewById(R.id.common_tip_title);
		mTextMessage = (TextView) findViewById(R.id.common_tip_message);

		mTextTitle.setText(mTitle);
		mTextMessage.setText(mMessage);

		findViewById(R.id.common_tip_cancel_but).setOnClickListener(this);
		findViewById(R.id.common_tip_ok_but).setOnClickListener(this);

		registerMessages(messages);

	}

	public static void setOnCommomonTipLinstener(CommonTipLinstener linstener) {
		mLinstener = linstener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_tip_cancel_but:
				// Cancel reports to the listener and closes at once, with no waiting dialog.
				mLinstener.onCancel();
				finish();
				break;
			case R.id.common_tip_ok_but:
				// The dialog is shown before onComplete so the listener's work is covered. It
				// closes on HANDLE_ACT_RESULT or the 15 s default timeout.
				showWaitingDialog("正在操作，请稍后...");
				mLinstener.onComplete();
				break;
		}
	}

}
