/*
 * Tests the order details screen for store 1. One test reaches a consumed order from the order
 * list's 已消费 tab and checks its details against that order's stub server row. The other opens
 * unpaid order "1" directly and changes its price, where an empty price is refused and a new one
 * is saved and shown. The list and order helpers read the page's list and look an order up on the
 * stub server by its number.
 */
package com.syvotix.chemishop.main;

import static com.syvotix.chemishop.TestUtil.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.dialog.DateUtil;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshListView;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An order's details and changing an unpaid order's price; store 1 of stubs/server/data.txt. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsUITest {

	/**
	 * Store 1's key is live, so both screens load store 1's orders.
	 */
	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	@Test
	public void consumedOrderRowOpensDetailsWithCodeCarAndScanTime() throws Exception {
		final OrderMangerUI orders = TestUtil.open(OrderMangerUI.class);
		((ViewGroup) orders.findViewById(R.id.order_tab_indicator)).getChildAt(3).performClick(); // 已消费
		// The tab's page is the fragment that FragmentPagerAdapter tags "android:switcher:<pager
		// id>:3", and it exists only once the pager has built it, so the poll also waits for that
		// page and for its first rows.
		TestUtil.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment page = orders.getSupportFragmentManager()
						.findFragmentByTag("android:switcher:" + R.id.order_view_pager + ":3");
				return page != null && list(page.getView()).getChildCount() > 0;
			}
		});
		Fragment page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_view_pager + ":3");
		View row = list(page.getView()).getChildAt(0);
		// The order number is taken from the row's text after removing its 订单编号： label, and it is
		// used to look the order up on the stub server, where state "30" is expected.
		Map<String, String> order = order(text(row, R.id.order_sn).replace("订单编号：", ""));
		assertEquals("30", order.get("order_state"));
		row.performClick();

		final OrderDetailsUI details = Robolectric.buildActivity(OrderDetailsUI.class, TestUtil.next(orders)).setup().get();
		// Details load asynchronously; a non-empty state text means they have arrived.
		TestUtil.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(details, R.id.order_details_order_state).length() > 0;
			}
		});
		assertEquals("已消费", text(details, R.id.order_details_order_state));
		assertEquals("消费劵码：" + order.get("verifycode"), text(details, R.id.order_details_consume_code));
		assertEquals("使用车辆：" + order.get("license_number"), text(details, R.id.order_details_lisence_number));
		// The scan time is the order's finnshed_time seconds, formatted through the same DateUtil
		// call that the expected value uses.
		assertEquals("扫码时间:" + DateUtil.convertDateForSecond(order.get("finnshed_time")),
				text(details, R.id.order_details_scan_date));
		assertEquals(View.VISIBLE, details.findViewById(R.id.order_details_scan_date).getVisibility());
		// A consumed order cannot have its price changed, so the modify button is hidden.
		assertEquals(View.GONE, details.findViewById(R.id.order_modify_price).getVisibility());
	}

	@Test
	public void newPriceIsSavedAndShownWhileAnEmptyOneIsRefused() throws Exception {
		// Opens the details of unpaid order "1" directly; the modify button appearing marks the
		// end of the load.
		final OrderDetailsUI details = TestUtil.open(OrderDetailsUI.class, h -> OrderDetailsUI.startActivity(h, "1"));
		TestUtil.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return details.findViewById(R.id.order_modify_price).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("￥120.00", text(details, R.id.order_details_good_price));
		details.findViewById(R.id.order_modify_price).performClick();
		final ModifyGoodPriceUI modify = Robolectric.buildActivity(ModifyGoodPriceUI.class, TestUtil.next(details)).setup().get();

		// Saving with the field empty shows the prompt toast and leaves the stored amount at
		// 120.00.
		modify.findViewById(R.id.order_modify_price_but).performClick();
		TestUtil.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "请输入修改后的价格".equals(TestUtil.toast());
			}
		});
		assertEquals("120.00", order("202400010001").get("order_amount"));

		((EditText) modify.findViewById(R.id.order_modify_price_edit)).setText("99.5");
		// The preview echoes the raw input, so "99.5" shows as ￥99.5.
		assertEquals("￥99.5", text(modify, R.id.order_modify_display_price));
		modify.findViewById(R.id.order_modify_price_but).performClick();
		TestUtil.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// After the save, the modify screen closes and the details reload, formatting the
				// amount with two decimals as ￥99.50, which is also the value the stub server
				// stores.
				return modify.isFinishing() && "￥99.50".equals(text(details, R.id.order_details_good_price));
			}
		});
		assertEquals("修改成功", TestUtil.toast());
		assertEquals("99.50", order("202400010001").get("order_amount"));
	}

	private static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.order_pullrefreshview)).getRefreshableView();
	}

	private static Map<String, String> order(String sn) {
		return TestUtil.row("order", "order_sn", sn);
	}

}
