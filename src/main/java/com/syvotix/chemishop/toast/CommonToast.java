package com.syvotix.chemishop.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotix.chemishop.R;

/**
 * Toast drawn with the app's own layout (ui_common_toast).
 */
public class CommonToast {

	/**
	 * duration is in milliseconds; the platform only knows short (2 s) and long, so anything
	 * above two seconds shows long.
	 */
	public static Toast makeText(Context context, CharSequence text, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.ui_common_toast, null);
		((TextView) view.findViewById(R.id.toast_text)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		return toast;
	}
}
