/*
 * Opens CommonTipDialogUI through its own startActivity with a title and message, after
 * registering a listener that records calls in a two-slot array. The tests check the shown texts
 * and the OK callback. They also check that BaseActivity delivers registered messages to
 * handleMessage only while the screen lives, and that showToast handles styled text.
 */
package com.syvotix.chemishop.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.SpannableString;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.web.WebResultInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonTipDialogUITest {

	@Rule
	public final TestRule server = TestUtil.server(null);

	/**
	 * Slot 0 records onComplete and slot 1 records onCancel; JUnit makes a new instance, and so a
	 * fresh array, for each test.
	 */
	private final boolean[] calls = new boolean[2];

	private ActivityController<CommonTipDialogUI> open() {
		// The listener goes through a class-level setter before launch, so the screen sees it from
		// its first click.
		CommonTipDialogUI.setOnCommomonTipLinstener(new CommonTipLinstener() {
			@Override
			public void onComplete() {
				calls[0] = true;
			}

			@Override
			public void onCancel() {
				calls[1] = true;
			}
		});
		return TestUtil.launch(CommonTipDialogUI.class, h -> CommonTipDialogUI.startActivity(h, "取消活动", "确定取消该活动吗？"));
	}

	@Test
	public void showsTitleAndMessageAndOkCallsTheListener() {
		CommonTipDialogUI ui = open().get();
		assertEquals("取消活动", ((TextView) ui.findViewById(R.id.common_tip_title)).getText().toString());
		assertEquals("确定取消该活动吗？", ((TextView) ui.findViewById(R.id.common_tip_message)).getText().toString());
		ui.findViewById(R.id.common_tip_ok_but).performClick();
		assertTrue(calls[0]);
		// OK must call onComplete only, never onCancel.
		assertFalse(calls[1]);
	}

	/** BaseActivity's message rule: a registered id reaches handleMessage, and no longer once the screen is destroyed. */
	@Test
	public void registeredMessageArrivesUntilDestroyed() throws Exception {
		ActivityController<CommonTipDialogUI> controller = open();
		WebResultInfo result = new WebResultInfo();
		result.setMessage("已取消");
		// HANDLE_ACT_RESULT with a WebResultInfo makes the live dialog toast its message and
		// finish.
		MessageProxy.sendMessage(Constants.Message.HANDLE_ACT_RESULT, result);
		// Idling the main looper delivers the posted message.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已取消", TestUtil.toast());
		assertTrue(controller.get().isFinishing());

		// After destroy the screen no longer receives the message, so the second send must show no
		// toast.
		controller.pause().stop().destroy();
		// Clears the toast record so the earlier toast cannot pass for a new one.
		ShadowToast.reset();
		MessageProxy.sendMessage(Constants.Message.HANDLE_ACT_RESULT, result);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, TestUtil.toast());
	}

	/** BaseActivity's showToast: a styled text shows as a plain one does. */
	@Test
	public void styledTextShowsAsAToast() {
		CommonTipDialogUI ui = open().get();
		ui.showToast(new SpannableString("活动已取消"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("活动已取消", TestUtil.toast());
	}
}
