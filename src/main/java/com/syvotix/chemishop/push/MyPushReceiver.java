package com.syvotix.chemishop.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.push.model.NotifyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		String extraData = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.i("chen", "onReceive: " + " resultData: " + extraData);

		int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		NotifyInfo info = handleNotifyResult(extraData);
		if (info != null) {
			info.setNotifyId(notificationId);
		}

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.i("chen", "[MyReceiver] 接收Registration Id : " + regId);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.i("chen", "[MyReceiver] ACTION_MESSAGE_RECEIVED  接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
	
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.i("chen", "[MyReceiver] ACTION_NOTIFICATION_RECEIVED 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.i("chen", "[MyReceiver] ACTION_NOTIFICATION_RECEIVED 接收到推送下来的通知的ID: " + notifactionId);
			if (!TextHandleUtils.isEmpty(UserSettings.getAccountKey())) {
				// 增加消息数
				UserSettings.setUnReadMessageCount(UserSettings.getUnReadMessageCount() + 1);
			}
			// 更新消息数
			MessageProxy.sendEmptyMessage(Constants.Message.NOTIFY_MSG_RESULT);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.i("chen", "[MyReceiver]ACTION_NOTIFICATION_OPENED 用户点击打开了通知:  " + bundle.toString());
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.i("chen", "[MyReceiver] ACTION_RICHPUSH_CALLBACK 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.i("chen", "[MyReceiver]ACTION_CONNECTION_CHANGE  " + intent.getAction() + " connected state change to "+connected);
		} else {
			Log.i("chen", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
	private NotifyInfo handleNotifyResult(String extraData) {
		NotifyInfo info = null;
		if (extraData != null && !TextUtils.isEmpty(extraData)) {
			JSONObject object;
			try {
				object = new JSONObject(extraData);
				if (object != null) {
					String type = object.optString("type");
					String state = object.optString("state");
					String orderSn = object.optString("order_sn");
					String carNum = object.optString("license_number");
					String price = object.optString("order_amount");
					int notifyType = 0;
					int notifyState = 0;
					if (!TextHandleUtils.isEmpty(type)) {
						notifyType = Integer.valueOf(type);
					}
					if (!TextHandleUtils.isEmpty(state)) {
						notifyState = Integer.valueOf(state);
					}
					info = new NotifyInfo();
					info.setType(notifyType);
					info.setState(notifyState);
					info.setCarNum(carNum);
					info.setOrderSn(orderSn);
					info.setPrice(price);
					Log.i("chen", "pare push type: " + type);
				}
			} catch (JSONException e) {
				Log.i("chen", "pare push " + " data: e: " + e);
				e.printStackTrace();
			}
		}
		return info;
	}
}
