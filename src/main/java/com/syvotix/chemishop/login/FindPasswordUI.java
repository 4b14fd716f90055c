/*
 * Runs the password-reset screen: the user enters a phone number, requests an SMS code, enters or
 * receives it, sets a new password and submits. Network calls run on CommonThreadPool and post
 * results back with runOnUiThread. After a successful send, a Timer ticks each second,
 * decrementing mTaskTimeCount and sending REGISTER_MESSAGE_CORD so handleMessage relabels the
 * resend button; once the count drops below zero it re-enables the button and stops. An SMS
 * receiver registered in onStart and unregistered in onStop fills the code field from incoming
 * messages. Opened with FROM_REGISTER, neither button starts a request.
 */
package com.syvotix.chemishop.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.utils.MD5Util;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.sms.SMSBroadcastReceiver;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;

import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordUI extends BaseActivity implements View.OnClickListener {

    /**
     * An intent without this extra falls back to FROM_REGISTER in preInitView.
     */
    private static final String EXTRA_FROM = "extra_from";
    public static final int FROM_REGISTER = 0;  //从注册进入
    public static final int FROM_FIND_PASSWORD = 1; //从忘记密码进入
    /**
     * System broadcast for incoming SMS, used to fill the verification code automatically.
     */
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    private EditText mPhoneEditText;    //手机号码
    private EditText mMessageEditText;  //短信验证码
    private EditText mPasswordEditText; //密码
    private Button registerBut;

    private int mFrom;  //是否从注册进入

    private TextView mTextSendTime; //倒计时60秒操作
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Seconds left before resending; set on the UI thread, decremented on the Timer thread and
     * read in handleMessage.
     */
    private int mTaskTimeCount;

    private SMSBroadcastReceiver mSMSBroadcastReceiver;

    /**
     * Registered in initView so countdown ticks arrive in handleMessage.
     */
    private int[] messages = new int[]{Constants.Message.REGISTER_MESSAGE_CORD};

    public static void startActivity(Context context, int fromType) {
        Intent intent = new Intent(context, FindPasswordUI.class);
        intent.putExtra(EXTRA_FROM, fromType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_find_password);

        // preInitView must run first so mFrom is set before initData reads it; initView must
        // precede initData, which uses registerBut and the header.
        preInitView();
        initView();
        initData();
    }

    private void preInitView() {
        if (getIntent() != null) {
            mFrom = getIntent().getIntExtra(EXTRA_FROM, FROM_REGISTER);
        }
    }

    private void initView() {
        initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
        mPhoneEditText = (EditText) findViewById(R.id.register_phone);
        mMessageEditText = (EditText) findViewById(R.id.register_message);
        mPasswordEditText = (EditText) findViewById(R.id.register_password);
        mTextSendTime = (TextView) findViewById(R.id.login_send_time);
        registerBut = (Button) findViewById(R.id.register_but);

        mTextSendTime.setOnClickListener(this);
        findViewById(R.id.register_but).setOnClickListener(this);

        registerMessages(messages);
    }

    private void initData() {
        // Only FROM_FIND_PASSWORD changes the title and button text; FROM_REGISTER keeps the
        // layout's own labels.
        switch (mFrom) {
            case FROM_FIND_PASSWORD:
                getHeader().getTextTitle().setText("忘记密码");
                registerBut.setText("完成");
                break;
            case FROM_REGISTER:
                break;
        }
    }

    /**
     * 忘记密码短信验证码查询
     */
    private void queryForgetPswCode(final String phone) {
        CommonThreadPool.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                // A null result produces no toast and leaves the send button enabled, so the user
                // can simply tap again.
                final WebResultInfo info = WebRequestManager.queryRegisterCode("index", "sms", phone, "updatePassword");
                if (info != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isSuccess = info.isSuccess();
                            String message = info.getMessage();
                            if (isSuccess) {
                                Toast.makeText(FindPasswordUI.this, "发送成功", Toast.LENGTH_LONG).show();
                                mTextSendTime.setText("重新发送(60s)");
                                mTextSendTime.setEnabled(false);
                                // The label already shows 60s; the first tick one second later
                                // decrements to 59.
                                mTaskTimeCount = 60;
                                startTimerTask();
                            } else {
                                if (TextHandleUtils.isEmpty(message)) {
                                    message = "发送失败，请重试";
                                }
                                showToast(message);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * 忘记密码
     */
    private void findPassword(final String phone, final String messageCode, String password) {
        // Hashed on the UI thread before submitting, so only the MD5 digest is sent.
        final String pwd = MD5Util.getMD5(password);
        CommonThreadPool.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                // Only a boolean comes back, so every failure shows the same generic toast.
                boolean isSuccess = WebRequestManager.forgetPassword("login", "updatePassword", phone, messageCode, pwd);
                if (isSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FindPasswordUI.this, "密码修改成功", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FindPasswordUI.this, "操作失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        //注册广播
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION);
        // Highest priority makes this receiver among the first to get the ordered SMS broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mSMSBroadcastReceiver, intentFilter);

        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
            @Override
            public void onReceived(String message) {
                Log.i("chen", "onReceiveid   message");
                // Whatever getDynamicPassword extracts from the SMS body replaces the code field's
                // contents.
                mMessageEditText.setText(SMSBroadcastReceiver.getDynamicPassword(message));
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        //注销广播
        unregisterReceiver(mSMSBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so the Timer thread stops posting messages and UI work after the
        // activity is gone.
        stopTimerTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_send_time:  //获取验证码

                // Only emptiness is checked here; TextHandleUtils.isPhone is not applied, so any
                // non-empty text is sent.
                String number = mPhoneEditText.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(FindPasswordUI.this, "手机号码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // A true result aborts before any request is made.
                if (showNetworkUnavailableIfNeed())
                    return;
                switch (mFrom) {
                    case FROM_FIND_PASSWORD:
                        queryForgetPswCode(number);
                        break;
                    case FROM_REGISTER:
                        break;
                }
                break;
            case R.id.register_but: //提交
                String phoneNum = mPhoneEditText.getText().toString().trim();
                String messageCode = mMessageEditText.getText().toString().trim();
                // Trimmed, so leading and trailing spaces never become part of the new password.
                String password = mPasswordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(FindPasswordUI.this, "手机号码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(messageCode)) {
                    Toast.makeText(FindPasswordUI.this, "验证码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(FindPasswordUI.this, "密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }

                if (showNetworkUnavailableIfNeed())
                    return;
                switch (mFrom) {
                    case FROM_FIND_PASSWORD:
                        findPassword(phoneNum, messageCode, password);
                        break;
                    case FROM_REGISTER:
                        break;
                }
                break;
        }
    }

    /**
     * 60秒倒计时
     */
    private void startTimerTask() {
        // a countdown already running (an earlier send) starts over
        stopTimerTask();
        // After stopTimerTask both fields are null, so a new Timer and task are always built; a
        // cancelled java.util.Timer cannot schedule again.
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Starting from 60: ticks 1 to 60 bring it to 0 and each sends a message, and
                    // tick 61 reaches -1 and re-enables the button, about 61 seconds in all.
                    --mTaskTimeCount;
                    if (mTaskTimeCount >= 0) {
                        Log.i("chen", "startTimer");
                        // Only a message is sent from the Timer thread; handleMessage updates the
                        // label, so this task touches no views directly.
                        MessageProxy.sendEmptyMessage(Constants.Message.REGISTER_MESSAGE_CORD);
                    } else {
                        // View changes and cancelling the timer are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTextSendTime.setEnabled(true);
                                stopTimerTask();
                            }
                        });
                    }
                }
            };
        }

        if (mTimer != null && mTimerTask != null) {
            // First run after 1000 ms, then every 1000 ms.
            mTimer.schedule(mTimerTask, 1000, 1000);
        }
    }

    /**
     * 取消倒计时
     */
    private void stopTimerTask() {
        if (mTimer != null) {
            // Cancelling discards every scheduled task; nulling both fields lets startTimerTask
            // rebuild them.
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Constants.Message.REGISTER_MESSAGE_CORD:
                Log.i("chen", "handlemessage mTaskTime: " + mTaskTimeCount);
                // At 0 the label returns to its send text; any higher count shows the seconds
                // remaining, e.g. "重新发送(42s)".
                if (mTaskTimeCount <= 0) {
                    mTextSendTime.setText("发送短信验证码");
                } else {
                    mTextSendTime.setText("重新发送(" + mTaskTimeCount + "s)");
                }
                break;
        }
        return true;
    }
}
