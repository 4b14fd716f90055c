package com.syvotix.chemishop.common.widght;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class ViewCompat {

	/**
	 * Wraps the context in the platform's light theme, so dialogs built on it look light whatever
	 * the screen's own theme is.
	 */
	public static Context getLightContextThemeWrapper(Context context) {
		return new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
	}
}
