/*
 * Stacks two rows: an Indicator that draws one circle per label with a connecting segment between
 * neighbours, and a row of equally weighted TextViews. Every colour and position setter stores its
 * value and calls refresh, which recolours the labels and invalidates the indicator, so both rows
 * read the same fields and stay in step.
 */
package com.syvotix.chemishop.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 步骤条: a row of circles joined by a bar, with a label under each step. Steps up to the
 * completed position are drawn in the label colour; the error position, when it lies past the
 * completed ones, is drawn red; the rest in the bar colour.
 */
public class StepsView extends LinearLayout {

	private static final int ERROR_COLOR = Color.RED;
	private static final int PENDING_TEXT_COLOR = 0xFF999999;

	private final Indicator mIndicator;
	private final LinearLayout mLabelsLayout;
	private String[] mLabels = new String[0];
	private int mLabelColor = Color.GREEN;
	private int mBarColor = Color.LTGRAY;
	/**
	 * -1 means no step is completed and none is in error, since step indices start at 0.
	 */
	private int mCompletedPosition = -1;
	private int mErrorPosition = -1;

	public StepsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mIndicator = new Indicator(context);
		// 24 dp converted to pixels: 48 px on a screen of density 2.
		int height = (int) (24 * getResources().getDisplayMetrics().density);
		addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		mLabelsLayout = new LinearLayout(context);
		addView(mLabelsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public StepsView setLabels(String[] labels) {
		mLabels = labels == null ? new String[0] : labels;
		mLabelsLayout.removeAllViews();
		for (String label : mLabels) {
			TextView text = new TextView(getContext());
			text.setText(label);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(12);
			// Width 0 with weight 1 gives each label an equal share, matching the equal cells
			// Indicator splits its width into.
			mLabelsLayout.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		return refresh();
	}

	public StepsView setLabelColorIndicator(int color) {
		mLabelColor = color;
		return refresh();
	}

	public StepsView setBarColorIndicator(int color) {
		mBarColor = color;
		return refresh();
	}

	public StepsView setCompletedPosition(int position) {
		mCompletedPosition = position;
		return refresh();
	}

	public StepsView setErrorPosition(int position) {
		mErrorPosition = position;
		return refresh();
	}

	/** Side margin of the steps and their labels, in px. */
	public StepsView setLabelsLayoutMargin(int margin) {
		// Padding narrows both rows alike, so the circles stay centred over their labels.
		setPadding(margin, getPaddingTop(), margin, getPaddingBottom());
		return this;
	}

	private int stepColor(int i) {
		// Completed wins over error: with completed 2 and error 1, step 1 keeps the label colour.
		if (i <= mCompletedPosition) {
			return mLabelColor;
		}
		return i == mErrorPosition ? ERROR_COLOR : mBarColor;
	}

	private StepsView refresh() {
		for (int i = 0; i < mLabelsLayout.getChildCount(); i++) {
			// The grey-text test compares colours, not positions, so if the label and bar colours
			// are equal, completed labels turn grey too.
			int color = stepColor(i);
			((TextView) mLabelsLayout.getChildAt(i)).setTextColor(color == mBarColor ? PENDING_TEXT_COLOR : color);
		}
		mIndicator.invalidate();
		return this;
	}

	private class Indicator extends View {

		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Indicator(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int n = mLabels.length;
			if (n == 0) {
				return;
			}
			// Circle centres sit at cell*(i+0.5); a 300 px width with 3 labels puts them at 50,
			// 150 and 250.
			float cell = getWidth() / (float) n;
			float cy = getHeight() / 2f;
			// A 48 px height gives radius 12 and a stroke of 6.
			float radius = getHeight() / 4f;
			mPaint.setStrokeWidth(radius / 2);
			for (int i = 0; i < n - 1; i++) {
				// Segment i leads into step i+1, so it takes the label colour once that step is
				// completed.
				mPaint.setColor(i + 1 <= mCompletedPosition ? mLabelColor : mBarColor);
				canvas.drawLine(cell * (i + 0.5f), cy, cell * (i + 1.5f), cy, mPaint);
			}
			for (int i = 0; i < n; i++) {
				mPaint.setColor(stepColor(i));
				canvas.drawCircle(cell * (i + 0.5f), cy, radius, mPaint);
			}
		}
	}
}
