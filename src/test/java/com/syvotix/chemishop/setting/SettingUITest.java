/*
 * Checks the settings screen under Robolectric. Signing out must open the login chooser, clear the
 * stored key and the shop-info flag, and leave no server session for KEY1. Clearing the cache must
 * first report the combined size of both cache directories and then empty them. Each test runs
 * under the rule built with KEY1, after setUp has stored a phone number and set the shop-info
 * flag.
 */
package com.syvotix.chemishop.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.login.LoginRegisterMainUI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Settings, for seller 1 (key stubkey…01) of stubs/server/data.txt. */
@RunWith(RobolectricTestRunner.class)
public class SettingUITest {

	/**
	 * The rule is built from KEY1, the same key the sign-out test later expects to find in no
	 * session row.
	 */
	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	@Before
	public void setUp() throws Exception {
		// The shop-info flag starts true, so the assertFalse after sign-out proves that sign-out
		// reset it.
		UserSettings.setAccountPhone("13800000000");
		UserSettings.setSettingShopInfo(true);
	}

	@Test
	public void signingOutClearsTheKeyAndOpensTheChooser() throws Exception {
		final SettingUI ui = TestUtil.open(SettingUI.class); // as the home header's right button opens it
		ui.findViewById(R.id.signout_button).performClick();
		// The checks below run only once the activity is finishing, so they see the state sign-out
		// leaves behind.
		TestUtil.waitFor(() -> ui.isFinishing());
		// Robolectric records a started intent instead of launching it, so the recorded intent
		// must name the login/register chooser.
		assertEquals(LoginRegisterMainUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", UserSettings.getAccountKey());
		assertFalse(UserSettings.isSettingShopInfo());
		// Every session row is checked, so a key that was cleared only on the device, and not
		// logged out on the server, fails here.
		for (Map<String, String> session : StubServer.rows("session")) {
			assertFalse(session.get("key").equals(TestUtil.KEY1));
		}
	}

	@Test
	public void clearingTheCacheEmptiesIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// One file sits in a subdirectory of the internal cache and one at the top of the external
		// cache, so the reported total must cover both directories and nested files.
		write(new File(app.getCacheDir(), "a/b.bin"), 1024);
		write(new File(app.getExternalCacheDir(), "c.bin"), 1024);
		SettingUI ui = TestUtil.open(SettingUI.class);
		TextView size = (TextView) ui.findViewById(R.id.setting_cache_size);
		// 1024 + 1024 = 2048 bytes, shown as 2.00KB; this holds only if both directories are
		// counted.
		assertEquals("2.00KB", size.getText().toString());
		ui.findViewById(R.id.setting_cache_size_layout).performClick();
		// Runs the tasks queued on the main looper, so the clearing and the label update finish
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0.00KB", size.getText().toString());
		assertEquals("清除成功", TestUtil.toast());
		// A length of 0 means the subdirectory a was removed as well, not only the file inside it.
		assertEquals(0, app.getCacheDir().list().length);
		assertEquals(0, app.getExternalCacheDir().list().length);
	}

	/**
	 * Creates any missing parent directories, then writes exactly the given number of zero bytes,
	 * since those sizes feed the 2.00KB expectation.
	 */
	private static void write(File file, int bytes) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}
}
