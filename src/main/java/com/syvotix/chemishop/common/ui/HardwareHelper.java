/*
 * Reports whether a camera has usable flash: a null camera, a null current flash mode, or a
 * supported-mode list that is null, empty or only "off" all count as no flash.
 */
package com.syvotix.chemishop.common.ui;

import android.hardware.Camera;

import java.util.List;

public class HardwareHelper {

	/**
	 * 检查是否有闪光源
	 */
	public static boolean hasFlashLight(Camera mCamera) {
		if (mCamera == null) {
			return false;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		if(parameters.getFlashMode() == null)
		{
			return false ;
		}
		List<String> supportedFlashModes = parameters.getSupportedFlashModes();
		// && binds tighter than ||, so ["off"] gives false while ["off", "torch"] gives true.
		if (supportedFlashModes == null || supportedFlashModes.isEmpty()
				|| supportedFlashModes.size() == 1
				&& supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
			return false;
		}
		return true;
	}
}
