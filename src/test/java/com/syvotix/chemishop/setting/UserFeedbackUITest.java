/*
 * Submits feedback twice through the feedback screen. Blank content must be refused with no row
 * reaching the server. Real content with a phone number must then store exactly one feedback row
 * for store 1 and close the screen.
 */
package com.syvotix.chemishop.setting;

import static com.syvotix.chemishop.TestUtil.toast;
import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Feedback from store 1. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackUITest {

	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	@Test
	public void feedbackReachesTheServerAndEmptyContentIsRefused() throws Exception {
		UserFeedbackUI ui = TestUtil.open(UserFeedbackUI.class, UserFeedbackUI::startActivity);
		EditText content = (EditText) ui.findViewById(R.id.user_feed_back_content);

		// The content is only spaces. The toast waited for differs from the server's own text for
		// empty feedback, so the app itself must reject the blank input.
		content.setText("   ");
		ui.findViewById(R.id.commit_but).performClick();
		waitFor(() -> "亲，请输入您宝贵意见".equals(toast()));
		assertTrue(StubServer.rows("feedback").isEmpty());

		content.setText("希望增加夜间营业时段");
		((EditText) ui.findViewById(R.id.user_feed_back_phone)).setText("13800000000");
		ui.findViewById(R.id.commit_but).performClick();
		waitFor(() -> "提交成功".equals(toast()));
		// A successful submission also closes the screen.
		assertTrue(ui.isFinishing());
		List<Map<String, String>> rows = StubServer.rows("feedback");
		// Exactly one row after both attempts shows that the refused attempt stored nothing.
		assertEquals(1, rows.size());
		assertEquals("希望增加夜间营业时段", rows.get(0).get("feedback"));
		assertEquals("13800000000", rows.get(0).get("phone"));
		// Api.feedback takes store_id from the store of the session key's seller, not from the
		// request, so "1" follows from KEY1's seller.
		assertEquals("1", rows.get(0).get("store_id"));
	}
}
