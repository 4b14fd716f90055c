/*
 * Exercises the publish-goods screen of store 1 in three ways: a new goods with a kind picked on
 * two wheels, the kind picker with no kinds on the server, and republishing an existing goods row.
 * Values are typed into fields through set, the header button sends them through publish, and the
 * results are read back as rows of the stub server. Pickers.newProcess runs before each test, so
 * popups kept from a previous test are not reused.
 */
package com.syvotix.chemishop.main;

import static com.syvotix.chemishop.TestUtil.toast;
import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.main.manager.PublishManager;
import com.syvotix.chemishop.main.model.KindInfo;
import com.syvotix.chemishop.merchantmanage.model.GoodsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Publishing goods of store 1 (stubs/server/data.txt: 10 goods, kinds 汽车服务 > 洗车, 保养维修 ...). */
@RunWith(RobolectricTestRunner.class)
public class PublishGoodServiceUITest {

	/**
	 * Assigned by each test when it opens the screen; set, text and publish all act on it.
	 */
	private PublishGoodServiceUI ui;

	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	@Before
	public void setUp() throws Exception {
		Pickers.newProcess();
	}

	@Test
	public void publishesGoodsOfThePickedKindAndRefusesAPriceAboveTheOriginal() throws Exception {
		// the home screen's publish button calls this starter
		PublishManager.setShopServiceItemList(new ArrayList<KindInfo>());
		ui = TestUtil.open(PublishGoodServiceUI.class, h -> PublishGoodServiceUI.startActivity(h, "发布服务", "1"));
		// The kind list was emptied just before opening, so reaching seven entries shows that the
		// screen fetched the kinds from the server.
		waitFor(() -> PublishManager.getShopServiceItemList().size() == 7);
		set(R.id.publish_service_title, "镀晶套餐");
		set(R.id.service_project_item, "全车镀晶");
		set(R.id.service_detail_item, "镀晶液");
		set(R.id.publish_service_original_price, "100");
		set(R.id.publish_service_price, "120");

		// kind: 汽车服务 (first) and one row below 洗车 on the second wheel: 保养维修
		ui.findViewById(R.id.publish_service_type_layout).performClick();
		// Pickers.window returns the popup's own window, found by the id of a view it holds.
		View popup = Pickers.window(R.id.select_kind_loopview);
		Pickers.tapRow(popup.findViewById(R.id.loopView_two), 1);
		// The confirm id is spelled confrim in the layout and is used as it stands.
		popup.findViewById(R.id.confrim).performClick();
		assertEquals("汽车服务-保养维修", text(R.id.publish_service_type_title));

		// The price of 120 is above the original price of 100, so publishing is refused.
		publish();
		waitFor(() -> "车秘价不能大于门市价".equals(toast()));
		set(R.id.publish_service_price, ".");
		// A price of just "." is refused as not above zero, with a different message from the one
		// for a price over the original.
		publish();
		waitFor(() -> "车秘价要大于0元".equals(toast()));
		// Neither refused attempt may have created the goods row.
		assertEquals(null, goodsNamed("镀晶套餐"));

		// A one-element array, so the anonymous receiver can count into a value the test reads
		// afterwards.
		final int[] told = new int[1];
		LocalBroadcastManager.getInstance(ui).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				told[0]++;
			}
		}, new IntentFilter("com.syvotix.chemishop.ACTION_GOODS_STATE_CHANGE"));
		set(R.id.publish_service_price, "88.5");
		publish();
		waitFor(ui::isFinishing);
		assertEquals("发布成功", toast());
		// One successful publish sends exactly one goods-state broadcast.
		assertEquals(1, told[0]);
		Map<String, String> goods = goodsNamed("镀晶套餐");
		// gc_id 12 and gc_name 保养维修 come from the wheel tap, and parent 1 汽车服务 from the first
		// wheel left as it was.
		assertEquals("镀晶套餐|12|保养维修|1|汽车服务|88.5|100|全车镀晶|镀晶液", goods.get("goods_name") + "|" + goods.get("gc_id") + "|"
				+ goods.get("gc_name") + "|" + goods.get("gc_parent_id") + "|" + goods.get("gc_parent_name") + "|" + goods.get("goods_price")
				+ "|" + goods.get("goods_marketprice") + "|" + goods.get("goods_project") + "|" + goods.get("goods_tool"));
	}

	@Test
	public void withoutKindsThePickerShowsNoWheelAndSetsNoKind() throws Exception {
		// With no kind rows on the server, the picker has nothing to offer.
		StubServer.rows("gc").clear();
		PublishManager.setShopServiceItemList(new ArrayList<KindInfo>());
		ui = TestUtil.open(PublishGoodServiceUI.class, h -> PublishGoodServiceUI.startActivity(h, "发布服务", "1"));
		String unset = text(R.id.publish_service_type_title);
		ui.findViewById(R.id.publish_service_type_layout).performClick();
		View popup = Pickers.window(R.id.select_kind_loopview);
		// The first wheel is hidden when there are no kinds.
		assertEquals(View.GONE, popup.findViewById(R.id.loopView_one).getVisibility());
		popup.findViewById(R.id.confrim).performClick();
		// Confirming an empty picker leaves the kind label as it was before the tap.
		assertEquals(unset, text(R.id.publish_service_type_title));
	}

	@Test
	public void republishingChangesThatGoods() throws Exception {
		// the goods list's 重新发布 on 空调清洗 (off sale), its row read the way the list reads it (Gson)
		Map<String, String> row = new HashMap<String, String>(goods("4"));
		row.remove("goods_term");
		// A round trip through Gson gives the screen a GoodsModel built the way the list builds
		// one, from the same field names.
		GoodsModel republish = new Gson().fromJson(new Gson().toJson(row), GoodsModel.class);
		ui = TestUtil.open(PublishGoodServiceUI.class, h -> PublishGoodServiceUI.republishGoods(h, republish));
		// Republishing fills the form from the given goods, so its title and detail appear without
		// typing.
		assertEquals("空调清洗", text(R.id.publish_service_title));
		assertEquals("清洗剂", text(R.id.service_detail_item));
		set(R.id.publish_service_price, "66");
		publish();
		waitFor(ui::isFinishing);
		assertEquals("发布成功", toast());
		// The count is unchanged at ten, so republishing updated the existing row rather than
		// adding one.
		assertEquals(10, StubServer.rows("goods").size());
		// Only the price changed; the market price keeps its stored form 100.00, and the kind and
		// project stay as they were.
		assertEquals("66|100.00|12|空调管路清洗", goods("4").get("goods_price") + "|" + goods("4").get("goods_marketprice") + "|"
				+ goods("4").get("gc_id") + "|" + goods("4").get("goods_project"));
	}

	/**
	 * The header's right-hand text button sends the form.
	 */
	private void publish() {
		ui.findViewById(R.id.common_header_right_text_btn).performClick();
	}

	private void set(int id, String value) {
		((TextView) ui.findViewById(id)).setText(value);
	}

	private String text(int id) {
		return TestUtil.text(ui, id);
	}

	private static Map<String, String> goods(String id) {
		return TestUtil.row("goods", "goods_id", id);
	}

	private static Map<String, String> goodsNamed(String name) {
		return TestUtil.row("goods", "goods_name", name);
	}
}
