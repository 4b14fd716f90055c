package com.syvotix.chemishop.common.dialog;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * Unix seconds as "yyyy-MM-dd HH:mm" in local time. null or empty gives "", a value that is
	 * not a number is returned as it is.
	 */
	public static String convertDateForSecond(String seconds) {
		if (TextUtils.isEmpty(seconds)) {
			return "";
		}
		try {
			long time = Long.parseLong(seconds.trim()) * 1000L;
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}
}
