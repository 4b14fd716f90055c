package com.syvotix.chemishop.main.model;

/**
 * One cell of the home grid: its icon and title.
 */
public class FirstItemInfo {
	private int mIconId;
	private String mTitle;

	public FirstItemInfo(int iconId, String title) {
		mIconId = iconId;
		mTitle = title;
	}

	public int getIconId() {
		return mIconId;
	}

	public String getTitle() {
		return mTitle;
	}
}
