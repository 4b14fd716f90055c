/*
 * Writes debug messages to the Android log under one shared tag.
 */
package com.syvotix.chemishop.common.widght;

import android.util.Log;

public class AppLogger {

	private static final String TAG = "ChemiShop";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
