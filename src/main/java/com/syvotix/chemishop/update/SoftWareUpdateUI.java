package com.syvotix.chemishop.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.setting.manager.VersionManager;
import com.syvotix.chemishop.setting.model.Version;

/**
 * Forced update: reads the size of the newest version found by the last version check, then
 * downloads it at once in VersionManager's limit dialog (ui_limit_update_download, no way to skip
 * it). Closes when the download ends (the installer then opens) or fails.
 */
public class SoftWareUpdateUI extends BaseActivity {

	private int[] messages = {Constants.Message.FORCE_UPDATE_DIALOG_HIDE};

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, SoftWareUpdateUI.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerMessages(messages);
		VersionManager.startVersion(this, new VersionManager.VersionDataCallback() {
			@Override
			public void HoldVersionData(final Version version) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (version == null) {
							finish();
						} else if (!isFinishing()) {
							VersionManager.initLimitAndStartDialog(SoftWareUpdateUI.this);
						}
					}
				});
			}
		});
	}

	@Override
	protected boolean handleMessage(Message msg) {
		switch (msg.what) {
			case Constants.Message.FORCE_UPDATE_DIALOG_HIDE:
				finish();
				break;
		}
		return false;
	}
}
