package com.syvotix.chemishop.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信接收广播: registered by the code screens for android.provider.Telephony.SMS_RECEIVED, it
 * reads the message body out of the broadcast's PDUs and hands it to its listener.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

	private MessageListener mMessageListener;

	public interface MessageListener {
		void onReceived(String message);
	}

	public void setOnReceivedMessageListener(MessageListener listener) {
		mMessageListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Object[] pdus = bundle == null ? null : (Object[]) bundle.get("pdus");
		if (pdus == null || mMessageListener == null) {
			return;
		}
		String format = intent.getStringExtra("format");
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage sms = (format != null && Build.VERSION.SDK_INT >= 23)
					? SmsMessage.createFromPdu((byte[]) pdu, format) : SmsMessage.createFromPdu((byte[]) pdu);
			if (sms != null && sms.getMessageBody() != null) {
				body.append(sms.getMessageBody());
			}
		}
		mMessageListener.onReceived(body.toString());
	}

	/**
	 * 从短信中取出验证码: the first run of 4 to 8 digits, "" when there is none.
	 */
	public static String getDynamicPassword(String message) {
		if (message == null) {
			return "";
		}
		Matcher m = CODE.matcher(message);
		return m.find() ? m.group() : "";
	}
}
