package com.syvotix.chemishop.common.dialog.loopPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件. The selected item sits in the middle row; dragging turns the wheel, and on
 * release it settles on the nearest item (a tap on another row selects that row) and reports its
 * index to the listener. Unless setNotLoop was called the items wrap around.
 */
public class LoopView extends View {

	private static final int ITEMS_VISIBLE = 5;

	private List<String> mItems = new ArrayList<String>();
	private OnItemSelectedListener mListener;
	private boolean mLoop = true;
	private int mSelected;
	// pixels the wheel is turned past mSelected while a finger is down (up = positive)
	private float mOffset;
	private float mDownY;
	private boolean mMoved;
	private int mTouchSlop;
	private float mItemHeight;
	private Paint mTextPaint, mCenterPaint, mLinePaint;

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(0xFFAFAFAF);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mCenterPaint = new Paint(mTextPaint);
		mCenterPaint.setColor(0xFF313131);
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.LTGRAY);
		setTextSizeFloat(16);
	}

	public void setItems(List<String> items) {
		mItems = items == null ? new ArrayList<String>() : items;
		mSelected = clamp(mSelected);
		requestLayout();
		invalidate();
	}

	public void setListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	/** Selects an item without telling the listener. */
	public void setInitPosition(int position) {
		mSelected = clamp(position);
		mOffset = 0;
		invalidate();
	}

	public void setNotLoop() {
		mLoop = false;
		invalidate();
	}

	/** Text size in sp; the rows are twice as high. */
	public void setTextSizeFloat(float size) {
		float px = size * getResources().getDisplayMetrics().scaledDensity;
		mTextPaint.setTextSize(px);
		mCenterPaint.setTextSize(px);
		mItemHeight = px * 2;
		requestLayout();
		invalidate();
	}

	/**
	 * Stops a turn in progress; with toFirst the wheel goes back to its first item.
	 */
	public void resetState(boolean toFirst) {
		mOffset = 0;
		mMoved = false;
		if (toFirst) {
			mSelected = 0;
		}
		invalidate();
	}

	private int clamp(int index) {
		int n = mItems.size();
		if (n == 0) {
			return 0;
		}
		if (mLoop) {
			return ((index % n) + n) % n;
		}
		return Math.max(0, Math.min(n - 1, index));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize((int) (mItemHeight * ITEMS_VISIBLE), heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = mItems.size();
		if (n == 0) {
			return;
		}
		float centerY = getHeight() / 2f;
		float pos = mSelected + mOffset / mItemHeight;
		int half = (int) (getHeight() / mItemHeight / 2) + 1;
		int first = (int) Math.floor(pos) - half;
		for (int k = first; k <= first + 2 * half + 1; k++) {
			if (!mLoop && (k < 0 || k >= n)) {
				continue;
			}
			float y = centerY + (k - pos) * mItemHeight;
			Paint paint = Math.abs(k - pos) < 0.5f ? mCenterPaint : mTextPaint;
			float baseline = y - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(mItems.get(clamp(k)), getWidth() / 2f, baseline, paint);
		}
		canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mItems.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mMoved = false;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = mDownY - event.getY();
				if (Math.abs(dy) > mTouchSlop) {
					mMoved = true;
				}
				if (mMoved) {
					mOffset = dy;
					if (!mLoop) {
						// keep the wheel between its first and last item
						float min = -mSelected * mItemHeight;
						float max = (mItems.size() - 1 - mSelected) * mItemHeight;
						mOffset = Math.max(min, Math.min(max, mOffset));
					}
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				int steps = mMoved ? Math.round(mOffset / mItemHeight)
						: Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
				mSelected = clamp(mSelected + steps);
				mOffset = 0;
				mMoved = false;
				invalidate();
				if (mListener != null) {
					mListener.onItemSelected(mSelected);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				resetState(false);
				return true;
		}
		return super.onTouchEvent(event);
	}
}
