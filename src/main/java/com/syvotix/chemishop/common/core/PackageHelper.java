/*
 * Reads this app's PackageInfo by its own package name on every call, with no caching, and turns a
 * NameNotFoundException into null for the two getters to map.
 */
package com.syvotix.chemishop.common.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version as the package manager reports it; 0 / "" if it cannot be read.
 */
public class PackageHelper {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A null versionName is also mapped to empty text, so callers never get null.
		return info == null || info.versionName == null ? "" : info.versionName;
	}
}
