/*
 * Tests the home screen and the app update check for store 1. One test reads the income figures
 * and the unread badge, then clicks every grid cell and header button and checks which screen each
 * one starts. The other two tests run the update flow from the version row: the optional update's
 * dialog downloads and hands the file to the installer, and a forced update on Wi-Fi opens the
 * update screen, which downloads by itself. setUp fixes the stored shop state and a mounted, roomy
 * external storage before each test.
 */
package com.syvotix.chemishop.main;

import static com.syvotix.chemishop.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.merchantmanage.ui.GoodsManageActivity;
import com.syvotix.chemishop.message.MessageUI;
import com.syvotix.chemishop.setting.SettingUI;
import com.syvotix.chemishop.setting.manager.VersionManager;
import com.syvotix.chemishop.setting.widght.NoticeDialog;
import com.syvotix.chemishop.update.SoftWareUpdateUI;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

/** The home screen and the update check, for seller 1 / store 1 of stubs/server/data.txt (app versionCode 1). */
@RunWith(RobolectricTestRunner.class)
public class FrameworkUITest {

	/**
	 * Store 1's key is live on the stub server for every test.
	 */
	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	@Before
	public void setUp() throws Exception {
		// Marks the shop info as set and gives the shop name that the header is expected to show,
		// and resets the update dialog flag before each test.
		UserSettings.setSettingShopInfo(true);
		UserSettings.setShopName("示例洗车美容店");
		VersionManager.setNewVersionDlgState(false);
		// a device with mounted storage and room for the APK
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/**
	 * Takes the next started intent off the activity's queue, so each call checks the screen
	 * started by the latest click.
	 */
	private static String opened(FrameworkUI ui) {
		return shadowOf(ui).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheServersAmountsAndBadgeAndEachCellOpensItsScreen() throws Exception {
		// Setting the offered version to "1" matches the app's versionCode, so no update dialog
		// appears in this test.
		StubServer.rows("version").get(0).put("version", "1"); // no update on offer
		// order 17 (settle_amount 234.00) consumed yesterday; store 1's consumed orders settle 5 x 234.00
		long yesterdayNoon = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 43200;
		// Start of today in the system zone minus 43200 seconds (12 hours) is yesterday's noon,
		// which puts order 17 within yesterday's income.
		TestUtil.row("order", "order_id", "17").put("finnshed_time", String.valueOf(yesterdayNoon));
		UserSettings.setYesterdayAmountKey("");
		UserSettings.setUnReadMessageCount(3);
		final FrameworkUI ui = TestUtil.open(FrameworkUI.class); // as the login screen opens it
		assertEquals("示例洗车美容店", text(ui, R.id.main_header_text_title));
		// The amounts arrive asynchronously; 1170.00 is the 5 × 234.00 settled by store 1's
		// consumed orders.
		TestUtil.waitFor(() -> text(ui, R.id.main_yeaster_income).equals("234.00"));
		assertEquals("1170.00", text(ui, R.id.main_balance_income));
		assertEquals("1280.50", text(ui, R.id.main_can_get_amount));
		assertEquals(View.VISIBLE, ui.findViewById(R.id.message_unread_count).getVisibility());
		assertEquals("3", text(ui, R.id.message_unread_count));

		// The grid is a list of rows with three cells each: cell i sits in row i / 3 at position i
		// % 3, so i = 4 is row 1, cell 1, GoodsManageActivity.
		ListView grid = (ListView) ui.findViewById(R.id.main_page_gridview);
		// The six cells fill exactly two rows.
		assertEquals(2, grid.getChildCount());
		Class<?>[] screens = { VerificationCodeUI.class, BalanceWithdrawUI.class, EvaluateManagerUI.class,
				OrderMangerUI.class, GoodsManageActivity.class, ShopManagerUI.class };
		for (int i = 0; i < screens.length; i++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(i / 3);
			row.getChildAt(i % 3).performClick();
			assertEquals(screens[i].getName(), opened(ui));
		}
		ui.findViewById(R.id.main_header_left_icon_btn).performClick();
		Intent toMessages = TestUtil.next(ui);
		assertEquals(MessageUI.class.getName(), toMessages.getComponent().getClassName());
		// the messages read, the badge hides
		Robolectric.buildActivity(MessageUI.class, toMessages).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, ui.findViewById(R.id.message_unread_count).getVisibility());
		ui.findViewById(R.id.main_header_right_icon_btn).performClick();
		assertEquals(SettingUI.class.getName(), opened(ui));
		ui.findViewById(R.id.main_publish_but).performClick();
		assertEquals(PublishGoodServiceUI.class.getName(), opened(ui));
	}

	@Test
	public void optionalUpdateDialogDownloadsTheApk() throws Exception {
		final FrameworkUI ui = TestUtil.open(FrameworkUI.class);
		// The optional update is offered by the stub version row in a NoticeDialog, which shows
		// asynchronously after the check.
		TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog prompt = ShadowDialog.getLatestDialog();
		String message = ((TextView) prompt.findViewById(R.id.message)).getText().toString();
		// The prompt must carry the package size and the release notes; the message is passed to
		// assertTrue so it appears if the check fails.
		assertTrue(message, message.contains("0.20MB") && message.contains("1. 新增扫码验码"));
		// Confirming starts the download and replaces the prompt with a progress dialog that has a
		// pause button.
		prompt.findViewById(R.id.positiveButton).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.findViewById(R.id.pauseButton) != null);
		Intent install = awaitInstaller(ui);
		// The downloaded file must be 204800 bytes, the full package served by the stub server.
		assertEquals(204800, new File(install.getData().getPath()).length());
		// the progress dialog closes even when the download is quicker than the dialog
		TestUtil.waitFor(() -> !progress.isShowing() && !VersionManager.isDownloading());
	}

	@Test
	public void forcedUpdateOnWifiOpensTheUpdateScreenWhichDownloads() throws Exception {
		// is_update "1" marks the update as forced; together with an active Wi-Fi connection, the
		// home screen starts the update screen directly instead of showing a prompt.
		StubServer.rows("version").get(0).put("is_update", "1");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		final FrameworkUI ui = TestUtil.open(FrameworkUI.class);
		// A one-element array lets the lambda store the intent it polls for, since a lambda cannot
		// assign a local variable.
		final Intent[] next = new Intent[1];
		TestUtil.waitFor(() -> (next[0] = shadowOf(ui).getNextStartedActivity()) != null);
		assertEquals(SoftWareUpdateUI.class.getName(), next[0].getComponent().getClassName());

		final SoftWareUpdateUI update = Robolectric.buildActivity(SoftWareUpdateUI.class, next[0]).setup().get();
		// The update screen downloads on its own; the wait ends when its progress dialog, the one
		// holding update_progress, is the latest dialog.
		TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update_progress) != null);
		final Dialog progress = ShadowDialog.getLatestDialog();
		Intent install = awaitInstaller(update);
		assertEquals(204800, new File(install.getData().getPath()).length());
		// After the download, the update screen finishes and its progress dialog closes.
		TestUtil.waitFor(() -> update.isFinishing() && !progress.isShowing());
	}

	/** The installer intent the download ends with. */
	private static Intent awaitInstaller(android.app.Activity from) throws Exception {
		// Polls the activity's started intents until one arrives, then checks that it is an
		// ACTION_VIEW with the APK MIME type, which hands the file to the package installer.
		final Intent[] install = new Intent[1];
		TestUtil.waitFor(() -> (install[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		return install[0];
	}
}
