/*
 * Shows the phone-and-password login screen and checks the credentials with the server off the UI
 * thread. A tap on the login button runs requestLogin, which validates both fields and the
 * network. loginRequest then hashes the password with MD5, calls WebRequestManager.loginAccount on
 * the shared thread pool, and posts the outcome back with runOnUiThread. On success the screen
 * opens either the main framework or shop setup, depending on UserSettings.isSettingShopInfo; on
 * failure it shows the error tip. A keyboard listener scrolls the form so the input block stays
 * visible, and handleMessage reacts to the registration and shop-update broadcasts registered in
 * initView.
 */
package com.syvotix.chemishop.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.ui.ResizeLayout;
import com.syvotix.chemishop.common.utils.MD5Util;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.FrameworkUI;
import com.syvotix.chemishop.main.ShopManagerUI;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;

/**
 * 
 * 登录
 * 
 */
public class LoginUI extends BaseActivity implements View.OnClickListener{

    /**
     * Root layout that reports its own size changes; its height shrinks while the soft keyboard is
     * open.
     */
    private ResizeLayout mAllRL;
    /**
     * Tallest height seen for mAllRL. It is only ever raised, so a later, smaller height means the
     * keyboard is covering part of the screen.
     */
    private int mAllRLMaxHeight;
    
    private ScrollView mContentSV;
    private View mEditBtnContainer;
    private Button mLoginBtn;
    private EditText mUserName;
    private EditText mPassWord;
    private TextView mTextLoginError;
    
    //键盘弹出监听
    ResizeLayout.OnResizeLayoutSizeChangedListener mResizeLayoutSizeChangedListener = new ResizeLayout.OnResizeLayoutSizeChangedListener()
    {
        @Override
        public void onResizeLayoutSizeChanged()
        {
            int height = mAllRL.getHeight();
            if (mAllRLMaxHeight == -1)
            {
                mAllRLMaxHeight = height;
            }
            
            /**
             * 当ResizeLayout的高度小于初始的高度的时候，认为输入法弹出。也可以用mAllRLMaxHeight-mAllRL.getHeight()>100这样的条件
             */
            if (mAllRLMaxHeight > height)
            {
                // 计算底部需要滚动的距离
                final ScrollView scroll = mContentSV;
                // Locals captured for the delayed task; the null check inside it covers a callback
                // that arrives before initView has found the views.
                final View inner = mEditBtnContainer;
                // Runs 200 ms later on the activity handler, so the heights read inside are the
                // ones after the resize.
                getHandler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (scroll != null && inner != null)
                        {
                            // The scroll target is content height minus visible height. For
                            // example, a 900 px container in a 600 px ScrollView scrolls to 300;
                            // content shorter than the view gives a negative value, clamped to 0
                            // so the view stays at the top.
                            int off = inner.getMeasuredHeight() - scroll.getHeight();
                            if (off < 0)
                            {
                                off = 0;
                            }
                            scroll.smoothScrollTo(0, off);
                        }
                    }
                }, 200L);
            }
            // Raising the maximum when the layout grows keeps later checks comparing against the
            // keyboard-closed height; because the field starts at 0, this also records the first
            // measured height.
            if (mAllRLMaxHeight < height)
            {
                mAllRLMaxHeight = height;
            }
        }
    };

    /**
     * Broadcast ids registered in initView; handleMessage acts only on these two and ignores any
     * other id.
     */
    private int[] messages = {
            Constants.Message.LOGIN_REGISTER_SUCCESS,
            Constants.Message.SHOP_MODIFY_RESULT_SUCCESS
    };

    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
        // If shop info is not set, this opens ShopManagerUI and leaves this screen open. Otherwise
        // it sends LOGIN_IN_SUCCESS after 100 ms and finishes.
        case Constants.Message.LOGIN_REGISTER_SUCCESS:
            if (!UserSettings.isSettingShopInfo()) {
                //去设置商铺信息
                ShopManagerUI.startActivity(this);
            }else {
                //回到主页
                MessageProxy.sendEmptyMessageDelay(Constants.Message.LOGIN_IN_SUCCESS, 100L);
                finish();
            }
            break;
        // A completed shop update closes this screen; this covers the path where shop setup was
        // opened from LOGIN_REGISTER_SUCCESS.
        case Constants.Message.SHOP_MODIFY_RESULT_SUCCESS:
            finish();
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Static launcher, so callers need not build the Intent themselves.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginUI.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and setListener uses the views
        // that initView found.
        setContentView(R.layout.ui_login);
        initView();
        setListener();
    }

    private void initView(){
        mAllRL = (ResizeLayout)findViewById(R.id.account_login_all);
        mContentSV = (ScrollView)findViewById(R.id.account_loginui_scrollview);
        mEditBtnContainer = findViewById(R.id.account_loginui_container);
        mLoginBtn = (Button)findViewById(R.id.account_login_but);
        //输入区
        mUserName = (EditText)findViewById(R.id.login_account);
        mPassWord = (EditText)findViewById(R.id.login_password);
        //错误提示
        mTextLoginError = (TextView)findViewById(R.id.login_failed_tip);
        mTextLoginError.setVisibility(View.GONE);
        findViewById(R.id.login_header_left_icon_btn).setOnClickListener(this);
        // From here on handleMessage receives the registration and shop-update ids while this
        // screen exists.
        registerMessages(messages);
        // Prefills the phone field with the stored account phone when one is saved.
        if (!TextHandleUtils.isEmpty(UserSettings.getAccountPhone())) mUserName.setText(UserSettings.getAccountPhone());
    }
    
    private void setListener() {
        mAllRL.setOnResizeLayoutSizeChangedListener(mResizeLayoutSizeChangedListener);
        findViewById(R.id.login_forget_password).setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_header_left_icon_btn:
            //返回按钮
            finish();
            break;
        case R.id.login_forget_password:
            //忘记密码
            FindPasswordUI.startActivity(this, FindPasswordUI.FROM_FIND_PASSWORD);
            break;
        case R.id.account_login_but:
            //登录
            requestLogin();
            break;
        default:
            break;
        }
        
    }
    
    private void requestLogin() {
        // Both inputs are trimmed, so a field holding only spaces counts as empty and is rejected
        // below.
        final String phone = mUserName.getText().toString().trim();
        final String pwd = mPassWord.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空");
            return;
        }
        // The request starts only when showNetworkUnavailableIfNeed returns false.
        if (!showNetworkUnavailableIfNeed()) {
            loginRequest(phone, pwd);
        }
    }
    
    private void loginRequest(final String account,String pwd) {
        if (!showNetworkUnavailableIfNeed()) {
            showWaitingDialog("正在登录中,请稍后...");
            // Only the MD5 hash of the trimmed password is passed to loginAccount; the plain text
            // stays in this method.
            final String pwd_ = MD5Util.getMD5(pwd);
            CommonThreadPool.getThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    // Blocking network call on a pool thread. A null result is treated as a failed
                    // login below.
                    final WebResultInfo info = WebRequestManager.loginAccount("login", "login", account, pwd_);
                    dismissWaitingDialog();
                    final boolean isSuccess = (info != null) ? info.isSuccess() : false;
                    if (isSuccess) {
                        // View changes and activity starts are posted back to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTextLoginError.setVisibility(View.GONE);
                                // Both branches finish this screen; only the branch with shop info
                                // already set broadcasts LOGIN_IN_SUCCESS and sets the push alias.
                                if (UserSettings.isSettingShopInfo()) {
                                    //以AccountKey作为推送别名
                                    if (!TextHandleUtils.isEmpty(UserSettings.getAccountKey())) JPushInterface.setAlias(getActivity(), UserSettings.getAccountKey(), null);
                                    //已经设置店铺，进入到首页
                                    showToast("登录成功");
                                    FrameworkUI.statrtActivity(LoginUI.this);
                                    // Order here: start FrameworkUI, send LOGIN_IN_SUCCESS, then finish.
                                    MessageProxy.sendEmptyMessage(Constants.Message.LOGIN_IN_SUCCESS);
                                    finish();
                                } else {
                                    //进入到设置店铺信息页面
                                    ShopManagerUI.startActivity(LoginUI.this);
                                    finish();
                                }
                            }
                        });
                    }else {
                        //有错误错误提示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The error tip is shown on every failure, whether or not the
                                // server sent a message.
                                mTextLoginError.setVisibility(View.VISIBLE);
                                String msg = "";
                                // The server's message is preferred. A null result or an empty
                                // message falls back to a generic retry text for the toast.
                                if (info != null) msg = info.getMessage();
                                if (TextHandleUtils.isEmpty(msg)) {
                                    msg = "登录失败，请重试";
                                }else {
                                    mTextLoginError.setText(msg);
                                }
                                showToast(msg);
                            }
                        });
                    }
                }
            });
        }
    }
}
