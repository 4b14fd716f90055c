/*
 * Lets the user set or reset a payment password with an SMS verification code. A send tap requests
 * a code on a pool thread. On success it starts a 60-second countdown: a Timer decrements
 * mTaskTimeCount each second and posts SET_PAY_PASSWORD_CODE_SUCCESS through MessageProxy, and
 * handleMessage turns that into the resend label. While the screen is started, an SMS receiver
 * fills the code field from incoming messages. Submitting validates the fields, hashes the
 * password and sends it with the stored account key, and success closes the screen.
 */
package com.syvotix.chemishop.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.setting.UserSettings;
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

public class SettingPayPasswordUI extends BaseActivity implements View.OnClickListener{
	
	public static final int SETTING_PASSWORD = 0;
	public static final int FORGET_PASSWORD = 1;
	private static final String EXTRA_FROM = "extra_from";
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";  
	
	/**
	 * Message id posted by the countdown ticks. It is listed in messages, so onResume registers it
	 * and handleMessage receives it.
	 */
	public static final int SET_PAY_PASSWORD_CODE_SUCCESS= 2000;
	
	private EditText mPhoneEditText;
	private EditText mPhoneCodeText;
	private EditText mPasswordText;
	private TextView mTextSendTime;
	/**
	 * Seconds left on the resend countdown. It is set to 60 on the UI thread and decremented on
	 * the Timer thread.
	 */
	private int mTaskTimeCount;
	private int mFrom;
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private int[] messages = {SET_PAY_PASSWORD_CODE_SUCCESS};
	
	public static void startActivity(Context context, int from) {
		Intent intent = new Intent(context, SettingPayPasswordUI.class);
		intent.putExtra(EXTRA_FROM, from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_setting_pay_password);
		onPreInitView();
		initView();
	}

	private void onPreInitView() {
		// A missing intent or extra leaves mFrom at 0, which is SETTING_PASSWORD, so only
		// FORGET_PASSWORD changes the title.
		if(getIntent() != null) {
			mFrom = getIntent().getIntExtra(EXTRA_FROM, SETTING_PASSWORD);
		}
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
		if(mFrom == FORGET_PASSWORD) {
			getHeader().getTextTitle().setText("忘记密码");
		} else {
			getHeader().getTextTitle().setText("设置支付密码");
		}
	}

	private void initView() {
		mPhoneEditText = (EditText) findViewById(R.id.setting_password_phone);
		mPhoneCodeText = (EditText) findViewById(R.id.setting_password_message_code);
		mPasswordText = (EditText) findViewById(R.id.setting_password);
		mTextSendTime = (TextView) findViewById(R.id.setting_password_send_phone);
		findViewById(R.id.setting_password_send_phone).setOnClickListener(this);
		findViewById(R.id.setting_password_but).setOnClickListener(this);
		
		// With a stored account phone the field is prefilled and locked, so codes go to that
		// number; otherwise the user types one.
		if(TextHandleUtils.isEmpty(UserSettings.getAccountPhone())) {
			mPhoneEditText.setEnabled(true);
		} else {
			mPhoneEditText.setEnabled(false);
			mPhoneEditText.setText(UserSettings.getAccountPhone());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerMessages(messages);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is made on every start and unregistered in onStop, keeping registrations
		// paired across stop and start cycles. The maximum priority asks for SMS_RECEIVED
		// broadcasts ahead of lower-priority receivers.
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION);
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSMSBroadcastReceiver, intentFilter);
		mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
			
			@Override
			public void onReceived(String message) {
				Log.i("chen", "onReceiveid   message");
				// Overwrites whatever the user typed in the code field with the code extracted
				// from the SMS body.
				mPhoneCodeText.setText(SMSBroadcastReceiver.getDynamicPassword(message));
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mSMSBroadcastReceiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so the Timer thread does not keep posting ticks after the screen
		// is destroyed.
		stopTimerTask();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.setting_password_send_phone:
				// This view is the send button itself, and it is disabled during a countdown, so
				// no new code can be requested until it re-enables.
				String phone = mPhoneEditText.getText().toString().trim();
				if(TextUtils.isEmpty(phone)) {
					Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if (showNetworkUnavailableIfNeed()) {
					return;
				}
				queryRegisterCode(phone);
				break;
			case R.id.setting_password_but:
				// The phone number is only checked for emptiness; the request itself identifies
				// the account by the stored account key.
				String phoneNum = mPhoneEditText.getText().toString().trim();
				String messageCode = mPhoneCodeText.getText().toString().trim();
				String password = mPasswordText.getText().toString().trim();
				if(TextUtils.isEmpty(phoneNum)) {
					Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(TextUtils.isEmpty(messageCode)) {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(TextUtils.isEmpty(password)) {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Inner spaces are stripped before the length check, so "12 3456" becomes "123456"
				// and passes as six characters.
				if(!TextHandleUtils.isEmpty(password)) {
					password = password.replace(" ","");
				}
				
				if (!TextUtils.isEmpty(password) && password.length() != 6) {
					Toast.makeText(this, "请输入6位密码", Toast.LENGTH_LONG).show();
					return;
				}
				
				if (showNetworkUnavailableIfNeed()) {
					return;
				}
				showWaitingDialog("请稍后...");
				settingPayPassword(messageCode, password);
				break;
			default:
				break;
		}
	}
	
	/**
	 * A null result ends the task without any toast, and the send button stays enabled.
	 */
	private void queryRegisterCode(final String phone) {
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			public void run() {
				final WebResultInfo info = WebRequestManager.queryRegisterCode("index", "sms", phone, "storemodifyPayPassword");
				if (info == null) {
					return;
				}
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						boolean isSuccess = info.isSuccess();
						String message = info.getMessage();
						if(isSuccess) {
							Toast.makeText(SettingPayPasswordUI.this, "发送成功", Toast.LENGTH_LONG).show();
							mTextSendTime.setText("重新发送(60s)");
							mTextSendTime.setEnabled(false);
							mTaskTimeCount = 60;
							startTimerTask();
						} else {
							if(TextHandleUtils.isEmpty(message)) {
								message = "发送失败，请重试";
							}
							showToast(message);
						}
					}
				});
			}
		});
	}
	
	private void settingPayPassword(final String messageCode, String password) {
		//加密
		final String pwd = MD5Util.getMD5(password);
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			public void run() {
				final boolean isSuccess = WebRequestManager.settingPayPassword("member_index", "modifyPayPassword", UserSettings.getAccountKey(), messageCode, pwd);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitingDialog();
						if(isSuccess) {
							Toast.makeText(SettingPayPasswordUI.this, "设置成功", Toast.LENGTH_LONG).show();
							// Broadcasts SET_PAY_PASSWORD_RESULT through MessageProxy to whichever
							// screen listens for it, then closes this one.
							MessageProxy.sendEmptyMessage(Constants.Message.SET_PAY_PASSWORD_RESULT);
							finish();
						} else {
							Toast.makeText(SettingPayPasswordUI.this, "设置失败，请重试", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
	}
	
	
	/**
	 * stopTimerTask leaves both fields null, so each call builds a fresh Timer and task and
	 * schedules ticks every second after a one-second delay.
	 */
	private void startTimerTask() {
		// a countdown already running (an earlier send) starts over
		stopTimerTask();
		if (mTimer == null) {
			mTimer = new Timer();
		}
		
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Traced from 60: ticks one to fifty-nine post counts 59 to 1. The sixtieth
					// tick reaches 0 and posts once more, so handleMessage restores the label. The
					// sixty-first tick reaches -1 and stops the timer on the UI thread.
					mTaskTimeCount--;
			        if (mTaskTimeCount >= 0) {
			        	Log.i("chen", "startTimer");
			        	MessageProxy.sendEmptyMessage(SET_PAY_PASSWORD_CODE_SUCCESS);
			        } else {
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
		
		if(mTimer != null && mTimerTask != null) 
			mTimer.schedule(mTimerTask, 1000, 1000);
	}
	
	/**
	 * Null fields are skipped, so repeated calls do nothing more. Both fields are nulled because a
	 * cancelled java.util.Timer cannot schedule again, and startTimerTask then builds new ones.
	 */
	private void stopTimerTask() {
		if (mTimer != null) {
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
			case SET_PAY_PASSWORD_CODE_SUCCESS:
				// At 0 the label returns to its initial send text and the button re-enables;
				// otherwise it shows the seconds left, for example 42 gives 重新发送(42s).
				if(mTaskTimeCount <= 0) {
					mTextSendTime.setText("发送短信验证码");
					mTextSendTime.setEnabled(true);
				} else {
					mTextSendTime.setText("重新发送(" + mTaskTimeCount + "s)");
				}
				break;
			default :
				break;
		}
		return false;
	}
}
