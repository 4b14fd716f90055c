/*
 * Tests the order tabs for store 1, whose stub orders are 3 unpaid, 13 paid and 5 consumed, 21 in
 * all. It checks that the 未付款 tab lists exactly the unpaid orders, and it runs the paging of the
 * 全部 tab through two pull-ups, with a price change in between that must reload every loaded row.
 * The helpers read each tab page through the pager fragment tag and poll until a page shows an
 * expected number of rows.
 */
package com.syvotix.chemishop.main;

import static com.syvotix.chemishop.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The order tabs; store 1 of stubs/server/data.txt (orders 1-3 unpaid, 4-16 paid, 17-21 consumed). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp") // every row of a page shows, so the list is at its end
public class OrderMangerUITest {

	/**
	 * Opened anew in setUp, so each test starts from the first page of every tab.
	 */
	private OrderMangerUI activity;

	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	@Before
	public void setUp() throws Exception {
		// as the home grid's "订单管理" opens it
		activity = TestUtil.open(OrderMangerUI.class);
	}

	@Test
	public void unpaidTabListsOnlyUnpaidOrders() throws Exception {
		// Switches to 未付款 and checks that the pager followed the click.
		clickTab("未付款", 1);
		List<String> unpaid = new ArrayList<String>();
		// The expected rows are built from the stub server's store 1 orders with state "10",
		// written the way the list shows them.
		for (Map<String, String> order : StubServer.rows("order")) {
			if ("1".equals(order.get("store_id")) && "10".equals(order.get("order_state"))) {
				unpaid.add("订单编号：" + order.get("order_sn") + "|未付款");
			}
		}
		assertEquals(3, unpaid.size());
		// Waits until the tab shows exactly the three expected rows before comparing them in
		// order.
		awaitRows(1, unpaid.size());
		assertEquals(unpaid, rows(1));
	}

	@Test
	public void allTabPullsUpRightAfterOpeningAndAPriceChangeReloadsEveryRowLoaded() throws Exception {
		// 未付款 is built and loaded beside 全部, and its answer says no more
		awaitRows(0, 10);
		awaitRows(1, 3);
		// The pull view's child 2 is the footer and child 1 is the list; the footer is visible
		// while a page is loading.
		View footer = refreshView(0).getChildAt(2);
		TestUtil.pull(refreshView(0), -300);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The second page adds 10 more rows, making 20.
		awaitRows(0, 20);

		// the first row (unpaid order 1)'s 修改价格: the saved price reloads the 20 rows, not page 2
		final ViewGroup list = (ViewGroup) refreshView(0).getChildAt(1);
		list.getChildAt(0).findViewById(R.id.order_modify_price).performClick();
		ModifyGoodPriceUI modify = Robolectric.buildActivity(ModifyGoodPriceUI.class, TestUtil.next(activity)).setup().get();
		((EditText) modify.findViewById(R.id.order_modify_price_edit)).setText("99.5");
		modify.findViewById(R.id.order_modify_price_but).performClick();
		// Waits for the first row to show the saved price, and then checks that the list still
		// holds the 20 rows already loaded.
		TestUtil.waitFor(() -> "￥99.50".equals(text(list.getChildAt(0), R.id.order_good_price)));
		assertEquals(20, rows(0).size());

		// all 21 shown, the server says no more: pulling up no longer starts a load
		TestUtil.pull(refreshView(0), -300);
		awaitRows(0, 21);
		// With all 21 rows shown, the footer is hidden, and another pull-up leaves it hidden.
		assertEquals(View.GONE, footer.getVisibility());
		TestUtil.pull(refreshView(0), -300);
		assertEquals(View.GONE, footer.getVisibility());
	}

	// ---- helpers

	private void clickTab(String title, int index) {
		// Tab titles sit by index under the indicator; the title is asserted so that a reordered
		// tab fails here.
		TextView tab = (TextView) ((ViewGroup) activity.findViewById(R.id.order_tab_indicator)).getChildAt(index);
		assertEquals(title, tab.getText().toString());
		tab.performClick();
		// Idles the main looper so the click's page switch takes effect before the pager is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(index, ((ViewPager) activity.findViewById(R.id.order_view_pager)).getCurrentItem());
	}

	private ViewGroup refreshView(int index) {
		// The tag FragmentPagerAdapter gives the page at this index; the page must already be
		// built, or the lookup returns null and the view access fails.
		String tag = "android:switcher:" + R.id.order_view_pager + ":" + index;
		return (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.order_pullrefreshview);
	}

	/** The rows the tab's list shows, as "sn|state". */
	private List<String> rows(int index) {
		List<String> rows = new ArrayList<String>();
		// Every child of the pull view's list is read as an order row, using the same child index
		// that the tests use.
		ViewGroup list = (ViewGroup) refreshView(index).getChildAt(1);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.order_sn) + "|" + text(row, R.id.order_state));
		}
		return rows;
	}

	private void awaitRows(final int index, final int count) throws Exception {
		// Checks for the page fragment first, so the poll keeps waiting instead of failing while
		// the pager has not yet built that tab.
		TestUtil.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag(
						"android:switcher:" + R.id.order_view_pager + ":" + index) != null
						&& rows(index).size() == count;
			}
		});
	}
}
