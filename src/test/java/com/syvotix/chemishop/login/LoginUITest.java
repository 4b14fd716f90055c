/*
 * Opens LoginUI as the chooser's login button does and drives its form against the stub server. A
 * correct login stores a key issued to seller 1 with the shop flag and name, shows 0 unread
 * messages and opens home. A wrong password shows the server's error and stores no key. Empty
 * fields are refused with a toast.
 */
package com.syvotix.chemishop.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.main.FrameworkUI;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Logging in with seller 13800000000 (password 123456, shop set) of stubs/server/data.txt. */
@RunWith(RobolectricTestRunner.class)
public class LoginUITest {

	private LoginUI ui;

	@Rule
	public final TestRule server = TestUtil.server("");

	@Before
	public void setUp() throws Exception {
		UserSettings.setAccountPhone("");
		// as the chooser's login button opens it
		LoginRegisterMainUI chooser = TestUtil.open(LoginRegisterMainUI.class);
		chooser.findViewById(R.id.account_login_but).performClick();
		// The intent comes from the chooser, so LoginUI gets the same extras it gets in the app.
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		ui = Robolectric.buildActivity(LoginUI.class, intent).setup().get();
	}

	private void login(String phone, String password) {
		((EditText) ui.findViewById(R.id.login_account)).setText(phone);
		((EditText) ui.findViewById(R.id.login_password)).setText(password);
		// Fills both fields and taps login, without waiting for any reply.
		ui.findViewById(R.id.account_login_but).performClick();
	}

	@Test
	public void rightPasswordStoresTheKeyAndOpensHome() throws Exception {
		// seller 2 (13900000000) left four unread messages on this phone
		UserSettings.setAccountPhone("13900000000");
		// Four unread are stored while seller 2's phone is set, then the phone is cleared; the
		// login as seller 1 must then read 0.
		UserSettings.setUnReadMessageCount(4);
		UserSettings.setAccountPhone("");
		// Spaces around the password must not stop the login from succeeding.
		login("13800000000", " 123456 ");
		TestUtil.waitFor(() -> ui.isFinishing());
		assertEquals(0, UserSettings.getUnReadMessageCount());
		assertEquals(FrameworkUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录成功", TestUtil.toast());
		String key = UserSettings.getAccountKey();
		boolean issued = false;
		// The stored key must match a stub-server session row whose seller_id is 1.
		for (Map<String, String> session : StubServer.rows("session")) {
			issued |= session.get("key").equals(key) && session.get("seller_id").equals("1");
		}
		assertTrue("key " + key + " issued to seller 1", issued);
		assertTrue(UserSettings.isSettingShopInfo());
		assertEquals("示例洗车美容店", UserSettings.getShopName());
	}

	@Test
	public void wrongPasswordShowsTheServersError() throws Exception {
		TextView tip = (TextView) ui.findViewById(R.id.login_failed_tip);
		login("13800000000", "654321");
		TestUtil.waitFor(() -> tip.getVisibility() == View.VISIBLE);
		assertEquals("账号或密码错误", tip.getText().toString());
		assertEquals("", UserSettings.getAccountKey());
	}

	@Test
	public void emptyFieldsAreRefusedWithAToast() {
		login("", "123456");
		// One idle is enough here, since an empty-field refusal waits for no server reply.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("手机号码不能为空", TestUtil.toast());
		login("13800000000", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("密码不能为空", TestUtil.toast());
	}
}
