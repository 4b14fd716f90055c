/*
 * Holds the full details of one order as strings, covering identifiers, amount, times, a verify
 * code, state, project and tool, plus a list of ServiceInfo entries; getters and setters store and
 * return values unchanged with no parsing.
 */
package com.syvotix.chemishop.main.model;

import java.util.List;

public class OrderDetailInfo {

	/**
	 * All eight fields here are strings, including orderAmount and the times, so any arithmetic or
	 * date comparison needs parsing by the caller.
	 */
	private String orderSn, goodName, carNum, orderAmount, addTime, goodAvater, verifycode, orderScanDate;
	/**
	 * A free string rather than an enum, so the set of valid states is not limited by this class.
	 */
	private String orderState;// 订单状态

	// 运营项目
	private String goodProject;
	// 运营工具
	private String goodTool;

	/**
	 * Null until setServiceList is called; the setter keeps the caller's list, so later changes to
	 * that list show up here.
	 */
	private List<ServiceInfo> serviceList;

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getGoodAvater() {
		return goodAvater;
	}

	public void setGoodAvater(String goodAvater) {
		this.goodAvater = goodAvater;
	}

	public String getVerifycode() {
		return verifycode;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}

	public String getOrderScanDate() {
		return orderScanDate;
	}

	public void setOrderScanDate(String orderScanDate) {
		this.orderScanDate = orderScanDate;
	}

	public List<ServiceInfo> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<ServiceInfo> serviceList) {
		this.serviceList = serviceList;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getGoodProject() {
		return goodProject;
	}

	public void setGoodProject(String goodProject) {
		this.goodProject = goodProject;
	}

	public String getGoodTool() {
		return goodTool;
	}

	public void setGoodTool(String goodTool) {
		this.goodTool = goodTool;
	}

}
