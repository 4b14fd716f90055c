/*
 * Fills in a service item for store 1, picks the car type and unusable days on wheels and the end
 * date in a dialog, and adds two named detail rows. Along the way it checks that back closes an
 * open wheel without leaving, and that a price of "." is refused. The saved goods row is then
 * compared field by field with what was entered.
 */
package com.syvotix.chemishop.main;

import static com.syvotix.chemishop.TestUtil.toast;
import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;

import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Publishing a service item for store 1 (stubs/server/data.txt). */
@RunWith(RobolectricTestRunner.class)
public class PublishServiceItemUITest {

	private PublishServiceItemUI ui;

	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	@Before
	public void setUp() throws Exception {
		Pickers.newProcess();
	}

	@Test
	public void publishesTheItemWithTheValuesPicked() throws Exception {
		// as FrameworkUI's publish menu starts it
		ui = TestUtil.open(PublishServiceItemUI.class, h -> PublishServiceItemUI.startActivity(h, "洗车", "11"));
		set(R.id.publish_service_title, "精洗套餐");
		set(R.id.publish_service_duration, "40");
		set(R.id.publish_service_original_price, "100");
		set(R.id.publish_service_price, "80");

		// One row below the middle of the car-type wheel gives the small-car entry checked next.
		Pickers.pickOnWheel(ui.findViewById(R.id.publish_service_car_var_layout), 1);
		assertEquals("仅限7座及以下车型（小车）", text(R.id.publish_service_car_var));
		// back closes an open wheel and stays on the screen
		ui.findViewById(R.id.publish_service_invalid_date_layout).performClick();
		assertTrue(Pickers.window(R.id.loopView) != null);
		// onKeyDown returning true means the key was used up by closing the popup, so the screen
		// does not finish.
		assertTrue(ui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(Pickers.window(R.id.loopView));
		assertFalse(ui.isFinishing());
		Pickers.pickOnWheel(ui.findViewById(R.id.publish_service_invalid_date_layout), 2);
		// Two rows down on this wheel gives 节假日不可用.
		assertEquals("节假日不可用", text(R.id.publish_service_invalid_date));
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		Pickers.pickDate(ui.findViewById(R.id.publish_service_over_date_layout), year, 3, 9);
		// The date label is not zero-padded: year, 3 and 9 show as year-3-9.
		assertEquals(year + "-3-9", text(R.id.publish_service_over_date));

		// two detail rows, named
		ViewGroup rows = (ViewGroup) ui.findViewById(R.id.publish_service_group);
		for (String name : new String[] { "外观清洗", "轮毂清洗" }) {
			// Each press appends a detail row at the end, so the last child is the one just added
			// and gets the name.
			ui.findViewById(R.id.publish_add_service_but).performClick();
			((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.service_item_title)).setText(name);
		}
		assertEquals(2, rows.getChildCount());

		set(R.id.publish_service_price, ".");
		ui.findViewById(R.id.common_header_right_text_btn).performClick();
		waitFor(() -> "车秘价要大于0元".equals(toast()));
		set(R.id.publish_service_price, "80");
		ui.findViewById(R.id.common_header_right_text_btn).performClick();
		waitFor(ui::isFinishing);
		assertEquals("发布成功", toast());
		Map<String, String> goods = TestUtil.row("goods", "goods_name", "精洗套餐");
		// The duration 40 is saved as 40分钟 in goods_jingle, and goods_term holds each detail row
		// as name= with an empty value.
		assertEquals("80|100|11|洗车|40分钟|仅限7座及以下车型（小车）|" + year + "-3-9|节假日不可用|外观清洗=|轮毂清洗=",
				String.join("|", goods.get("goods_price"), goods.get("goods_marketprice"), goods.get("gc_id"),
						goods.get("gc_name"), goods.get("goods_jingle"), goods.get("car_type"), goods.get("valid_date"),
						goods.get("ncan_use_date"), goods.get("goods_term")));
	}

	private void set(int id, String value) {
		((TextView) ui.findViewById(id)).setText(value);
	}

	private String text(int id) {
		return TestUtil.text(ui, id);
	}
}
