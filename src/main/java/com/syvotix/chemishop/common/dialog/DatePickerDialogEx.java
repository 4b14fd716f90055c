package com.syvotix.chemishop.common.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框: DatePickerDialog whose limits are given with a 1-based month (1 to 12), and which
 * can keep the user from picking a day after today.
 */
public class DatePickerDialogEx extends DatePickerDialog {

	/** month is 0-based here, as in DatePickerDialog. */
	public DatePickerDialogEx(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
	}

	/** month 1 to 12 */
	public void setMaxDate(int year, int month, int day) {
		getDatePicker().setMaxDate(millis(year, month, day));
	}

	/** month 1 to 12 */
	public void setMinDate(int year, int month, int day) {
		getDatePicker().setMinDate(millis(year, month, day));
	}

	/** false: today is the last day that can be picked. */
	public void allowOverToday(boolean allow) {
		if (!allow) {
			getDatePicker().setMaxDate(System.currentTimeMillis());
		}
	}

	private static long millis(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTimeInMillis();
	}
}
