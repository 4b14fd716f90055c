/*
 * Builds one equal-width title cell per adapter page and listens to the pager for page changes.
 * setViewPager must be called first: it creates the cells, registers the listener and marks the
 * pager's current page. Scroll callbacks store the page and the fraction swiped in mCurrent and
 * mOffset, and onDraw reads them to place the underline, so the line slides between cells during a
 * drag. onPageSelected recolours the titles once a page settles.
 */
package com.syvotix.chemishop.common.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.chemishop.R;

/**
 * A strip of page titles over a ViewPager: the current page's title is marked with a line under it
 * that follows swipes, and a tap on a title selects that page.
 */
public class LineTabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private int mCurrent;
	private float mOffset;
	private final Paint mLinePaint = new Paint();
	private final int mLineHeight;
	private final int mTextColor;
	private final int mSelectedColor;

	public LineTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// A LinearLayout skips onDraw by default, and without this call the underline would never
		// be drawn.
		setWillNotDraw(false);
		mSelectedColor = getResources().getColor(R.color.v5_theme_color);
		mTextColor = getResources().getColor(R.color.gray_333);
		mLinePaint.setColor(mSelectedColor);
		// 3dp converted to pixels, so at density 2.0 the line is 6px tall.
		mLineHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// The pager holds a single listener of this kind, so this replaces any listener set on it
		// before.
		viewPager.setOnPageChangeListener(this);
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every title an equal share of the strip's width.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		onPageSelected(viewPager.getCurrentItem());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrent = position;
		mOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mCurrent = position;
		mOffset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? mSelectedColor : mTextColor);
		}
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = getChildAt(mCurrent);
		if (tab != null) {
			// positionOffset runs from 0 toward 1 as the next page slides in, so halfway from page
			// 1, with cells 100px wide, the line starts at 100 + 0.5 * 100 = 150.
			float left = tab.getLeft() + mOffset * tab.getWidth();
			canvas.drawRect(left, getHeight() - mLineHeight, left + tab.getWidth(), getHeight(), mLinePaint);
		}
	}
}
