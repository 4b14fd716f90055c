package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu location SDK's client (a device service): it reports the device's
 * position as Android's own LocationManager knows it.
 */
public class LocationClient {
	private final Context mContext;

	public LocationClient(Context context) {
		mContext = context;
	}
}
