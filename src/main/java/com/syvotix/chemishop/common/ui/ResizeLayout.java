package com.syvotix.chemishop.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener each time its size changes (e.g. the soft keyboard
 * shows or hides in an adjustResize window).
 */
public class ResizeLayout extends RelativeLayout {

	public interface OnResizeLayoutSizeChangedListener {
		void onResizeLayoutSizeChanged();
	}

	private OnResizeLayoutSizeChangedListener mListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeLayoutSizeChangedListener(OnResizeLayoutSizeChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.onResizeLayoutSizeChanged();
		}
	}
}
