/*
 * Callback carrying a latitude, a longitude and the address text for one result.
 */
package com.syvotix.chemishop.main.manager;

public interface OnAddressLocationListener {

	public void onResult(double lat, double lng, String address);
	
}
