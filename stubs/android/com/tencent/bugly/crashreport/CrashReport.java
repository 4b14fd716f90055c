package com.tencent.bugly.crashreport;

import android.content.Context;

/** Stand-in for Tencent Bugly's crash reporting, an outside service: initCrashReport does nothing. */
public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean debug) {
	}
}
