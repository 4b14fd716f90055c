package com.syvotix.chemishop.common.ui;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {

	/**
	 * Creates the directory (and its parents) when missing and returns the path as given.
	 */
	public static String ensureDirExist(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Whether mounted external storage has more than size bytes free.
	 */
	public static boolean isAvailableBlocks(long size) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		StatFs stat = new StatFs(getExternalStoragePath());
		return stat.getAvailableBytes() > size;
	}
}
