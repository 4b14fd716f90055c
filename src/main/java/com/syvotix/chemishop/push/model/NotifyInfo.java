package com.syvotix.chemishop.push.model;

import java.io.Serializable;

/**
 * 推送信息
 * 
 */
public class NotifyInfo implements Serializable {

	private static final long serialVersionUID = -23455666L;
	
	/**
	 * <b>通知消息类型</b>
	 */
	private int type;
	
	/**
	 * <b>订单状态</b>
	 */
	private int state;
	
	/**
	 * <b>订单号</b>
	 */
	private String orderSn;
	
	/**
	 * <b>车牌号</b>
	 */
	private String carNum;
	
	/**
	 * <b>价格</b>
	 */
	private String price;
	
	/**
	 * <b>通知Id</b>
	 */
	private int notifyId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}
	
}
