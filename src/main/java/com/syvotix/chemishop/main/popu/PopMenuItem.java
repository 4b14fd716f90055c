package com.syvotix.chemishop.main.popu;

import android.graphics.drawable.Drawable;

/**
 * One entry of a PopMenu: a title and an icon.
 */
public class PopMenuItem {
	private String mTitle;
	private Drawable mIcon;

	public PopMenuItem(String title, Drawable icon) {
		mTitle = title;
		mIcon = icon;
	}

	public String getTitle() {
		return mTitle;
	}

	public Drawable getIcon() {
		return mIcon;
	}
}
