/*
 * Shows a feedback form with a content field and a phone field and sends both to the server. A tap
 * on the commit button trims both inputs, stops on empty content with a toast, and checks the
 * network before anything is sent. The request runs on the shared thread pool, and its boolean
 * result is carried back to the UI thread. Success shows a toast and closes the screen; failure
 * shows a toast and leaves the typed text in place for another try.
 */
package com.syvotix.chemishop.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.web.WebRequestManager;

public class UserFeedbackUI extends BaseActivity implements View.OnClickListener {

	private EditText mContent;
	private EditText mPhoneText;
	
	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}
	
	public static void startActivity(final Context context) {
		Intent intent = new Intent(context, UserFeedbackUI.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_user_feed_back);
		initView();
	}
	
	/**
	 * The header and field lookups only work after setContentView in onCreate, since findViewById
	 * searches the inflated layout.
	 */
	private void initView() {
		initHeader(HeaderParam.ICON,HeaderParam.TEXT,HeaderParam.NONE);
		getHeader().getTextTitle().setText("用户反馈");
		mContent = (EditText) findViewById(R.id.user_feed_back_content);
		mPhoneText = (EditText) findViewById(R.id.user_feed_back_phone);
		findViewById(R.id.commit_but).setOnClickListener(this);
	}
	
	private void commitUserFeedBack(final String content,final String phone){
		// The account key is read on the calling thread before the task is queued, so the request
		// carries the key held at the moment of the tap.
		final String key = UserSettings.getAccountKey();
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			@Override
			public void run() {
				// This call waits on the network, which is why it runs on a pool thread and not on
				// the UI thread.
				final boolean isSuccess = WebRequestManager.commitUserFeedBack("store", "feedback_add", key, content,phone);
				// Toasts and finish() touch the UI, so the outcome is posted back to the main
				// thread before either runs.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isSuccess) {
							showToast("提交成功");
							finish();
						}else {
							showToast("提交失败，请重试");
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_but:
			String content = mContent.getText().toString().trim();
			String phone = mPhoneText.getText().toString().trim();
			// Only the content is required; whitespace-only content counts as empty after the
			// trim, while an empty phone string is still sent.
			if (TextUtils.isEmpty(content)) {
				showToast("亲，请输入您宝贵意见");
				return;
			}
			// The feedback is submitted only when this returns false.
			if (!showNetworkUnavailableIfNeed()) {
				commitUserFeedBack(content,phone);
			}
			break;
		default:
			break;
		}

	}
}
