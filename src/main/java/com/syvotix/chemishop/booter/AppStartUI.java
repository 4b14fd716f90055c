/*
 * Splash screen that picks the app's first screen from the saved account key and shop-info flag. A
 * user who already has an account key and shop info goes straight to FrameworkUI from onCreate.
 * Otherwise the layout is shown and a delayed APP_START_FIRST_INSTALL message is posted through
 * MessageProxy. When handleMessage receives that message, it routes to login and registration if
 * needed and then closes the splash. JPush is told about resume and pause so it can track this
 * activity.
 */
package com.syvotix.chemishop.booter;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.login.LoginRegisterMainUI;
import com.syvotix.chemishop.main.FrameworkUI;

public class AppStartUI extends BaseActivity {

    /**
     * Message ids this screen registers for: the delayed jump that initUIJump sends.
     */
    private int[] messages = new int[]{
            Constants.APP_START_FIRST_INSTALL,
    };

    /**
     * Gets the delayed message that initUIJump posted, once the activity has registered for it in
     * registerMessage.
     */
    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Constants.APP_START_FIRST_INSTALL:
                // With no account key the user has never logged in, so the login and registration
                // screen opens.
                if (TextHandleUtils.isEmpty(UserSettings.getAccountKey())) {
                    LoginRegisterMainUI.startActivity(this);
                } else if (!TextHandleUtils.isEmpty(UserSettings.getAccountKey()) && !UserSettings.isSettingShopInfo()) {
                    LoginRegisterMainUI.startActivity(this);
                }
                Log.i("chen", "login message");
                // Runs for every branch, so the splash always leaves the back stack once the
                // delayed message arrives.
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fast path: a known user with shop info skips the splash delay and opens the main
        // framework at once.
        if (!TextHandleUtils.isEmpty(UserSettings.getAccountKey()) && UserSettings.isSettingShopInfo()) {
            FrameworkUI.statrtActivity(this);
            finish();
        }

        setContentView(R.layout.ui_app_start);
        // Registration must come before initUIJump so the delayed message has a receiver when it
        // fires.
        registerMessage();
        initUIJump();
    }

    private void registerMessage() {
        registerMessages(messages);
    }

    private void initUIJump() {
        Log.i("chen", "initUIJump: 11 ");

        // The splash shows for APP_START_TIME before handleMessage decides where to go.
        MessageProxy.sendEmptyMessageDelay(Constants.APP_START_FIRST_INSTALL, Constants.APP_START_TIME);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause in onPause so JPush sees each foreground period of
        // this screen.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
