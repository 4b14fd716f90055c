/*
 * Carries one review of an order: who wrote it, when, the text and a float grade, plus the shop's
 * reply and an answered flag. It can be built empty and filled through setters, or filled at once
 * by the ten-argument constructor. Nothing ties isAnswer to whether shopAnswer is set, so callers
 * must keep the two in step.
 */
package com.syvotix.chemishop.main.model;

public class EvaluateInfo {

	private String shopId;
	private String orderId;
	private String commentId;
	private String userName;
	private String userAvaterUrl;
	private String evaluateDate;
	private String userEvaluateContent;
	private String shopAnswer;
	private float grade;
	private boolean isAnswer;


	public EvaluateInfo() {
		super();
	}

	/**
	 * Each argument is assigned to the field of the same name in the listed order; the grade is
	 * stored as given, with no range check.
	 */
	public EvaluateInfo(String shopId, String orderId, String commentId, String userName,
						String userAvaterUrl, String evaluateDate, String userEvaluateContent,
						String shopAnswer, float grade, boolean isAnswer) {
		this.shopId = shopId;
		this.orderId = orderId;
		this.commentId = commentId;
		this.userName = userName;
		this.userAvaterUrl = userAvaterUrl;
		this.evaluateDate = evaluateDate;
		this.userEvaluateContent = userEvaluateContent;
		this.shopAnswer = shopAnswer;
		this.grade = grade;
		this.isAnswer = isAnswer;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentid) {
		this.commentId = commentid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvaterUrl() {
		return userAvaterUrl;
	}

	public void setUserAvaterUrl(String userAvaterUrl) {
		this.userAvaterUrl = userAvaterUrl;
	}

	public String getEvaluateDate() {
		return evaluateDate;
	}

	public void setEvaluateDate(String evaluateDate) {
		this.evaluateDate = evaluateDate;
	}

	public String getUserEvaluateContent() {
		return userEvaluateContent;
	}

	public void setUserEvaluateContent(String userEvaluateContent) {
		this.userEvaluateContent = userEvaluateContent;
	}

	public String getShopAnswer() {
		return shopAnswer;
	}

	public void setShopAnswer(String shopAnswer) {
		this.shopAnswer = shopAnswer;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	/**
	 * The boolean accessors follow the is/set pattern, so bean-style tools see this property as
	 * answer, not isAnswer.
	 */
	public boolean isAnswer() {
		return isAnswer;
	}

	public void setAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
