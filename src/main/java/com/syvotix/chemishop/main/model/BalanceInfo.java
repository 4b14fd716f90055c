/*
 * Holds a balance summary as plain strings plus a list of withdraw records, with getters and
 * setters that store and return values unchanged; being Serializable, it can pass through Java
 * serialization together with the records it holds.
 */
package com.syvotix.chemishop.main.model;

import java.io.Serializable;
import java.util.List;

public class BalanceInfo implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 130001223L;

	// 当前可收取的余额
	private String canGetAmount;
	// 累计收入
	private String totalAmount;
	// 剩余的总余额
	private String residualAmount;
	// 结算周期
	private String setState;

	/**
	 * Null until setRecordList is called; the setter keeps the caller's own list rather than a
	 * copy.
	 */
	private List<BalanceWithdrawRecordInfo> recordList;

	public String getCanGetAmount() {
		return canGetAmount;
	}

	public void setCanGetAmount(String canGetAmount) {
		this.canGetAmount = canGetAmount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getResidualAmount() {
		return residualAmount;
	}

	public void setResidualAmount(String residualAmount) {
		this.residualAmount = residualAmount;
	}

	public String getSetState() {
		return setState;
	}

	public void setSetState(String setState) {
		this.setState = setState;
	}

	public List<BalanceWithdrawRecordInfo> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<BalanceWithdrawRecordInfo> recordList) {
		this.recordList = recordList;
	}

}
