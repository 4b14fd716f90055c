/*
 * Drives the flash-sale screen for one goods row against the stub server. It opens the screen and
 * waits for the slot list, then picks tomorrow and a slot in the start dialog. It checks the two
 * count refusals and publishes once with the server stopped and once with it running. Each outcome
 * is read back from the server's activity and goods rows, so the assertions check what reached the
 * server and not only what the screen shows.
 */
package com.syvotix.chemishop.main;

import static com.syvotix.chemishop.TestUtil.toast;
import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.main.manager.PublishManager;

import java.util.Calendar;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Putting goods 2 (全车打蜡, on sale, in no sale) of store 1 on a flash sale; stubs/server/data.txt. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityUITest {

	/**
	 * Every test runs against the stub server this rule sets up with TestUtil.KEY1; this test also
	 * stops and restarts that server part-way through.
	 */
	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	/**
	 * Looks up the server's activity row for the goods id; the assertNull below relies on it
	 * giving null while nothing has been published.
	 */
	private static Map<String, String> activityOf(String goodsId) {
		return TestUtil.row("activity", "goods_id", goodsId);
	}

	@Test
	public void pickedDayAndSlotAndCountMakeTheActivity() throws Exception {
		// as the goods row's 设为活动 opens it
		final PublishActivityUI ui = TestUtil.open(PublishActivityUI.class, h -> PublishActivityUI.startActivity(h, "2", "全车打蜡", 0));
		// The slot tap further down needs three slots on the wheel, so the start dialog is opened
		// only once the list holds all three.
		waitFor(() -> PublishManager.getActTimeList() != null && PublishManager.getActTimeList().size() == 3);

		// tomorrow, second slot (14:00场): a tap one row below the wheel's middle picks it
		ui.findViewById(R.id.act_setting_start_layout).performClick();
		// The newest dialog is the start dialog the row just opened; the idle that follows lets it
		// lay out, so the wheel's height is known before the tap is placed.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) dialog.findViewById(R.id.act_datepicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		View wheel = dialog.findViewById(R.id.loopView_act_time);
		// The tap lands one row below the middle, taking a row as 2 × 16sp; with scaledDensity 1
		// and a 300px wheel, y = 150 + 32 = 182.
		float y = wheel.getHeight() / 2f + 16 * 2 * wheel.getResources().getDisplayMetrics().scaledDensity;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Month and day are zero-padded in the label, so 9 March of 2025 is expected as
		// 2025年03月09日.
		String dayText = String.format("%d年%02d月%02d日", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH));
		assertEquals(dayText + " 14:00场", ((TextView) ui.findViewById(R.id.act_setting_start_time)).getText().toString());

		EditText count = (EditText) ui.findViewById(R.id.act_setting_act_num);
		// A count of zero and a count beyond Integer.MAX_VALUE are each refused, each with its own
		// message.
		count.setText("0");
		ui.findViewById(R.id.act_publish_act_but).performClick();
		waitFor(() -> "请输入大于0的免单数量".equals(toast()));
		count.setText("99999999999");
		ui.findViewById(R.id.act_publish_act_but).performClick();
		waitFor(() -> "请输入正确的免单数量".equals(toast()));
		// Neither refused attempt may have written an activity row.
		assertNull(activityOf("2"));

		// with the server out of reach the publish fails, and the screen is free to try again
		count.setText("3");
		StubServer.stop();
		ui.findViewById(R.id.act_publish_act_but).performClick();
		// The wait also needs the waiting dialog closed, so the second tap below meets a screen
		// that takes input again.
		waitFor(() -> "设为活动商品失败，请重试".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
		StubServer.start();
		ui.findViewById(R.id.act_publish_act_but).performClick();
		// A successful publish finishes the screen.
		waitFor(ui::isFinishing);
		assertEquals("设为活动成功", toast());
		Map<String, String> activity = activityOf("2");
		// start_time is stored as whole seconds at local midnight of the picked day, so the
		// expected value is Calendar's midnight in milliseconds divided by 1000.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		assertEquals(String.valueOf(day.getTimeInMillis() / 1000), activity.get("start_time"));
		assertEquals("14", activity.get("rob_hour"));
		assertEquals("3", activity.get("activity_num"));
		assertFalse("0".equals(TestUtil.row("goods", "goods_id", "2").get("is_activity"))); // 设为活动 no longer offered
	}
}
