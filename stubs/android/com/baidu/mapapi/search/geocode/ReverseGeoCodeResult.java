package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a position. */
public class ReverseGeoCodeResult extends SearchResult {
	private String mAddress;

	ReverseGeoCodeResult(String address) {
		mAddress = address;
		error = address == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public String getAddress() {
		return mAddress;
	}
}
