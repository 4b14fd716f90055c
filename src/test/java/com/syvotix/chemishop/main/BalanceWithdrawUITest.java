/*
 * Tests the settlement screen for two stub stores. With store 1 it checks the amounts and history,
 * the row tap into the details screen, the apply request, the request's effect when the screen is
 * opened again, and the decimal point the amount is sent with under a comma locale. With store 2
 * it checks that the apply button is hidden. Every test goes through open(), which sets the
 * account key first and waits until the first load has decided between the apply button and the
 * notice.
 */
package com.syvotix.chemishop.main;

import static com.syvotix.chemishop.TestUtil.text;
import static com.syvotix.chemishop.TestUtil.toast;
import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.setting.UserSettings;

import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Store 1 may settle 1280.50 and has three paid records; store 2 may not settle. */
@RunWith(RobolectricTestRunner.class)
public class BalanceWithdrawUITest {

	/**
	 * No key is given to the rule; each test picks its store through open().
	 */
	@Rule
	public final TestRule server = TestUtil.server(null);

	/** As the home grid's "结算" opens it, once the history (or the notice) is shown. */
	private BalanceWithdrawUI open(String key) throws Exception {
		// The key is set before the screen opens, so its first requests go out under that store's
		// account.
		UserSettings.setAccountKey(key);
		final BalanceWithdrawUI ui = TestUtil.open(BalanceWithdrawUI.class, BalanceWithdrawUI::startActivity);
		// The load ends in one of two layouts, the apply button for a store that may settle or the
		// notice for one that may not, so either one being visible means the load is done.
		waitFor(() -> ui.findViewById(R.id.banlance_apply_but).getVisibility() == View.VISIBLE
				|| ui.findViewById(R.id.banlance_notify).getVisibility() == View.VISIBLE);
		return ui;
	}

	private static View row(BalanceWithdrawUI ui, int position) {
		ListView list = (ListView) ui.findViewById(R.id.banlance_history_list);
		// Builds a fresh row view from the adapter instead of reading the laid-out children, so
		// any position can be checked no matter how much of the list is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void showsTheAmountsAndHistoryAndApplyingAddsAPendingEntry() throws Exception {
		BalanceWithdrawUI ui = open(TestUtil.KEY1);
		assertEquals("1280.50", text(ui.getWindow().getDecorView(), R.id.balance_can_get_price));
		assertEquals("3560.00", text(ui.getWindow().getDecorView(), R.id.balance_price));
		assertEquals("3560.00", text(ui.getWindow().getDecorView(), R.id.balance_can_get_total_price));
		// Store 1's three paid records give exactly three history entries.
		assertEquals(3, ((ListView) ui.findViewById(R.id.banlance_history_list)).getAdapter().getCount());
		View first = row(ui, 0);
		assertEquals("2024-06-01 10:00:00", text(first, R.id.banlance_get_price_date));
		assertEquals("980.00", text(first, R.id.banlance_get_price));
		// A history row opens the record details screen, which is read back from the next started
		// intent.
		first.findViewById(R.id.balance_item_layout).performClick();
		Intent details = TestUtil.next(ui);
		assertEquals(BanlanceHisDetailsUI.class.getName(), details.getComponent().getClassName());

		// Applying for the settlement sends the request, shows the success toast and closes the
		// screen.
		ui.findViewById(R.id.banlance_apply_but).performClick();
		waitFor(() -> "申请成功，请等待审核".equals(toast()));
		assertTrue(ui.isFinishing());
		// The stub server puts the new log entry first, with the full settleable amount and state
		// "0".
		Map<String, String> entry = StubServer.rows("settle_log").get(0);
		assertEquals("1280.50", entry.get("settle_amount"));
		assertEquals("0", entry.get("settle_state"));

		// the new entry shows as pending when the screen is opened again
		BalanceWithdrawUI again = open(TestUtil.KEY1);
		// After applying, nothing is left to settle, and the newest row shows 申请中 where a paid row
		// would show its amount.
		assertEquals("0.00", text(again.getWindow().getDecorView(), R.id.balance_can_get_price));
		assertEquals("申请中", text(row(again, 0), R.id.banlance_get_price));
	}

	@Test
	public void applyingWorksWhereTheLocaleWritesADecimalComma() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale writes 1280,50; the server must still receive "1280.50", so the amount
		// sent must not depend on the default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			BalanceWithdrawUI ui = open(TestUtil.KEY1);
			ui.findViewById(R.id.banlance_apply_but).performClick();
			waitFor(() -> "申请成功，请等待审核".equals(toast()));
			assertEquals("1280.50", StubServer.rows("settle_log").get(0).get("settle_amount"));
		} finally {
			// The old default locale is restored even when an assertion fails, so later tests keep
			// their formatting.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void applyButtonIsHiddenWhenTheStoreMayNotSettle() throws Exception {
		// Store 2 may not settle, so the notice replaces the apply button and the history title is
		// hidden.
		BalanceWithdrawUI ui = open(TestUtil.KEY2);
		assertEquals(View.GONE, ui.findViewById(R.id.banlance_apply_but).getVisibility());
		assertEquals(View.VISIBLE, ui.findViewById(R.id.banlance_notify).getVisibility());
		assertEquals(View.GONE, ui.findViewById(R.id.balance_history_title).getVisibility());
	}
}
