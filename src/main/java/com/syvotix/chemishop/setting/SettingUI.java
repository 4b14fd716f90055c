/*
 * Hosts the settings screen. It opens the pay-password, feedback and about screens, dials a
 * support line, clears cached data, toggles JPush, checks for a newer app version and logs out.
 * Network calls run on CommonThreadPool, and UI updates come back through runOnUiThread. The
 * version check stores the installed version code in VersionManager at creation. After a server
 * request it compares that code with VersionManager's new version and, when the new one is higher,
 * lets a GetVersionData callback show the update dialog.
 */
package com.syvotix.chemishop.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.booter.ChemiApplication;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.core.NetworkHelper;
import com.syvotix.chemishop.common.core.PackageHelper;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.login.LoginRegisterMainUI;
import com.syvotix.chemishop.setting.manager.VersionManager;
import com.syvotix.chemishop.setting.model.Version;
import com.syvotix.chemishop.web.WebRequestManager;

public class SettingUI extends BaseActivity implements View.OnClickListener{
	
	private Button mPushMessage;
	private TextView mTextCacheSize;
	private Button mSignoutBtn;
	private RelativeLayout mSetPayPwdLayout;
	
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, SettingUI.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first, because setRegister and initData use the views it binds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_setting);
		initView();
		setRegister();
		initData();
	}

	private void initView() {
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
		getHeader().getTextTitle().setText("设置");
		mPushMessage = (Button) findViewById(R.id.setting_push_button);
		mTextCacheSize = (TextView) findViewById(R.id.setting_cache_size);
		mSignoutBtn = (Button) findViewById(R.id.signout_button);
		mSetPayPwdLayout = (RelativeLayout) findViewById(R.id.setting_pay_password_layout);
		// The sign-out button is always made visible on this screen.
		mSignoutBtn.setVisibility(View.VISIBLE);
	}

	private void initData()
	{
		// The button's selected state mirrors whether JPush is running, and the push toggle keeps
		// the two in step.
		mPushMessage.setSelected(!JPushInterface.isPushStopped(ChemiApplication.getContext()));
		VersionManager.setCurrentVersion(PackageHelper.getVersionCode(this));
	}

	private void setRegister() {
		mSignoutBtn.setOnClickListener(this);
		mPushMessage.setOnClickListener(this);
		findViewById(R.id.setting_pay_password_layout).setOnClickListener(this);
		findViewById(R.id.setting_cache_size_layout).setOnClickListener(this);
		findViewById(R.id.setting_update_version_layout).setOnClickListener(this);
		findViewById(R.id.setting_userback_layout).setOnClickListener(this);
		findViewById(R.id.setting_about_software_layout).setOnClickListener(this);
		findViewById(R.id.setting_phone_layout).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Refreshed on every resume, so returning to this screen shows the current size. On
			// failure the stack trace is printed and the previous text stays.
			mTextCacheSize.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.setting_pay_password_layout:
				SettingPayPasswordUI.startActivity(this, SettingPayPasswordUI.SETTING_PASSWORD);
				break;
			case R.id.setting_update_version_layout:
				queryVersion();
				break;
			case R.id.setting_userback_layout:
				UserFeedbackUI.startActivity(this);
				break;
			case R.id.setting_about_software_layout:
				AboutSoftwareUI.startActivty(this);
				break;
			case R.id.setting_phone_layout:
				//启动拨号页面
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Uri data = Uri.parse("tel:4001234567");
				intent.setData(data);
				// When no app handles dialing, the tap does nothing instead of throwing
				// ActivityNotFoundException.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
				break;
			case R.id.setting_cache_size_layout:
				// The size is read again right after clearing, so the label shows what is left.
				DataCleanManager.clearAllCache(this);
				showToast("清除成功");
				try {
					mTextCacheSize.setText(DataCleanManager.getTotalCacheSize(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.setting_push_button:
				if(JPushInterface.isPushStopped(ChemiApplication.getContext())) {
					JPushInterface.resumePush(ChemiApplication.getContext());
					mPushMessage.setSelected(true);
				} else {
					JPushInterface.stopPush(ChemiApplication.getContext());
					mPushMessage.setSelected(false);
				}
				break;
			case R.id.signout_button:
				logoutAccount();
				break;
		}
	}
	
	/**
	 * The request's return value is ignored. Once it finishes, the dialog closes and
	 * CheckAndPromptClientVersion decides from the versions VersionManager holds.
	 */
	private void queryVersion() {
		if (!NetworkHelper.isConnected(this)) {
			showToast(R.string.common_network_unavailable);
			return;
		} 
			
		showWaitingDialog("正在检查更新，请稍后...");
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			public void run() {
				WebRequestManager.getCheckUpdateVersion("index", "apk_version");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitingDialog();
						CheckAndPromptClientVersion();
					}
				});
			}
		});
	}
	
	/**
	 * Receives version details from VersionManager.startVersion and shows the update dialog on the
	 * UI thread, whichever thread delivers the callback. The dialog appears only when a version
	 * arrives with a non-zero APK size.
	 */
	class GetVersionData implements VersionManager.VersionDataCallback {
		
		@Override
		public void HoldVersionData(final Version version) {
			runOnUiThread(new Runnable() {	
				@Override
				public void run() {
					if(version != null && version.getVersionApkSize()!=0)
						VersionManager.updateDataDialog(SettingUI.this, version);
				}
			});
		}
	}
	
	private void CheckAndPromptClientVersion() {
		// With current 12 and new 12 the toast says the app is up to date; with new 13 the update
		// flow starts.
		if(VersionManager.getCurrentVersion() >= VersionManager.getNewVersion()) {
			//显示最新版本
			showToast("当前已是最新版本");
		} else if(VersionManager.getCurrentVersion() < VersionManager.getNewVersion()){
			VersionManager.startVersion(this, new GetVersionData());
		}
	}
	
	
	/**
	 * The server's logout result is not checked: once the request returns, the screen reports
	 * success. The request reads the stored phone and key before they are cleared.
	 */
	private void logoutAccount() {
		if (showNetworkUnavailableIfNeed()) {
			return;
		}
		showWaitingDialog("注销中，请稍后...");
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			public void run() {
				WebRequestManager.loginOutAccount("logout", "index", UserSettings.getAccountPhone(), UserSettings.getAccountKey());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitingDialog();
						showToast("退出登录成功");
						// Posts LOGIN_OUT_SUCCESS after 100 ms through MessageProxy, then opens
						// the login screen, wipes the stored key, phone and shop-info flag, and
						// closes settings.
						MessageProxy.sendEmptyMessageDelay(Constants.Message.LOGIN_OUT_SUCCESS, 100);
						LoginRegisterMainUI.startActivity(SettingUI.this);
						UserSettings.setAccountKey("");
						UserSettings.setAccountPhone("");
						UserSettings.setSettingShopInfo(false);
						finish();
					}
				});
			}
		});
	}
}
