package com.baidu.location;

/** Stand-in for the Baidu location SDK's BDLocation: a device position and its address. */
public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final String mAddrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAddrStr = addrStr;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** The address, when the option asked for it (else null). */
	public String getAddrStr() {
		return mAddrStr;
	}

	/** Baidu's own city code: the device knows none. */
	public String getCityCode() {
		return null;
	}
}
