package com.syvotix.chemishop.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Texts and icons of a pull-to-refresh header or footer. Each label belongs to one stage: pulling,
 * ready to release, and refreshing.
 */
public interface ILoadingLayout {
	/**
	 * 在开始刷新时使用
	 * @param pullLabel
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * 在刷新的过程中使用
	 * @param refreshingLabel
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 在开始释放刷新使用
	 * @param releaseLabel
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * 用于设置定位刷新的文案
	 * @param label
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * 用于设置拉动过程中的图标
	 * @param drawable
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * 设置刷新过程中的图标
	 * @param drawable
	 */
	public void setIndeterminateDrawable(Drawable drawable);

	/**
	 * 设置字体样式
	 * @param tf
	 */
	public void setTextTypeface(Typeface tf);

	
}
