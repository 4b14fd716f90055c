/*
 * Tests the logout tip dialog. Each of its two buttons must end KEY1's session on the stub server,
 * close the dialog and deliver LOGIN_OUT_SUCCESS to a handler registered through MessageProxy, and
 * 重新登录 must also start the login screen. Both tests go through press(), which registers the
 * handler before opening the dialog and unregisters it once all its checks have passed.
 */
package com.syvotix.chemishop.main;

import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.login.LoginUI;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Both buttons end seller 13800000000's pre-issued key on the server; 重新登录 opens login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTipDialogUITest {

	/**
	 * KEY1 starts as a live session on the stub server, which keyLive checks before and after the
	 * click.
	 */
	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	@Before
	public void setUp() throws Exception {
		// The dialog is opened for this seller's phone number.
		UserSettings.setAccountPhone("13800000000");
	}

	/**
	 * True while some session row on the stub server still holds KEY1.
	 */
	private static boolean keyLive() {
		for (Map<String, String> session : StubServer.rows("session")) {
			if (session.get("key").equals(TestUtil.KEY1)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void logoutEndsTheKeyAndTellsTheHomeScreen() throws Exception {
		// All the checks for the logout button are made inside press.
		press(R.id.logout_but);
	}

	@Test
	public void loginAgainEndsTheKeyClosesHomeAndOpensLogin() throws Exception {
		// Beyond press's checks, 重新登录 must also start the login screen, read from the dialog's
		// next started intent.
		assertEquals(LoginUI.class.getName(), TestUtil.next(press(R.id.logout_retart_login_but)).getComponent().getClassName());
	}

	/** Presses the button; the key ends on the server, the screen closes and home hears LOGIN_OUT_SUCCESS. */
	private static LogoutTipDialogUI press(int button) throws Exception {
		// A one-element array lets the anonymous handler record that the message arrived.
		final boolean[] exit = { false };
		// The handler runs on the main looper and takes the home screen's part in receiving
		// LOGIN_OUT_SUCCESS.
		Handler home = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				exit[0] = true;
			}
		};
		// The handler is registered before the dialog opens, so the message cannot be sent before
		// anyone listens.
		MessageProxy.register(Constants.Message.LOGIN_OUT_SUCCESS, home);
		final LogoutTipDialogUI ui = TestUtil.open(LogoutTipDialogUI.class, LogoutTipDialogUI::startActivity);
		assertTrue(keyLive());

		ui.findViewById(button).performClick();
		waitFor(() -> ui.isFinishing());
		assertFalse(keyLive());
		// The main looper is run 200 ms ahead, so the message is handled before the flag is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(exit[0]);
		MessageProxy.unregister(Constants.Message.LOGIN_OUT_SUCCESS, home);
		return ui;
	}
}
