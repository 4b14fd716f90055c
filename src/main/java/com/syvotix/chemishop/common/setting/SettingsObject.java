/*
 * Wraps one SharedPreferences file opened in the constructor. Each getter returns the caller's
 * default for a missing key, and each setter stores one key with apply, which updates the
 * in-memory values at once and writes to disk in the background.
 */
package com.syvotix.chemishop.common.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One private SharedPreferences file, named after the package plus the given suffix.
 */
public class SettingsObject {

	private SharedPreferences mPrefs;

	/**
	 * Two instances with the same suffix open the same file, so the suffix alone keeps stores
	 * apart.
	 */
	public SettingsObject(Context context, String fileSuffix) {
		mPrefs = context.getSharedPreferences(context.getPackageName() + fileSuffix,
				Context.MODE_PRIVATE);
	}

	/**
	 * Reading a key with a getter of another type than it was stored with throws
	 * ClassCastException from SharedPreferences.
	 */
	public String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public void setString(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		mPrefs.edit().putInt(key, value).apply();
	}
}
