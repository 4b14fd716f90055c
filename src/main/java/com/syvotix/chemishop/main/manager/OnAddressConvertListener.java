/*
 * Callback for address conversion, getting the point, or null on failure.
 */
package com.syvotix.chemishop.main.manager;

import com.baidu.mapapi.model.inner.GeoPoint;

public interface OnAddressConvertListener {

	public void onConvertComplete(GeoPoint point);
	
}
