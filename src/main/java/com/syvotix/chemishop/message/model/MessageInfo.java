/*
 * Holds one store message filled through setters. messageDate keeps the server's text, and type is
 * an int, so a message whose type was never set reads as 0.
 */
package com.syvotix.chemishop.message.model;

/**
 * One store message (sm_*): title, two content lines, date as sent, and its sm_type.
 */
public class MessageInfo {
	private String messageId;
	private String messageTitle;
	private String messageContent;
	/**
	 * The second of the two content lines, set and read separately from messageContent.
	 */
	private String msgSecondContent;
	private String messageDate;
	private int type;

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMsgSecondContent() {
		return msgSecondContent;
	}

	public void setMsgSecondContent(String msgSecondContent) {
		this.msgSecondContent = msgSecondContent;
	}

	public String getMessageDate() {
		return messageDate;
	}

	public void setMessageDate(String messageDate) {
		this.messageDate = messageDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
