package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu search SDK's GeoCodeOption: the city and address to look up. */
public class GeoCodeOption {
	String mCity = "";
	String mAddress = "";

	public GeoCodeOption city(String city) {
		mCity = city == null ? "" : city;
		return this;
	}

	public GeoCodeOption address(String address) {
		mAddress = address == null ? "" : address;
		return this;
	}
}
