package com.syvotix.chemishop.common.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvotix.chemishop.main.OrderFragment;

public class OrderViewPagerAdapter extends FragmentPagerAdapter {
	private Context mContext;

	public OrderViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions 0–3 map to filters "", "10", "20", "30". Any other position falls back to "".
		if (position == 0) {
			return OrderFragment.newInstance("");
		} else if (position == 1) {
			return OrderFragment.newInstance("10");
		} else if (position == 2) {
			return OrderFragment.newInstance("20");
		} else if (position == 3) {
			return OrderFragment.newInstance("30");
		}
		return OrderFragment.newInstance("");
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles must follow the same order as getItem. A position above 3 throws
		// ArrayIndexOutOfBoundsException.
		String strs[] = { "全部", "未付款", "已付款", "已消费" };
		return strs[position];
	}

	@Override
	public int getCount() {
		// Must match the number of titles and filters.
		return 4;
	}

}
