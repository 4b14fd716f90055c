/*
 * Tests the message list. For store 1 it checks that opening clears the unread count, that the
 * first page holds ten of the twelve messages with the label pair each type uses, and one row's
 * fields. It then checks that a pull-up at the end fails quietly offline and loads the last two
 * online. For store 2 it checks that the empty view shows.
 */
package com.syvotix.chemishop.message;

import static com.syvotix.chemishop.TestUtil.text;
import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Store 1 has twelve messages, types 1 to 5 newest first; store 2 has none. */
@RunWith(RobolectricTestRunner.class)
public class MessageUITest {

	@Rule
	public final TestRule server = TestUtil.server(null);

	/** As the home header's left button opens it. */
	private MessageUI open(String key) {
		UserSettings.setAccountKey(key);
		UserSettings.setUnReadMessageCount(3);
		return TestUtil.open(MessageUI.class, MessageUI::startActivity);
	}


	@Test
	public void listsLabelledMessagesAndPullingUpLoadsMore() throws Exception {
		MessageUI ui = open(TestUtil.KEY1);
		assertEquals(0, UserSettings.getUnReadMessageCount());
		PullToRefreshListView refresh = (PullToRefreshListView) ui.findViewById(R.id.message_pullrefreshview);
		final ListView list = refresh.getRefreshableView();
		// The first page holds 10 of store 1's 12 messages.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals(View.GONE, ui.findViewById(R.id.message_data_empty).getVisibility());

		// Label pair i belongs to row i, one pair for each of the five message types.
		String[][] labels = { { "提现信息：", "预计到账时间：" }, { "提现信息：", "提现成功：" }, { "交易内容：", "扫码时间：" },
				{ "商品信息：", "失败原因：" }, { "商品信息：", "评价内容：" } };
		for (int i = 0; i < labels.length; i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(labels[i][0], text(row, R.id.message_frist_content_title));
			assertEquals(labels[i][1], text(row, R.id.message_second_content_title));
		}
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("订单已消费", text(row, R.id.message_title));
		assertEquals("精致洗车 35.00元", text(row, R.id.message_frist_content));
		assertEquals("2024-06-03 10:15:00", text(row, R.id.message_second_content));
		assertEquals("2024-06-18 09:02:00", text(row, R.id.message_date));

		// scrolled to its end, then pulled up offline (the pull ends), then online: it loads more
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		ConnectivityManager network = ui.getSystemService(ConnectivityManager.class);
		NetworkInfo online = network.getActiveNetworkInfo();
		// A null active network puts the app offline; the saved info is restored for the second
		// pull.
		shadowOf(network).setActiveNetworkInfo(null);
		// The negative offset pulls upward.
		TestUtil.pull(refresh, -300);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(network).setActiveNetworkInfo(online);
		TestUtil.pull(refresh, -300);
		shadowOf(Looper.getMainLooper()).idle();
		// 12 is the first 10 plus the remaining 2.
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void emptyViewShowsWhenThereAreNoMessages() throws Exception {
		final MessageUI ui = open(TestUtil.KEY2);
		waitFor(() -> ui.findViewById(R.id.message_data_empty).getVisibility() == View.VISIBLE);
	}
}
