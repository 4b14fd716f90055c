/*
 * Broadcasts a push notification to the app's receiver. With an account key set, the unread count
 * must rise by one and one NOTIFY_MSG_RESULT message must reach a registered handler. With an
 * empty key, the count must stay the same.
 */
package com.syvotix.chemishop.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.constant.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push service's notification broadcast, delivered to the receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class MyPushReceiverTest {

	@Rule
	public final TestRule server = TestUtil.server(null);

	/**
	 * The package category lets the broadcast reach the receiver the manifest declares; idling
	 * runs the receiver and the messages it posts.
	 */
	private static void notification() {
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		intent.addCategory("com.syvotix.chemishop");
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\",\"state\":\"20\",\"order_sn\":\"8000000000001\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void notificationCountsAsUnreadOnlyWithALoginKey() {
		// A one-element array lets the anonymous handler count the redraws.
		final int[] redraws = { 0 };
		Handler home = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				redraws[0]++;
			}
		};
		MessageProxy.register(Constants.Message.NOTIFY_MSG_RESULT, home);
		UserSettings.setAccountKey(TestUtil.KEY1);
		UserSettings.setUnReadMessageCount(2);
		notification();
		// 2 unread plus one notification gives 3.
		assertEquals(3, UserSettings.getUnReadMessageCount());
		assertEquals(1, redraws[0]);

		UserSettings.setAccountKey("");
		notification();
		// With an empty key the count stays at 3.
		assertEquals(3, UserSettings.getUnReadMessageCount());
		// Unregistered so the handler does not outlive this test.
		MessageProxy.unregister(Constants.Message.NOTIFY_MSG_RESULT, home);
	}
}
