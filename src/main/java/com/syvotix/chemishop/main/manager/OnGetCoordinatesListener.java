/*
 * Callback that hands a CoordinatesInfo result back to its caller.
 */
package com.syvotix.chemishop.main.manager;

import com.syvotix.chemishop.main.model.CoordinatesInfo;

public interface OnGetCoordinatesListener {

	public void getCoordinates(CoordinatesInfo coordinatesInfo);
	
}
