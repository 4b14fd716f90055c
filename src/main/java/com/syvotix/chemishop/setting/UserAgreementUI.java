/*
 * Fetches the user agreement from the server on a pool thread when the screen is created. The text
 * is then rendered from HTML into a TextView on the UI thread.
 */
package com.syvotix.chemishop.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.web.WebRequestManager;

public class UserAgreementUI extends BaseActivity {
	
	private TextView mUserAgreement;
	
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, UserAgreementUI.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_user_agreement);
		initView();
	}

	private void initView() {
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
		getHeader().getTextTitle().setText("用户协议和隐私政策");
		mUserAgreement = (TextView) findViewById(R.id.user_agreement_text);
		// The query starts only after the view is bound, so mUserAgreement is set before the
		// result callback uses it.
		queryUserAgreement();
	}
	
	private void queryUserAgreement() {
		// Without a network the text view keeps whatever the layout defines, and nothing retries
		// the query.
		if (showNetworkUnavailableIfNeed()) {
			return;
		}
		showWaitingDialog("正在加载中，请稍后...");
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			@Override
			public void run() {
				final String result = WebRequestManager.getUserAgreement("index", "member_ment");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitingDialog();
						Log.i("chen", "queryUser  result: " + result);
						// Html.fromHtml turns the server's markup into styled text, so tags in the
						// response are rendered rather than shown raw.
						mUserAgreement.setText(Html.fromHtml(result));
					}
				});
			}
		});
	}
	

	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}
}
