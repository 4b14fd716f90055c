/*
 * Shows the merchant's goods in four swipeable pages under a tab indicator. Each page is a
 * GoodsFragment built with a status number from 1 to 4. onCreate must run initView before
 * initData, because initData uses the pager and indicator it looks up. The header's right text
 * button opens the activity management screen.
 */
package com.syvotix.chemishop.merchantmanage.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.main.ActivityManagementUI;
import com.syvotix.chemishop.merchantmanage.fragment.GoodsFragment;
import com.syvotix.chemishop.ui.JzTabPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class GoodsManageActivity extends BaseActivity 
{
	/**
	 * Built once in initData; index i holds GoodsFragment(i + 1).
	 */
	private List<Fragment> mFragments;
	private JzTabPagerIndicator  mTabPagerIndicator;
	private ViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_manage);
		
		initHeaderView();
		initView();
		initData();
	}
	private void initHeaderView(){
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.TEXT);
		getHeader().getTextTitle().setText("商品管理");
		getHeader().getRightTextButton().setText("活动管理");
	}
	
	private void initView()
	{
		mTabPagerIndicator = (JzTabPagerIndicator) findViewById(R.id.goods_manage_indicator);
		mViewPager = (ViewPager) findViewById(R.id.goods_manage_view_pager);
		// With only four pages, a limit of 4 keeps every page alive while the user swipes.
		mViewPager.setOffscreenPageLimit(4);
	}
	
	private void initData()
	{
		mFragments = new ArrayList<Fragment>();
		// Constructor arguments 1 to 4 line up with page positions 0 to 3 and their titles in
		// getPageTitle.
		mFragments.add(new GoodsFragment(1));
		mFragments.add(new GoodsFragment(2));
		mFragments.add(new GoodsFragment(3));
		mFragments.add(new GoodsFragment(4));
		mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
		mTabPagerIndicator.setViewPager(mViewPager);
	}
	
	/**
	 * Serves the prebuilt fragment list; getItem returns the stored instance for a position rather
	 * than creating a new one.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter
	{
		public PagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position) 
		{
			return mFragments.get(position);
		}

		@Override
		public int getCount() 
		{
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) 
		{
			// Positions 0 to 3 map to all, on sale, delisted and under review. Any other position
			// falls back to the same title as position 0.
			switch (position)
			{
			case 0:
				return "全部";
			case 1:
				return "出售中";
			case 2:
				return "已下架";
			case 3:
				return "审核中";
			default:
				return "全部";
			}
		}
	}
	
	@Override
	public void onHeaderRightButtonClick(View view) 
	{
		super.onHeaderRightButtonClick(view);
		// Launches the activity management screen from this one.
		ActivityManagementUI.startActivity(GoodsManageActivity.this);
	}

	@Override
	protected boolean handleMessage(Message msg)
	{
		return false;
	}
}
