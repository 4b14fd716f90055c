/*
 * A screen for entering and checking a numeric code. The user types on an on-screen keypad, and
 * the system soft keyboard is hidden. Each key press edits mInputResult and then copies it into
 * mCodeEditText. The verify button sends the text of mCodeEditText to WebRequestManager on a pool
 * thread, then shows the result on the UI thread and closes the screen if the request succeeded.
 * The screen also closes when the registered scan-success message arrives, and its header opens
 * SweepUI or finishes the screen.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;
import com.syvotix.chemishop.scan.SweepUI;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class VerificationCodeUI extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.verifation_code_edit)
	private EditText mCodeEditText;
	
	/**
	 * Holds the keypad input. After each handled key press the edit text is overwritten with this
	 * buffer, so the buffer decides what is shown. Digit keys stop adding once it reaches 20
	 * characters.
	 */
	private StringBuffer mInputResult = new StringBuffer();
	
	
	/**
	 * Message ids passed to registerMessages in initView. When VERIFATION_SCAN_CODE_SUCCESS
	 * arrives, handleMessage finishes this screen.
	 */
	private int[] messages = new int[] {
			Constants.Message.VERIFATION_SCAN_CODE_SUCCESS
		};
	

	@Override
	protected boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.Message.VERIFATION_SCAN_CODE_SUCCESS:
			Log.i("devlog", "Ver  handleMessage:  ");
			finish();
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Starts this screen with a plain Intent that carries no extras.
	 */
	public static void startActivity(Context context) {
        Intent intent = new Intent(context, VerificationCodeUI.class);
        context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields are set before super.onCreate, so the base class's onCreate sees these
		// values if it uses them.
		this.isDisplayBg = true;
		this.mTitleBg = 1;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_verification_code);
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView() {
		mCodeEditText = (EditText) findViewById(R.id.verifation_code_edit);
		// Hides the soft keyboard now and again whenever the field is tapped, so digits come only
		// from the on-screen keypad.
		hideSoftKeyBokox(mCodeEditText);
		mCodeEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyBokox(v);
			}
		});
		
		registerMessages(messages);
	}

	@Override
	@OnClick({R.id.keyboard_one, R.id.keyboard_two, R.id.keyboard_three, R.id.keyboard_four,
		R.id.keyboard_five, R.id.keyboard_six, R.id.keyboard_seven, R.id.keyboard_eight, 
		R.id.keyboard_nine, R.id.keyboard_zero, R.id.verifation_delete_but, R.id.keyboard_verifation_but,
		R.id.verifcation_header_right_scan_btn,R.id.common_header_left_back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keyboard_one:
			// Every digit key follows the same rule: append only while the buffer is under 20
			// characters. Otherwise return early, which also skips the copy into the edit text at
			// the end. With 20 digits entered, pressing 5 changes nothing.
			if (mInputResult.toString().length()<20) {
				mInputResult.append(1);
			} else {
				return;
			}
			break;
		case R.id.keyboard_two:
			if (mInputResult.toString().length()<20) {
				mInputResult.append(2);
			} else {
				return;
			}
			break;
		case R.id.keyboard_three:
			if (mInputResult.toString().length()<20) {
				mInputResult.append(3);
			} else {
				return;
			}
			break;
		case R.id.keyboard_four:
			if (mInputResult.toString().length()<20) {
				mInputResult.append(4);
			} else {
				return;
			}
			break;
		case R.id.keyboard_five:
			if (mInputResult.toString().length()<20) {
				mInputResult.append(5);
			} else {
				return;
			}
			break;
		case R.id.keyboard_six:
			if (mInputResult.toString().length()<20) {
				mInputResult.append(6);
			} else {
				return;
			}
			break;
		case R.id.keyboard_seven:
			if (mInputResult.toString().length()<20) {
				mInputResult.append(7);
			} else {
				return;
			}
			break;
		case R.id.keyboard_eight:
			if (mInputResult.toString().length()<20) {
				mInputResult.append(8);
			} else {
				return;
			}
			break;
		case R.id.keyboard_nine:
			if (mInputResult.toString().length()<20) {
				mInputResult.append(9);
			} else {
				return;
			}
			break;
		case R.id.keyboard_zero:
			if (mInputResult.toString().length()<20) {
				mInputResult.append(0);
			} else {
				return;
			}
			break;
		case R.id.verifation_delete_but:
			if (!TextHandleUtils.isEmpty(mInputResult.toString())) {
				// Removes the last character. For "123", delete(2, 3) leaves "12". An empty buffer
				// is left as it is.
				mInputResult.delete(mInputResult.toString().length()-1, mInputResult.toString().length());
			}
			break;
		case R.id.keyboard_verifation_but:
			// Reads the edit text, not the buffer, and trims it. If it is empty, a toast is shown
			// and the method returns before the copy at the end.
			String code = mCodeEditText.getText().toString().trim();
			if (TextHandleUtils.isEmpty(code)) {
				showToast("请输入验证码");
				return;
			}
			verificationCodeHandle(code);
			break;
		case R.id.verifcation_header_right_scan_btn:
			Log.i("devlog", "verifaction_scan_sweepUP:  ");
			SweepUI.startActivity(this);
			break;
		case R.id.common_header_left_back:
			finish();
			break;

		default:
			break;
		}
		// Every branch that does not return reaches this point, including back and scan. The field
		// is refilled from the buffer, and the cursor is moved to the end of the text.
		mCodeEditText.setText(mInputResult.toString());
		mCodeEditText.setSelection(mInputResult.toString().length());
	}

	private void hideSoftKeyBokox(View v) {
		InputMethodManager imm = ( InputMethodManager ) getSystemService(
		  Context.INPUT_METHOD_SERVICE );
		imm.hideSoftInputFromWindow( v.getWindowToken() , 0 );
	}
	
	/**
	 * 核销码兑换
	 * @param code
	 */
	private void verificationCodeHandle(final String code) {
		// If showNetworkUnavailableIfNeed returns true, no request is made and no waiting dialog
		// is shown.
		if (showNetworkUnavailableIfNeed()) {
			return;
		}
		showWaitingDialog("验证中，请稍后...");
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			
			@Override
			public void run() {
				// This runs on a pool thread. It sends the code together with the stored account
				// key.
				final WebResultInfo info = WebRequestManager.hanldeVericationCode("store", "verificationOrder",
						code, UserSettings.getAccountKey());
				// Hops back to the UI thread so it can dismiss the dialog, show a toast and finish
				// the activity.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissWaitingDialog();
						boolean isSuccess = false;
						String message = "";
						// A null result counts as a failure. If the message is null or empty, a
						// fixed fallback text is shown instead. Only a successful result closes
						// the screen.
						if (info != null) {
							isSuccess = info.isSuccess();
							message = info.getMessage();
						}
						if (TextHandleUtils.isEmpty(message)) {
							message = "验码失败，请重试";
						}
						showToast(message);
						if (isSuccess) {
							finish();
						}
					}
				});
			}
		});
	}
	
}
