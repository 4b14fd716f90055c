/*
 * dp2px multiplies by the display density and adds 0.5 before truncating, so it rounds: 10 dp at
 * density 1.5 gives 15.
 */
package com.syvotix.chemishop.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;

public class ViewHelper {

	public static ColorStateList getColorStateList(Resources res, int colorId) {
		return res.getColorStateList(colorId);
	}

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
