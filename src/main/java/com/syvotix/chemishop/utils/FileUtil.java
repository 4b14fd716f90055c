/*
 * Returns the MD5 string MD5Util produces for the given text.
 */
package com.syvotix.chemishop.utils;

import com.syvotix.chemishop.common.utils.MD5Util;

public class FileUtil {

	public static String getMd5(String text) {
		return MD5Util.getMD5(text);
	}
}
