/*
 * Holds the message type codes that MessageListAdapter switches on and a static flag that
 * MessageUI reads to allow pull-up loading.
 */
package com.syvotix.chemishop.message.manager;

public class MessageManager {

	//充值时转账通知
	public static final int MSG_DESPOIT = 1;
	//充值成功通知
	public static final int MSG_DESPOIT_SUCCESS = 2;
	//交易成功通知
	public static final int MSG_DEAL_SUCCESS =3;
	//审核失败通知
	public static final int MSG_AUDIT_FAILED = 4;
	//消费者评价通知
	public static final int MSG_EVLAUTE_NOTIFY = 5;
	
	public static boolean hasMoreMessage = false;
}
