/*
 * Fills in the rescue-service form of store 1, picks the car type and unusable days on wheels and
 * the end date in a dialog, and publishes. Before success it checks two refusals of the start
 * price. The saved goods row is then checked field by field against what was typed and picked.
 */
package com.syvotix.chemishop.main;

import static com.syvotix.chemishop.TestUtil.toast;
import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;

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

/** Publishing a rescue service for store 1 (stubs/server/data.txt). */
@RunWith(RobolectricTestRunner.class)
public class PublishRescueServiceUITest {

	private PublishRescueServiceUI ui;

	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	@Before
	public void setUp() throws Exception {
		// Resets the popups that are kept across tests, so the wheels open against this test's
		// window manager.
		Pickers.newProcess();
	}

	@Test
	public void publishesTheRescueServiceWithTheValuesPicked() throws Exception {
		// as FrameworkUI's publish menu starts it
		ui = TestUtil.open(PublishRescueServiceUI.class, h -> PublishRescueServiceUI.startActivity(h, "道路救援", "14"));
		set(R.id.publish_service_rescue_title, "拖车救援");
		set(R.id.publish_service_rescue_km, "0-20");
		set(R.id.publish_service_add_km_price, "6");
		set(R.id.publish_service_rescue_original_price, "150");
		set(R.id.publish_service_start_price, "160");
		// Taps two rows below the wheel's middle for the car type; the row picked is checked at
		// the end as car_type.
		Pickers.pickOnWheel(ui.findViewById(R.id.publish_service_rescue_var_layout), 2);
		// Taps three rows down on the unusable-days wheel; the saved ncan_use_date shows which row
		// that picked.
		Pickers.pickOnWheel(ui.findViewById(R.id.publish_service_invalid_re_date_layout), 3);
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// Months are given as 1 to 12 here; Pickers.pickDate subtracts one before handing the
		// month to the dialog.
		Pickers.pickDate(ui.findViewById(R.id.publish_service_re_over_date_layout), year, 12, 31);

		ui.findViewById(R.id.common_header_right_text_btn).performClick();
		// A start price of 160 is above the original price of 150, so publishing is refused.
		waitFor(() -> "起步价不能大于门市价".equals(toast()));
		set(R.id.publish_service_start_price, ".");
		ui.findViewById(R.id.common_header_right_text_btn).performClick();
		// A start price of just "." is refused as not above zero.
		waitFor(() -> "起步价要大于0元".equals(toast()));
		set(R.id.publish_service_start_price, "120");
		ui.findViewById(R.id.common_header_right_text_btn).performClick();
		waitFor(ui::isFinishing);
		assertEquals("发布成功", toast());
		Map<String, String> g = TestUtil.row("goods", "goods_name", "拖车救援");
		// The distance range typed is saved as goods_jingle, and gc_id 14 with gc_name 道路救援 come
		// from the starter's arguments.
		assertEquals("0-20|14|道路救援|仅限7座及以上车型（大车）|120|150|" + year + "-12-31|周末不可用|6",
				g.get("goods_jingle") + "|" + g.get("gc_id") + "|" + g.get("gc_name") + "|" + g.get("car_type") + "|"
						+ g.get("goods_price") + "|" + g.get("goods_marketprice") + "|" + g.get("valid_date") + "|"
						+ g.get("ncan_use_date") + "|" + g.get("km_price"));
	}

	private void set(int id, String value) {
		((TextView) ui.findViewById(id)).setText(value);
	}
}
