/*
 * Hosts the order tabs. onCreate injects the view pager and tab indicator, then initView sets the
 * header title, gives the pager an OrderViewPagerAdapter built on the support fragment manager,
 * and binds the indicator to the pager.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.ui.OrderViewPagerAdapter;
import com.syvotix.chemishop.common.widght.LineTabIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OrderMangerUI extends BaseActivity {

	public static boolean hasMore = false;

	@ViewInject(R.id.order_tab_indicator)
	private LineTabIndicator mTabIndicator;

	@ViewInject(R.id.order_view_pager)
	private ViewPager mViewPager;
	
	@Override
	protected boolean handleMessage(Message msg) {
		// No message is registered here, and every message returns false.
		return false;
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, OrderMangerUI.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_order_main);
		// initView uses the injected pager and indicator, so injection has to come first.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		initHeader(com.syvotix.chemishop.common.base.HeaderParam.ICON,
				com.syvotix.chemishop.common.base.HeaderParam.TEXT,
				com.syvotix.chemishop.common.base.HeaderParam.NONE);
		getHeader().getTextTitle().setText("订单管理");
		mViewPager.setAdapter(new OrderViewPagerAdapter(this,
				getSupportFragmentManager()));
		// The indicator is bound only after the pager has its adapter, so the pages it reads
		// already exist.
		mTabIndicator.setViewPager(mViewPager);
	}

}
