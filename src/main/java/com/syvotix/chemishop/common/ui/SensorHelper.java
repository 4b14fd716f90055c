/*
 * Maps an x/y reading to one of four rotation angles by which axis dominates and its sign, with
 * checks in order so ties go to the earlier case.
 */
package com.syvotix.chemishop.common.ui;

public class SensorHelper {
	public static final int ORIENTATION_ROTATE_0 = 0;
	public static final int ORIENTATION_ROTATE_90 = 90;
	public static final int ORIENTATION_ROTATE_180 = 180;
	public static final int ORIENTATION_ROTATE_270 = 270;

	public static int getOrientation(float x, float y) {
		int orientation = ORIENTATION_ROTATE_0;
		// For example x=3, y=1 gives 0; x=1, y=3 gives 90; x=-3, y=1 gives 180; x=1, y=-3 gives
		// 270; x=y=0 gives 0.
		if (x >= Math.abs(y)) {
			orientation = ORIENTATION_ROTATE_0;
		} else if (y >= Math.abs(x)) {
			orientation = ORIENTATION_ROTATE_90;
		} else if (Math.abs(x) >= Math.abs(y)) {
			orientation = ORIENTATION_ROTATE_180;
		} else if (Math.abs(y) >= Math.abs(x)) {
			orientation = ORIENTATION_ROTATE_270;
		}
		return orientation;
	}
}
