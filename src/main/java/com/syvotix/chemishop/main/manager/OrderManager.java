/*
 * Shared constants: integer service-type codes, and string order-state codes that the order list
 * compares with each order's state. The all-orders code is an empty string.
 */
package com.syvotix.chemishop.main.manager;

public class OrderManager {
	
	// 洗车 
	public static final int TYPE_WASH_CAR = 11;
	
	// 保养 
	public static final int TYPE_REPAIR_CAR = 12;
	
	// 停车 
	public static final int TYPE_STOP_CAR = 13;
	
	// 救援 
	public static final int TYPE_RESCUE_CAR = 14;
	
	// 所有订单
	public static final String ORDER_STATE_ALL = "";
	
	// 未付款
	public static final String ORDER_STATE_NO_PAY = "10";
	
	// 已付款
	public static final String ORDER_STATE_HAS_PAY = "20";
	
	// 已消费
	public static final String ORDER_STATE_HAS_CONSUME = "30";
	

}
