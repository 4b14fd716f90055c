/*
 * Tests setting a six-digit pay password. The phone is prefilled, two quick taps on the send-code
 * button show two toasts ending in 发送成功, and the screen is paused and resumed before the code is
 * typed. Five digits are refused on the device, six are accepted and the screen finishes.
 * Destroying it leaves no SMS receiver registered, and after the local flag is cleared, reloading
 * account info marks the pay password as set again.
 */
package com.syvotix.chemishop.setting;

import static com.syvotix.chemishop.TestUtil.toast;
import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.EditText;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.web.WebRequestManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The pay password of seller 13800000000 (is_paypwd 0 in stubs/server/data.txt). */
@RunWith(RobolectricTestRunner.class)
public class SettingPayPasswordUITest {

	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	@Before
	public void setUp() throws Exception {
		// The phone the screen prefills and sends the code to.
		UserSettings.setAccountPhone("13800000000");
	}

	@Test
	public void sixDigitPayPasswordIsSetAndFiveDigitsAreRefused() throws Exception {
		// as SettingUI opens it
		ActivityController<SettingPayPasswordUI> screen = TestUtil.launch(SettingPayPasswordUI.class,
				h -> SettingPayPasswordUI.startActivity(h, SettingPayPasswordUI.SETTING_PASSWORD));
		SettingPayPasswordUI ui = screen.get();
		assertEquals("13800000000", ((EditText) ui.findViewById(R.id.setting_password_phone)).getText().toString());

		// tapped twice before the first reply: one countdown
		ui.findViewById(R.id.setting_password_send_phone).performClick();
		ui.findViewById(R.id.setting_password_send_phone).performClick();
		// Waits until exactly two toasts have shown; the latest must be 发送成功.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("发送成功", toast());
		// the user leaves the screen and comes back
		screen.pause().stop().restart().resume();
		((EditText) ui.findViewById(R.id.setting_password_message_code))
				.setText(StubServer.smsCode("13800000000", "storemodifyPayPassword"));

		EditText password = (EditText) ui.findViewById(R.id.setting_password);
		password.setText("12345");
		ui.findViewById(R.id.setting_password_but).performClick();
		// Checked without waiting: the five-digit refusal is shown before any request is made.
		assertEquals("请输入6位密码", toast());

		password.setText("123456");
		ui.findViewById(R.id.setting_password_but).performClick();
		waitFor(() -> "设置成功".equals(toast()));
		assertTrue(ui.isFinishing());
		screen.pause().stop().destroy(); // stops the countdown
		// After destroy, no receiver listens for incoming SMS.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).isEmpty());
		// The local flag is cleared, so the check below can only pass if the account info reload
		// reads it back from the server.
		UserSettings.setPayPasswordState(false);
		assertTrue(WebRequestManager.getAccountInfo("store", "getSalesValue", TestUtil.KEY1));
		assertTrue(UserSettings.isSetPayPassword());
	}
}
