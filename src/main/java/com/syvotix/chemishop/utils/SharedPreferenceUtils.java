/*
 * Reads and writes string values in the private preferences file "config", opening it through the
 * given Context on each call.
 */
package com.syvotix.chemishop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain string values in one private preferences file.
 */
public class SharedPreferenceUtils {

	private static final String FILE_NAME = "config";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// apply updates the in-memory value at once and writes to disk in the background.
		getPrefs(context).edit().putString(key, value).apply();
	}
}
