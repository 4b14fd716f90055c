/*
 * Shows an about screen with a header title, the app's version name from PackageHelper, and a
 * protocol entry that opens UserAgreementUI when tapped. onCreate sets the layout before initView
 * looks up views, and initData runs after it so that mTextVersion is already bound.
 */
package com.syvotix.chemishop.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.core.PackageHelper;
import com.syvotix.chemishop.common.ui.BaseActivity;

public class AboutSoftwareUI extends BaseActivity implements View.OnClickListener{
	
	private TextView mTextVersion;

	/**
	 * Launches this screen from any Context and passes no extras.
	 */
	public static void startActivty(Context context) {
		Intent intent = new Intent(context, AboutSoftwareUI.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_about_software);
		initView();
		initData();
	}
	
	private void initView() {
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
		getHeader().getTextTitle().setText("关于我们");
		mTextVersion = (TextView) findViewById(R.id.about_software_version);
		findViewById(R.id.protocol).setOnClickListener(this);
	}
	
	private void initData() {
		String name = PackageHelper.getVersionName(this);
		mTextVersion.setText(name);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.protocol:
				UserAgreementUI.startActivity(this);
				break;
			default:
				break;
		}
	}
	
	/**
	 * No message is handled here, and every message gets false.
	 */
	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}
}
