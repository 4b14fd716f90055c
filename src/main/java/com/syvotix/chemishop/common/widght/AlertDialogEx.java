package com.syvotix.chemishop.common.widght;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog. Its Builder is the platform AlertDialog.Builder; callers pass a themed
 * context (ViewCompat.getLightContextThemeWrapper) where they want the light look.
 */
public class AlertDialogEx {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
