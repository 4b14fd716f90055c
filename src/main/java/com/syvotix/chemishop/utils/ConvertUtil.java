package com.syvotix.chemishop.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unit, number, date and text conversions shared by the screens.
 */
public class ConvertUtil {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dip) {
		return dp2px(context, dip);
	}

	public static int getWindowWidthPX(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowWidthDP(Context context) {
		return (int) (getWindowWidthPX(context) / context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Unix seconds as "yyyy-MM-dd" in local time.
	 */
	public static String getDateToString(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000L));
	}

	/**
	 * 0 for null, empty or a value that is not a number.
	 */
	public static long toLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double toDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Percent-encodes (UTF-8) every character a header value may not hold, so a cookie string with
	 * non-ASCII text can go into a Cookie header.
	 */
	public static String getEncodedCookie(String cookies) {
		StringBuilder sb = new StringBuilder(cookies.length());
		for (int i = 0; i < cookies.length(); i++) {
			char c = cookies.charAt(i);
			if (c >= 0x20 && c < 0x7f) {
				sb.append(c);
			} else {
				try {
					sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * An empty body gives an empty object; a body that is not JSON throws.
	 */
	public static JSONObject toJson(String resp) throws JSONException {
		if (TextUtils.isEmpty(resp)) {
			return new JSONObject();
		}
		return new JSONObject(resp);
	}
}
