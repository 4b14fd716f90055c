package com.baidu.mapapi.model.inner;

/** Stand-in for the Baidu map SDK's GeoPoint: a position in micro-degrees (degrees x 1E6). */
public class GeoPoint {
	private final double mLatitudeE6;
	private final double mLongitudeE6;

	public GeoPoint(double latitudeE6, double longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public double getLatitudeE6() {
		return mLatitudeE6;
	}

	public double getLongitudeE6() {
		return mLongitudeE6;
	}
}
