/*
 * Robolectric tests that drive the goods management screen's pager tabs and check which goods each
 * tab lists, which row buttons show, and what each row action starts or changes on the stub
 * server. Every check reads the pager's own fragments. await polls the main looper until a tab's
 * rows, read in list order as "name|state label" strings, match the expected list exactly. Row
 * actions are then done on views found by walking the page's view tree. Effects on the server are
 * read back as goods rows by goods_id, and started screens are built from the intents the activity
 * recorded.
 */
package com.syvotix.chemishop.merchantmanage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.PublishActivityUI;
import com.syvotix.chemishop.main.PublishGoodServiceUI;
import com.syvotix.chemishop.ui.StepsView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The four goods tabs and what a goods row offers; store 1 of stubs/server/data.txt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp") // tall enough for every row of a tab to show
public class GoodsManageActivityTest {

	/**
	 * Expected 全部 tab in list order, each entry in the "name|state label" form that rows() builds.
	 * A test that needs a changed copy clones it, so the shared array stays intact.
	 */
	private static final String[] ALL_GOODS = { "精致洗车|出售中", "全车打蜡|出售中", "机油保养|出售中", "空调清洗|已下架",
			"轮胎更换|已下架", "内饰清洁|审核中", "玻璃镀膜|审核中", "道路救援|出售中", "交强险代办|出售中" };

	/**
	 * Both fields are reassigned when the screen is re-created; the helpers read pager, so it must
	 * always belong to the current activity.
	 */
	private GoodsManageActivity activity;
	private ViewPager pager;

	/**
	 * Rule built by TestUtil with KEY1; every test in the class runs inside it.
	 */
	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	@Before
	public void setUp() throws Exception {
		// as the home grid's "商品管理" opens it
		activity = TestUtil.open(GoodsManageActivity.class);
		// All tab helpers resolve titles and pages through this pager's adapter.
		pager = (ViewPager) activity.findViewById(R.id.goods_manage_view_pager);
	}

	@Test
	public void eachTabListsOnlyGoodsOfItsState() {
		// 全部 must list all nine goods in the server's order before the per-state tabs are checked.
		await("全部", ALL_GOODS);
		await("出售中", "精致洗车|出售中", "全车打蜡|出售中", "机油保养|出售中", "道路救援|出售中", "交强险代办|出售中");
		// goods taken off sale ("0") and off-sale ("40") alike
		await("已下架", "空调清洗|已下架", "轮胎更换|已下架");
		await("审核中", "内饰清洁|审核中", "玻璃镀膜|审核中");
		// 设为活动 only on goods on sale, not already in a sale and not a rescue service
		assertEquals(View.VISIBLE, row(1, "全车打蜡").findViewById(R.id.good_set_activity_but).getVisibility());
		// 精致洗车 is on sale but the button is INVISIBLE, not GONE, so the row keeps its place for
		// it.
		assertEquals(View.INVISIBLE, row(1, "精致洗车").findViewById(R.id.good_set_activity_but).getVisibility());
		assertEquals(View.INVISIBLE, row(1, "道路救援").findViewById(R.id.good_set_activity_but).getVisibility());
	}

	@Test
	public void reCreatedScreenListsEachTabAgain() {
		// the system re-creates the screen and its tabs, e.g. on rotation
		ActivityController<GoodsManageActivity> screen = Robolectric.buildActivity(GoodsManageActivity.class,
				new Intent(activity, GoodsManageActivity.class)).setup();
		// recreate returns a new activity instance, so the pager is looked up again in it before
		// await reads any page.
		activity = screen.recreate().get();
		pager = (ViewPager) activity.findViewById(R.id.goods_manage_view_pager);
		await("已下架", "空调清洗|已下架", "轮胎更换|已下架");
		await("审核中", "内饰清洁|审核中", "玻璃镀膜|审核中");
	}

	@Test
	public void failedReloadClosesTheWaitingDialogWithAMessage() {
		// Waiting for the first load makes sure the failure below comes from the reload and not
		// from the opening request.
		await("全部", ALL_GOODS);
		// With the stub server stopped, the next request the screen makes cannot be answered.
		StubServer.stop();
		// The goods-state broadcast makes the screen reload, which shows the waiting dialog and
		// then fails.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Constants.ACTION_GOODS_STATE_CHANGE));
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is the waiting one; after the failure toast it must already be
		// dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void takingGoodsOffSaleMovesItOutOfOnSale() {
		await("出售中", "精致洗车|出售中", "全车打蜡|出售中", "机油保养|出售中", "道路救援|出售中", "交强险代办|出售中");
		// sold_out asks for confirmation before anything is sent.
		row(1, "全车打蜡").findViewById(R.id.sold_out).performClick();
		confirm("确定下架该商品");
		await("出售中", "精致洗车|出售中", "机油保养|出售中", "道路救援|出售中", "交强险代办|出售中");
		assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
		// Goods 2 is the 全车打蜡 row (the same id the sale button passes below); its stored
		// goods_state is now "0".
		assertEquals("0", goods("2").get("goods_state"));
		// Index 1 of ALL_GOODS is 全车打蜡; only its state label changes in the 全部 tab.
		String[] all = ALL_GOODS.clone();
		all[1] = "全车打蜡|已下架";
		await("全部", all);
		// The goods just taken off sale is listed first in 已下架, ahead of the two that were there
		// before.
		await("已下架", "全车打蜡|已下架", "空调清洗|已下架", "轮胎更换|已下架");
	}

	@Test
	public void rowActionsOpenTheirScreens() {
		// Both tabs are awaited first so their fragments exist and hold rows before rows are
		// clicked on them.
		await("已下架", "空调清洗|已下架", "轮胎更换|已下架");
		await("出售中", "精致洗车|出售中", "全车打蜡|出售中", "机油保养|出售中", "道路救援|出售中", "交强险代办|出售中");
		// again_publish on an off-sale row starts the publish screen, which is built from the
		// recorded intent and must show the goods name.
		row(2, "轮胎更换").findViewById(R.id.again_publish).performClick();
		PublishGoodServiceUI publish = Robolectric.buildActivity(PublishGoodServiceUI.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("轮胎更换", text(publish.findViewById(R.id.publish_service_title)));
		row(1, "全车打蜡").findViewById(R.id.good_set_activity_but).performClick();
		// getNextStartedActivity consumes each intent, so each call here sees the screen started
		// by the click just before it.
		Intent sale = shadowOf(activity).getNextStartedActivity();
		assertEquals(PublishActivityUI.class.getName(), sale.getComponent().getClassName());
		assertEquals("2", sale.getStringExtra("extra_good_id"));
		// A click on the row itself, not on one of its buttons, opens the goods details.
		row(1, "全车打蜡").performClick();
		GoodDetailsUI details = Robolectric.buildActivity(GoodDetailsUI.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("全车打蜡", text(details.findViewById(R.id.publish_service_title)));
		assertEquals("保养维修-汽车服务", text(details.findViewById(R.id.publish_service_type_title)));
	}

	@Test
	public void longPressOnOffSaleGoodsDeletesItWithoutOpeningDetails() {
		await("已下架", "空调清洗|已下架", "轮胎更换|已下架");
		// The tab is made current so the row gets touch events as it would on screen.
		clickTab("已下架");
		View row = row(2, "轮胎更换");
		long down = SystemClock.uptimeMillis();
		// Touch down at (10, 10) inside the row; the up event below reuses the same down time, as
		// one gesture needs.
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The looper clock is moved 100 ms past the long-press timeout so the long press fires
		// before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// No screen was started, so the release after the long press did not also count as a click
		// that opens details.
		assertNull(shadowOf(activity).getNextStartedActivity());
		confirm("是否删除该商品");
		await("已下架", "空调清洗|已下架");
		// Goods 5 is 轮胎更换; after the confirmed delete the server no longer has its row.
		assertNull(goods("5"));
	}

	@Test
	public void goodsUnderReviewShowsTheAuditSteps() {
		await("审核中", "内饰清洁|审核中", "玻璃镀膜|审核中");
		// The 审核中 tab must be current before its row button is clicked.
		clickTab("审核中");
		row(3, "内饰清洁").findViewById(R.id.watch_goods_detail).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		CheckGoodStateUI check = Robolectric.buildActivity(CheckGoodStateUI.class, intent).setup().get();
		assertEquals("内饰清洁", text(check.findViewById(R.id.check_good_name)));
		// goods_addtime 1714953600 as a date (the day depends on the zone)
		assertTrue(text(check.findViewById(R.id.check_add_time)).matches("2024-05-0[56]"));
		assertEquals(View.VISIBLE, check.findViewById(R.id.check_failed_reason_layout).getVisibility());
		assertEquals("图片不清晰，请重新上传", text(check.findViewById(R.id.check_failed_reason)));
		// The verify time is shown in full, to the second, unlike the add time above.
		assertEquals("2024-05-07 09:30:00", text(check.findViewById(R.id.check_verify_time)));
		List<String> steps = new ArrayList<String>();
		// Every TextView in the steps view is collected in tree order, so the list follows the
		// order of the steps.
		collectTexts((StepsView) check.findViewById(R.id.check_steps_view), steps);
		assertEquals("[提交发布, 平台审核中, 审核失败]", steps.toString());
	}

	// ---- helpers

	private interface Condition {
		/**
		 * Polled by waitFor after each looper idle.
		 */
		boolean met();
	}

	/**
	 * Idles the main looper so posted callbacks and replies run, checks the condition, then sleeps
	 * 50 ms so background work can move on. It fails with "timed out" once 10000 ms have passed
	 * without the condition being met.
	 */
	private void waitFor(Condition condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			// Checked only after the condition, so a condition met right at the deadline still
			// passes.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as an unchecked failure.
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the tab shows exactly these "name|state label" rows. */
	private void await(String tab, String... expected) {
		// The tab index is resolved once; an unknown title fails at once instead of after the
		// timeout.
		final int index = tabIndex(tab);
		// For example, the list ["空调清洗|已下架", "轮胎更换|已下架"] becomes "[空调清洗|已下架, 轮胎更换|已下架]". Extra,
		// missing or reordered rows keep the wait going until it times out.
		final String want = java.util.Arrays.asList(expected).toString();
		waitFor(new Condition() {
			public boolean met() {
				return rows(index).toString().equals(want);
			}
		});
	}

	/**
	 * Matches page titles exactly; a title no page has fails the test with "no tab".
	 */
	private int tabIndex(String title) {
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			if (title.equals(pager.getAdapter().getPageTitle(i).toString())) {
				return i;
			}
		}
		throw new AssertionError("no tab " + title);
	}

	private View fragmentView(int index) {
		// the pager's own page (getItem would build a new one after a re-creation)
		Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, index);
		return fragment.getView();
	}

	/** The goods rows the tab's list shows, as "name|state label". */
	private List<String> rows(int index) {
		List<String> rows = new ArrayList<String>();
		for (View row : rowViews(index)) {
			// Both goods_name and item_state are read as TextViews, joined by "|".
			rows.add(text(row.findViewById(R.id.goods_name)) + "|" + text(row.findViewById(R.id.item_state)));
		}
		return rows;
	}

	private List<View> rowViews(int index) {
		List<View> rows = new ArrayList<View>();
		// The search starts at the page's refresh view, so rows outside the list are not counted.
		collectRows(fragmentView(index).findViewById(R.id.goods_list_refresh_view), rows);
		return rows;
	}

	/**
	 * Depth-first walk in child order. It stops at each item_good_layout so views inside a row are
	 * never taken for rows, and the result follows the on-screen order.
	 */
	private void collectRows(View view, List<View> rows) {
		if (view.getId() == R.id.item_good_layout) {
			rows.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectRows(((ViewGroup) view).getChildAt(i), rows);
			}
		}
	}

	/**
	 * Returns the first shown row whose name matches exactly; it fails with "no row" if none does.
	 */
	private View row(int index, String name) {
		for (View row : rowViews(index)) {
			if (name.equals(text(row.findViewById(R.id.goods_name)))) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * The tab label found by its text need not be clickable itself, so the walk climbs parents to
	 * the first clickable one. After the click it checks that the pager moved to that tab's page.
	 */
	private void clickTab(String title) {
		View indicator = activity.findViewById(R.id.goods_manage_indicator);
		List<View> found = new ArrayList<View>();
		// findViewsWithText takes an ArrayList<View>; found is one, so the double cast holds.
		indicator.findViewsWithText((ArrayList<View>) (List<?>) found, title, View.FIND_VIEWS_WITH_TEXT);
		View tab = found.get(0);
		while (!tab.isClickable()) {
			tab = (View) tab.getParent();
		}
		tab.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tabIndex(title), pager.getCurrentItem());
	}

	/**
	 * Reads the most recent dialog, so it must follow right after the action that shows it; it
	 * checks the message before confirming.
	 */
	private void confirm(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, text(dialog.findViewById(R.id.dialog_message)));
		dialog.findViewById(R.id.dialog_confirm_but).performClick();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Depth-first walk; a TextView is collected whole and not descended into, and other groups are
	 * searched in child order.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(text(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Server goods row by goods_id via TestUtil; the delete test expects null for a removed goods.
	 */
	private static Map<String, String> goods(String id) {
		return TestUtil.row("goods", "goods_id", id);
	}
}
