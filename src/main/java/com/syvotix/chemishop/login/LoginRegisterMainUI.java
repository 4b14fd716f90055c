/*
 * Shows the entry screen with login and register buttons, and closes itself once a login succeeds
 * or shop info is saved, both arriving as registered messages in handleMessage.
 */
package com.syvotix.chemishop.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.ShopManagerUI;
import com.syvotix.chemishop.merchantmanage.ui.MerchantInUI;

public class LoginRegisterMainUI extends BaseActivity implements View.OnClickListener {

    /**
     * Either id finishes this screen, so it never stays behind a completed login or shop setup.
     */
    private int[] messages = new int[]{Constants.Message.SHOP_MODIFY_RESULT_SUCCESS, Constants.Message.LOGIN_IN_SUCCESS};

    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Constants.Message.LOGIN_IN_SUCCESS:
            case Constants.Message.SHOP_MODIFY_RESULT_SUCCESS:
                finish();
                break;
        }

        return false;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginRegisterMainUI.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_login_register_main);

        initView();
        // Registered after initView, which may already have launched ShopManagerUI; the finish
        // message from that screen can only arrive later, after this registration.
        registerMessages(messages);
    }

    private void initView() {
        findViewById(R.id.account_login_but).setOnClickListener(this);
        findViewById(R.id.account_register_but).setOnClickListener(this);

        //如果用户登录了，但是信息都没有设置则直接跳转到设置店铺信息界面
        if (!TextHandleUtils.isEmpty(UserSettings.getAccountKey()) && !UserSettings.isSettingShopInfo()) {
            // A logged-in account that has no shop info is sent straight to ShopManagerUI; this
            // screen stays underneath and closes when SHOP_MODIFY_RESULT_SUCCESS arrives.
            ShopManagerUI.startActivity(this);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_login_but:
                LoginUI.startActivity(this);
                break;
            case R.id.account_register_but:
                // The register button opens MerchantInUI, the merchant sign-up screen, not
                // FindPasswordUI.
                MerchantInUI.startActivity(this);
                break;
        }

    }
}
