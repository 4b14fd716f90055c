/*
 * Draws the scan frame on every draw pass: a square three fifths of the shorter side, centred in
 * the view, with four mask rectangles covering everything outside it and a 4-pixel outline on its
 * edge.
 */
package com.syvotix.chemishop.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvotix.chemishop.R;

/**
 * Drawn over the camera preview: a dimmed mask around a centred square where the code is aimed,
 * with a green border.
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// For a 1080x1920 view: side = 1080*3/5 = 648, left = (1080-648)/2 = 216, top =
		// (1920-648)/2 = 636.
		int side = Math.min(width, height) * 3 / 5;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		// Top and bottom bands span the full width, while the side bands are only as tall as the
		// square, so the mask pieces never overlap.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, top + side, paint);
		canvas.drawRect(left + side, top, width, top + side, paint);
		canvas.drawRect(0, top + side, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(getResources().getColor(R.color.common_app_green_color));
		canvas.drawRect(left, top, left + side, top + side, paint);
	}

	/**
	 * Only requests a redraw; onDraw recomputes the square from the current size.
	 */
	public void drawViewfinder() {
		invalidate();
	}
}
