/*
 * Caches strings in a private SharedPreferences file, keyed by FileUtil.getMd5 of the caller's
 * key. Reads return "" when nothing is stored or on error.
 */
package com.syvotix.chemishop.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class JsonCache {
	
	private static final String FILE_JSON_CACHE_NAME = "file_json_cache";
	
	/**
	 * apply writes to disk asynchronously; any exception is printed and the value is dropped.
	 */
	@SuppressLint("CommitPrefEdits") public static void setString (Context context, String key, String value) {
		try {
			SharedPreferences sp = context.getSharedPreferences(FILE_JSON_CACHE_NAME, Context.MODE_PRIVATE);
			String md5 = FileUtil.getMd5(key);
			sp.edit().putString(md5, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getString (Context context, String key) {
		String data = "";
		try {
			SharedPreferences sp = context.getSharedPreferences(FILE_JSON_CACHE_NAME, Context.MODE_PRIVATE);
			String md5 = FileUtil.getMd5(key);
			data = sp.getString(md5, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
}
