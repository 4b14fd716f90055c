package com.syvotix.chemishop.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Plays the pickers of the publish screens as a user: popup wheels and the date dialog. */
class Pickers {

	/**
	 * The app keeps its popups in statics for the life of the process, bound to the window manager of the
	 * first screen that used them; Robolectric gives each test a fresh window manager, so each test starts
	 * them afresh, as a new process would.
	 */
	static void newProcess() throws Exception {
		Field loop = com.syvotix.chemishop.common.dialog.DialogUtil.class.getDeclaredField("popupWindow");
		loop.setAccessible(true);
		loop.set(null, new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Field kind = com.syvotix.chemishop.utils.DialogUtil.class.getDeclaredField("mInstance");
		kind.setAccessible(true);
		kind.set(null, null);
	}

	/** Root of the newest window (a popup is a window of its own) holding the view id. */
	static View window(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			if (views.get(i).findViewById(id) != null) {
				return views.get(i);
			}
		}
		return null;
	}

	/** Taps the wheel the given rows below its middle (the wheels draw 14sp text on rows twice as high). */
	static void tapRow(View wheel, int rows) {
		float y = wheel.getHeight() / 2f + rows * 2 * 14 * wheel.getResources().getDisplayMetrics().scaledDensity;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** Opens the loop-select popup from the row, taps a wheel row and confirms. */
	static void pickOnWheel(View row, int rows) {
		row.performClick();
		View popup = window(com.syvotix.chemishop.R.id.loopView);
		tapRow(popup.findViewById(com.syvotix.chemishop.R.id.loopView), rows);
		popup.findViewById(com.syvotix.chemishop.R.id.popup_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the date dialog from the row, sets the day (month 1 to 12) and presses OK. */
	static void pickDate(View row, int year, int month, int day) {
		row.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
