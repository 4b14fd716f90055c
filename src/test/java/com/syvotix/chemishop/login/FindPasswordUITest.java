/*
 * Drives the password reset screen against the stub server. It sends a code with two quick taps
 * and submits a wrong code, which is refused. After a restart of the screen, it broadcasts a
 * simulated incoming SMS that fills the code field, then resets the password. Real login calls
 * check the old and new passwords. pdu builds the raw message bytes the broadcast carries.
 */
package com.syvotix.chemishop.login;

import static com.syvotix.chemishop.TestUtil.toast;
import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.utils.MD5Util;
import com.syvotix.chemishop.web.WebRequestManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Password reset with the code the server's SMS gateway sent to seller 13800000000. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordUITest {

	private static final String PHONE = "13800000000";

	/**
	 * No login key is set: the reset runs signed out.
	 */
	@Rule
	public final TestRule server = TestUtil.server(null);

	/** A GSM SMS-DELIVER PDU from 1069 with a UCS-2 body, as the radio hands it over. */
	private static byte[] pdu(String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0); // no SMSC
		out.write(0x04); // SMS-DELIVER
		out.write(new byte[] { 4, (byte) 0x81, 0x01, (byte) 0x96 }, 0, 4); // sender "1069"
		out.write(0); // protocol id
		out.write(0x08); // UCS-2
		out.write(new byte[] { 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 }, 0, 7);
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// The length byte counts UCS-2 octets, two per character. write keeps only the low 8 bits,
		// so bodies must stay under 128 characters.
		out.write(text.length);
		out.write(text, 0, text.length);
		return out.toByteArray();
	}

	@Test
	public void smsCodeResetsThePasswordAndAWrongCodeIsRefused() throws Exception {
		ActivityController<FindPasswordUI> screen = TestUtil.launch(FindPasswordUI.class,
				h -> FindPasswordUI.startActivity(h, FindPasswordUI.FROM_FIND_PASSWORD));
		FindPasswordUI ui = screen.get();
		EditText code = (EditText) ui.findViewById(R.id.register_message);

		((EditText) ui.findViewById(R.id.register_phone)).setText(PHONE);
		// tapped twice before the first reply: one countdown
		ui.findViewById(R.id.login_send_time).performClick();
		ui.findViewById(R.id.login_send_time).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("发送成功", toast());
		// The running countdown keeps the send button disabled after the reply.
		assertFalse(ui.findViewById(R.id.login_send_time).isEnabled());
		// Reads the code the stub server stored for this phone and purpose, so no real SMS is
		// needed.
		String sent = StubServer.smsCode(PHONE, "updatePassword");

		// a wrong code
		code.setText(sent.equals("000000") ? "111111" : "000000");
		((EditText) ui.findViewById(R.id.register_password)).setText("654321");
		// A wrong code must show the failure toast and leave the screen open.
		ui.findViewById(R.id.register_but).performClick();
		waitFor(() -> "操作失败，请重试".equals(toast()));
		assertFalse(ui.isFinishing());

		// the user leaves the screen and comes back; the SMS arrives and fills the code field
		screen.pause().stop().restart().resume();
		// The SMS receiver must still be registered after the restart. The standard SMS_RECEIVED
		// action, with pdus and 3gpp format extras, mimics what the radio delivers.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu("【示例】您的验证码是" + sent + "，10分钟内有效。") });
		sms.putExtra("format", "3gpp");
		ui.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
		// The code field now holds exactly the code taken from the message body.
		assertEquals(sent, code.getText().toString());

		// Submits with the filled code and the new password 654321 still in its field.
		ui.findViewById(R.id.register_but).performClick();
		waitFor(() -> "密码修改成功".equals(toast()));
		assertTrue(ui.isFinishing());
		// Logs in directly through WebRequestManager with MD5 passwords: the old 123456 must fail
		// and 654321 must work.
		assertFalse(WebRequestManager.loginAccount("login", "login", PHONE, MD5Util.getMD5("123456")).isSuccess());
		assertTrue(WebRequestManager.loginAccount("login", "login", PHONE, MD5Util.getMD5("654321")).isSuccess());
		screen.pause().stop().destroy(); // stops the countdown
		// Once destroyed, the screen leaves no receiver registered for the SMS intent.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).isEmpty());
	}
}
