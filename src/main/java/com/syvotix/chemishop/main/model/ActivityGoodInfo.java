/*
 * Holds one activity row filled through setters. Every value except actState stays a string, so
 * callers parse dates, counts and price themselves.
 */
package com.syvotix.chemishop.main.model;

/**
 * One row of the activity list. Dates are unix seconds as strings; actState is 0 running,
 * 1 cancelable, 2 ended.
 */
public class ActivityGoodInfo {
	private String actId;
	private String goodId;
	private String goodName;
	private String actNum;
	private String startDate;
	private String overDate;
	private String publishDate;
	private String residueNum;
	private String goodPrice;
	/**
	 * Kept as an int, so a row whose state was never set reads as 0, which the class comment
	 * counts as running.
	 */
	private int actState;

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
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

	public String getActNum() {
		return actNum;
	}

	public void setActNum(String actNum) {
		this.actNum = actNum;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setOverDate(String overDate) {
		this.overDate = overDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getResidueNum() {
		return residueNum;
	}

	public void setResidueNum(String residueNum) {
		this.residueNum = residueNum;
	}

	public String getGoodPrice() {
		return goodPrice;
	}

	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}

	public int getActState() {
		return actState;
	}

	public void setActState(int actState) {
		this.actState = actState;
	}
}
