/*
 * Holds one row of an order list as strings plus an int goodType; it can be built empty or through
 * the twelve-argument constructor, and every field has a plain getter and setter.
 */
package com.syvotix.chemishop.main.model;

public class OrderInfo {

	/**
	 * Thirteen string fields share one declaration; gcName and consumePrice are the only ones the
	 * constructor does not take, so they stay null until their setters are called.
	 */
	private String orderId, orderSn, shopId, shopName, goodId, goodName, goodAvaterUrl, carNum, goodAmount,
			scanCodeDate, orderState, gcName, consumePrice;
	/**
	 * Unlike the other fields, goodType is an int, and it is 0 when the no-argument constructor is
	 * used.
	 */
	private int goodType;

	/**
	 * Leaves every field at its default: null for the strings and 0 for goodType.
	 */
	public OrderInfo() {
		super();
	}

	/**
	 * The parameter order differs from the field order: orderState comes first, and the int
	 * goodType sits between shopName and goodId.
	 */
	public OrderInfo(String orderState, String orderId, String orderSn, String shopId, String shopName, int goodType,
			String goodId, String goodName, String goodAvaterUrl, String carNum, String goodAmount,
			String scanCodeDate) {
		// Each argument goes to the field of the same name, so swapping two adjacent String
		// arguments at a call site, for example goodName and goodAvaterUrl, still compiles but
		// fills the wrong fields.
		this.orderState = orderState;
		this.orderId = orderId;
		this.orderSn = orderSn;
		this.shopId = shopId;
		this.shopName = shopName;
		this.goodType = goodType;
		this.goodId = goodId;
		this.goodName = goodName;
		this.goodAvaterUrl = goodAvaterUrl;
		this.carNum = carNum;
		this.goodAmount = goodAmount;
		this.scanCodeDate = scanCodeDate;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getGoodType() {
		return goodType;
	}

	public void setGoodType(int goodType) {
		this.goodType = goodType;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getGoodAvaterUrl() {
		return goodAvaterUrl;
	}

	public void setGoodAvaterUrl(String goodAvaterUrl) {
		this.goodAvaterUrl = goodAvaterUrl;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getGoodAmount() {
		return goodAmount;
	}

	public void setGoodAmount(String goodAmount) {
		this.goodAmount = goodAmount;
	}

	public String getScanCodeDate() {
		return scanCodeDate;
	}

	public void setScanCodeDate(String scanCodeDate) {
		this.scanCodeDate = scanCodeDate;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getGcName() {
		return gcName;
	}

	public void setGcName(String gcName) {
		this.gcName = gcName;
	}

	public String getConsumePrice() {
		return consumePrice;
	}

	public void setConsumePrice(String consumePrice) {
		this.consumePrice = consumePrice;
	}

}
