/*
 * Stacks a header LoadingLayout, the subclass's view from createRefreshableView and a footer in a
 * vertical LinearLayout; header and footer start at height 0. onInterceptTouchEvent watches each
 * gesture until startPull decides it is a pull, and then onTouchEvent takes over. It sizes the
 * pulled layout to half the finger's travel and switches the label at mThreshold. A release past
 * the threshold sets mRefreshing, and touches are ignored until onRefreshComplete collapses both
 * ends.
 */
package com.syvotix.chemishop.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvotix.chemishop.R;

/**
 * A vertical strip of header, refreshable view and footer. Pulling down past the threshold while
 * the view is at its top, or up at its end when the mode allows it, and letting go starts a
 * refresh and tells the listener; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * DISABLED ignores touches, PULL_FROM_START allows only the header pull, and BOTH adds the
	 * footer pull at the content's end.
	 */
	public static enum Mode {
		DISABLED, PULL_FROM_START, BOTH
	}

	/**
	 * One call per released pull: down for the header, up for the footer.
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private final int mTouchSlop;
	/**
	 * Pulled height in pixels at which a release starts a refresh: 60dp, so 120px at density 2.0.
	 */
	private final int mThreshold;
	private float mDownY;
	// The header or footer being pulled, null when no pull is going on
	private LoadingLayout mPulling;
	private int mDistance;
	/**
	 * True from a released pull until onRefreshComplete; while it is set, both touch handlers
	 * return false.
	 */
	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context);
		mFooter = new LoadingLayout(context);
		// Called from this constructor, before a subclass's own fields are initialised, so
		// createRefreshableView can rely only on its context argument.
		mRefreshableView = createRefreshableView(context);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		hide();
	}

	protected abstract T createRefreshableView(Context context);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/**
	 * The labels and icons of the header (start), the footer (end) or both.
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		if (includeStart && includeEnd) {
			return new LoadingLayoutProxy(mHeader, mFooter);
		}
		// With neither flag set, the footer is returned.
		return includeStart ? mHeader : mFooter;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		hide();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == null) {
			// Once startPull picks an end, returning true takes the rest of the gesture from the
			// child, so later moves arrive in onTouchEvent.
			startPull(ev.getY() - mDownY);
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = null;
			// Claiming the down keeps the following moves coming here even when no child took the
			// gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (mPulling == null) {
				startPull(dy);
			}
			if (mPulling != null) {
				// Half the finger's way, so the pull feels heavy
				mDistance = Math.max(0, (int) (mPulling == mHeader ? dy : -dy) / 2);
				mPulling.show(mDistance, mDistance >= mThreshold ? LoadingLayout.RELEASE : LoadingLayout.PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL counts as a release, so a cancelled gesture past the threshold also starts a
			// refresh.
			if (mPulling != null && mDistance >= mThreshold) {
				mRefreshing = true;
				// While refreshing, the pulled layout settles at the threshold height however far
				// it was dragged.
				mPulling.show(mThreshold, LoadingLayout.REFRESHING);
				if (mListener != null) {
					if (mPulling == mHeader) {
						mListener.onPullDownToRefresh(this);
					} else {
						mListener.onPullUpToRefresh(this);
					}
				}
			} else {
				hide();
			}
			mPulling = null;
			return true;
		}
		return false;
	}

	private void startPull(float dy) {
		// canScrollVertically(-1) false means the content is at its top; the drag must also pass
		// the touch slop, so small jitters are not taken as pulls.
		if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
			mPulling = mHeader;
		} else if (dy < -mTouchSlop && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
			mPulling = mFooter;
		}
		mDistance = 0;
	}

	private void hide() {
		mHeader.show(0, LoadingLayout.PULL);
		mFooter.show(0, LoadingLayout.PULL);
	}

	/**
	 * The header or footer: an icon while pulling, a spinner while refreshing, and the stage's
	 * label.
	 */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

		/**
		 * One label per stage, indexed by PULL, RELEASE and REFRESHING; all start empty until set
		 * through ILoadingLayout.
		 */
		private final CharSequence[] mLabels = { "", "", "" };
		private final ImageView mImage;
		private final ProgressBar mProgress;
		private final TextView mText;
		private final TextView mSubText;

		LoadingLayout(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
			mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
			mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
			mText = (TextView) findViewById(R.id.pull_to_refresh_text);
			mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		}

		void show(int height, int stage) {
			// Writes into the existing layout params, so the view must already have been added to
			// its parent; the constructor adds both ends before calling hide.
			getLayoutParams().height = height;
			// Height 0 also sets the view to GONE, so a collapsed end takes no space.
			setVisibility(height > 0 ? VISIBLE : GONE);
			mText.setText(mLabels[stage]);
			mImage.setVisibility(stage == REFRESHING ? GONE : VISIBLE);
			mProgress.setVisibility(stage == REFRESHING ? VISIBLE : GONE);
			requestLayout();
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mLabels[PULL] = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mLabels[REFRESHING] = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mLabels[RELEASE] = releaseLabel;
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubText.setText(label);
			// A null or empty label hides the sub-line instead of leaving a blank gap.
			mSubText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mImage.setImageDrawable(drawable);
		}

		@Override
		public void setIndeterminateDrawable(Drawable drawable) {
			mProgress.setIndeterminateDrawable(drawable);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mText.setTypeface(tf);
		}
	}

	/**
	 * Hands every call on to the header and the footer.
	 */
	static class LoadingLayoutProxy implements ILoadingLayout {
		private final ILoadingLayout[] mLayouts;

		/**
		 * The layouts are kept in call order, and every setter applies to each of them in turn.
		 */
		LoadingLayoutProxy(ILoadingLayout... layouts) {
			mLayouts = layouts;
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			for (ILoadingLayout l : mLayouts) l.setPullLabel(pullLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			for (ILoadingLayout l : mLayouts) l.setRefreshingLabel(refreshingLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			for (ILoadingLayout l : mLayouts) l.setReleaseLabel(releaseLabel);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (ILoadingLayout l : mLayouts) l.setLastUpdatedLabel(label);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			for (ILoadingLayout l : mLayouts) l.setLoadingDrawable(drawable);
		}

		@Override
		public void setIndeterminateDrawable(Drawable drawable) {
			for (ILoadingLayout l : mLayouts) l.setIndeterminateDrawable(drawable);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			for (ILoadingLayout l : mLayouts) l.setTextTypeface(tf);
		}
	}
}
