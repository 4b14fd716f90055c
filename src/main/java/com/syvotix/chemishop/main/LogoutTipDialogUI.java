/*
 * Logout confirmation screen with two buttons. One logs out and closes; the other logs out and
 * also opens the login screen. Both send the logout request on CommonThreadPool, then on the UI
 * thread post LOGIN_OUT_SUCCESS through MessageProxy with a 100 ms delay and finish. Screens
 * registered for that code, such as the main screen, close when it arrives.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.ui.OnSingleClickListener;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.login.LoginUI;
import com.syvotix.chemishop.web.WebRequestManager;

/**
 * <p>@Title:LogoutTipDialogUI</p>
 * <p>@Description:确认退出界面</p>
 */
public class LogoutTipDialogUI extends BaseActivity implements View.OnClickListener {
    /**
     * Set true on the first tap of the re-login button and never reset, so later taps are ignored
     * and the request is sent once.
     */
    private boolean isDisplayDlg = false;
    /**
     * 跳转到当前activity的的方法
     * @param context
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LogoutTipDialogUI.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean handleMessage(Message msg) {
       return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_logout_tip_dialog);
        // The re-login button goes through onClick and its isDisplayDlg guard, while the logout
        // button uses the OnSingleClickListener below.
        findViewById(R.id.logout_retart_login_but).setOnClickListener(this);
        findViewById(R.id.logout_but).setOnClickListener(new OnSingleClickListener(2000) {

            @Override
            public void onSingleClick(View v) {
                logoutAccount();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout_retart_login_but:
                if (isDisplayDlg) {
                } else {
                    isDisplayDlg = true;
                    againLoginAccount();
                }
                break;
        }
    }

    /**
     * 重新登陆
     */
    private void againLoginAccount() {
        CommonThreadPool.getThreadPool().submit(new Runnable() {

            @Override
            public void run() {
                // The return value is not read, so the login screen opens whatever the request
                // result.
                WebRequestManager.loginOutAccount("logout", "index",UserSettings.getAccountPhone(), UserSettings.getAccountKey());
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // LoginUI is started first, then the delayed logout message, then this
                        // screen finishes.
                        LoginUI.startActivity(LogoutTipDialogUI.this);
                        MessageProxy.sendEmptyMessageDelay(Constants.Message.LOGIN_OUT_SUCCESS, 100L);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 执行退出登陆操作
     */
    private void logoutAccount() {
        // 异步获取数据
        CommonThreadPool.getThreadPool().submit(new Runnable() {

            @Override
            public void run() {
                // Web请求退出操作
                WebRequestManager.loginOutAccount("logout", "index",UserSettings.getAccountPhone(), UserSettings.getAccountKey());
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 发送退出信息
                        MessageProxy.sendEmptyMessageDelay(Constants.Message.LOGIN_OUT_SUCCESS, 100L);
                        finish();
                    }
                });
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed and does nothing, so only the two buttons leave this screen.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {    		
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
