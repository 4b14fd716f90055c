/*
 * Describes one withdraw or settlement entry as strings, with getters and setters that pass values
 * through unchanged; BalanceInfo keeps a list of these, so this class must stay Serializable for
 * that list to serialize.
 */
package com.syvotix.chemishop.main.model;

import java.io.Serializable;

public class BalanceWithdrawRecordInfo implements Serializable {
	/**
	 * Serialization version id; keep it stable once instances have been serialized.
	 */
	private static final long serialVersionUID = 1300012023L;

	// 结算金额
	private String totalAmount;
	// 结算日期
	private String balanceDate;
	// 申请时间
	private String applyDate;
	// 结算周期
	private String startCycleDate;
	/**
	 * Together with startCycleDate, marks the ends of the settlement cycle; the two are set
	 * independently and never compared here.
	 */
	private String endCycleDate;
	// 申请结算状态
	private String applyState;

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getBalanceDate() {
		return balanceDate;
	}

	public void setBalanceDate(String balanceDate) {
		this.balanceDate = balanceDate;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getStartCycleDate() {
		return startCycleDate;
	}

	public void setStartCycleDate(String startCycleDate) {
		this.startCycleDate = startCycleDate;
	}

	public String getEndCycleDate() {
		return endCycleDate;
	}

	public void setEndCycleDate(String endCycleDate) {
		this.endCycleDate = endCycleDate;
	}

	public String getApplyState() {
		return applyState;
	}

	public void setApplyState(String applyState) {
		this.applyState = applyState;
	}

}
