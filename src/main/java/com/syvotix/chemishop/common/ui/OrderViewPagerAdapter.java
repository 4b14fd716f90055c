/*
 * Four-page adapter for order lists: each page gets a new OrderFragment for one order state and
 * its title from a fixed label array in the same order.
 */
package com.syvotix.chemishop.common.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvotix.chemishop.main.OrderFragment;
import com.syvotix.chemishop.main.manager.OrderManager;

public class OrderViewPagerAdapter extends FragmentPagerAdapter {
	private Context mContext;

	public OrderViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions 0–3 map to all, unpaid, paid and consumed orders. Any other position falls back to all.
		if (position == 0) {
			return OrderFragment.newInstance(OrderManager.ORDER_STATE_ALL);
		} else if (position == 1) {
			return OrderFragment.newInstance(OrderManager.ORDER_STATE_NO_PAY);
		} else if (position == 2) {
			return OrderFragment.newInstance(OrderManager.ORDER_STATE_HAS_PAY);
		} else if (position == 3) {
			return OrderFragment.newInstance(OrderManager.ORDER_STATE_HAS_CONSUME);
		}
		return OrderFragment.newInstance(OrderManager.ORDER_STATE_ALL);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Indexed directly, so a position outside 0–3 would throw; getCount of 4 keeps the pager
		// within that range.
		String strs[] = { "全部", "未付款", "已付款", "已消费" };
		return strs[position];
	}

	@Override
	public int getCount() {
		return 4;
	}

}
