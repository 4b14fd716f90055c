/*
 * Tests the activity management screen against store 1's stub data: the three rows and their state
 * labels load, cancelling the upcoming activity through its confirmation dialog removes it from
 * the list and from the server, and an offline pull still ends its refresh. Each test gets a
 * freshly opened screen from setUp, and the private helpers read only the rows that are laid out
 * on screen.
 */
package com.syvotix.chemishop.main;

import static com.syvotix.chemishop.TestUtil.text;
import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.ui.CommonTipDialogUI;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshListView;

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
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Store 1's three activities in stubs/server/data.txt: running (精致洗车), upcoming (交强险代办), ended (机油保养). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ActivityManagementUITest {

	/**
	 * Replaced in setUp before every test, so no test sees another test's screen.
	 */
	private ActivityManagementUI ui;

	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	@Before
	public void setUp() throws Exception {
		// as GoodsManageActivity's header right "活动管理" opens it
		ui = TestUtil.open(ActivityManagementUI.class, ActivityManagementUI::startActivity);
	}

	/** "name|state|button" of each row on screen. */
	private List<String> rows() {
		// Rows without act_good_name, such as the list's header or footer, are skipped, so the
		// result holds only the activity rows.
		ListView list = ((PullToRefreshListView) ui.findViewById(R.id.act_pullrefreshview)).getRefreshableView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.act_good_name) != null) {
				rows.add(text(row, R.id.act_good_name) + "|" + text(row, R.id.act_state) + "|" + text(row, R.id.act_setting_act_but));
			}
		}
		return rows;
	}

	/**
	 * Looks the row up by its shown name and returns that row's action button; it fails the test
	 * with an AssertionError when no laid-out row carries that name.
	 */
	private View button(String goodsName) {
		ListView list = ((PullToRefreshListView) ui.findViewById(R.id.act_pullrefreshview)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.act_good_name) != null && goodsName.equals(text(row, R.id.act_good_name))) {
				return row.findViewById(R.id.act_setting_act_but);
			}
		}
		throw new AssertionError(goodsName + " not listed");
	}

	@Test
	public void statesShowAndCancellingAnUpcomingActivityRemovesIt() throws Exception {
		// The list loads asynchronously from the stub server, so the test polls until all three
		// rows are laid out before reading them.
		waitFor(() -> rows().size() == 3);
		assertEquals("[精致洗车|活动中|剩余：6, 交强险代办|即将开始|取消活动, 机油保养|活动结束|删除活动]", rows().toString());

		button("交强险代办").performClick();
		// The cancel button starts a confirmation activity; it is built from the intent the screen
		// just started, so it receives that intent's extras.
		CommonTipDialogUI tip = Robolectric.buildActivity(CommonTipDialogUI.class, TestUtil.next(ui)).setup().get();
		tip.findViewById(R.id.common_tip_ok_but).performClick();
		// Both conditions are polled: the dialog closing alone does not mean the list has reloaded
		// with the cancelled row gone.
		waitFor(() -> tip.isFinishing() && rows().size() == 2);
		assertEquals("[精致洗车|活动中|剩余：6, 机油保养|活动结束|删除活动]", rows().toString());
		// The removal must also reach the stub server: no stored activity row may still have id
		// "2".
		for (Map<String, String> row : StubServer.rows("activity")) {
			assertFalse(row.get("id").equals("2"));
		}
	}

	@Test
	public void aPullWithoutNetworkEndsItsRefresh() throws Exception {
		// The first load is awaited before pulling, so the offline pull starts from a settled
		// list.
		waitFor(() -> rows().size() == 3);
		PullToRefreshListView refresh = (PullToRefreshListView) ui.findViewById(R.id.act_pullrefreshview);
		TestUtil.assertOfflinePullEnds(refresh);
	}
}
