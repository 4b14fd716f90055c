/*
 * init copies the screen width and height in pixels and the density from the context's display
 * metrics into static fields, which stay 0 until it runs.
 */
package com.syvotix.chemishop.common.core;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts of this device, read once at start.
 */
public class DeviceInfo {

	private static int sScreenWidth;
	private static int sScreenHeight;
	private static float sDensity;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		sScreenWidth = dm.widthPixels;
		sScreenHeight = dm.heightPixels;
		sDensity = dm.density;
	}
}
