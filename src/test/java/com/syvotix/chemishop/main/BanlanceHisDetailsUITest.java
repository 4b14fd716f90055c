/*
 * Opens the settlement record details screen with a record built in the test, without a stub
 * server, and checks how the screen formats it: "12.3" is shown as ￥12.30, the cycle dates are
 * joined with 至, and apply state "0" shows 申请中 in the balance date field.
 */
package com.syvotix.chemishop.main;

import static com.syvotix.chemishop.TestUtil.text;
import static org.junit.Assert.assertEquals;


import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.main.model.BalanceWithdrawRecordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BanlanceHisDetailsUITest {

	@Test
	public void showsTheRecordWithPendingState() {
		BalanceWithdrawRecordInfo record = new BalanceWithdrawRecordInfo();
		record.setTotalAmount("12.3");
		record.setApplyDate("2026-12-01 10:00");
		record.setStartCycleDate("2026-11-01");
		record.setEndCycleDate("2026-11-30");
		record.setBalanceDate("2026-12-03");
		record.setApplyState("0");
		// The record travels to the screen through startActivity's intent, not through a server
		// load.
		BanlanceHisDetailsUI ui = TestUtil.open(BanlanceHisDetailsUI.class, h -> BanlanceHisDetailsUI.startActivity(h, record));
		assertEquals("￥12.30", text(ui, R.id.balance_record_price));
		assertEquals("2026-12-01 10:00", text(ui, R.id.banlance_record_apply_date));
		assertEquals("2026-11-01至2026-11-30", text(ui, R.id.banlance_record_circle_date));
		assertEquals("申请中", text(ui, R.id.banlance_record_get_date));
	}

}
