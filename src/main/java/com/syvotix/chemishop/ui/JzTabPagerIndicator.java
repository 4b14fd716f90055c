package com.syvotix.chemishop.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.syvotix.chemishop.common.widght.LineTabIndicator;

/**
 * 商品管理的标签条: the same strip as LineTabIndicator, under the name activity_goods_manage uses.
 */
public class JzTabPagerIndicator extends LineTabIndicator {

	public JzTabPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
