/*
 * Builds two dialogs that share one parsing helper and one date-building helper. Both seed a
 * DatePicker from initCalendar, which parses initDateTime with the instance format, and both build
 * the picked Date through pickedDate with seconds and milliseconds zeroed. The first adds a
 * 24-hour TimePicker and writes its result back in the same pattern it parses. The second pairs
 * the day with a non-looping wheel of slot strings and reports the slot index apart from the date.
 */
package com.syvotix.chemishop.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.dialog.DialogUtil;
import com.syvotix.chemishop.common.dialog.loopPicker.LoopView;
import com.syvotix.chemishop.common.dialog.loopPicker.OnItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期时间选择对话框. Opens at the given "yyyy年MM月dd日 HH:mm" text (now when it does not parse);
 * on 确定 the chosen text goes into the given TextView and the date to the listener.
 */
public class DateTimePickDialogUtil {

	private final Activity activity;
	private final String initDateTime;
	/**
	 * SimpleDateFormat is not thread-safe; this instance is used only from the dialog callbacks.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

	public interface onChooseDateLinstener {
		void onChooseDate(Date date);
	}

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	private Calendar initCalendar() {
		Calendar calendar = Calendar.getInstance();
		try {
			// The NullPointerException catch covers a null initDateTime; either failure leaves the
			// calendar at the current time.
			calendar.setTime(format.parse(initDateTime));
		} catch (ParseException | NullPointerException e) {
			// keep now
		}
		return calendar;
	}

	/** 日期 + 时分 */
	public AlertDialog dateTimePicKDialog(final TextView inputDate, final onChooseDateLinstener listener) {
		View layout = View.inflate(activity, R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		Calendar c = initCalendar();
		// Calendar months are 0-based, as DatePicker.init expects, so no offset is needed.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		// The title shows the raw initDateTime text, even when it did not parse.
		return new AlertDialog.Builder(activity).setTitle(initDateTime).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Date date = pickedDate(datePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						// Written with the same format initCalendar parses, so a new dialog built
						// from this text opens at the same choice.
						inputDate.setText(format.format(date));
						listener.onChooseDate(date);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 活动: 日期 + 时间段. The date is the chosen day at 00:00; the slot (index into items, the
	 * first unless the wheel is turned) goes to confirmListener.onItemSelected, then confirm().
	 */
	public AlertDialog dateTimePickActDialog(final TextView inputDate, final List<String> items,
			final onChooseDateLinstener listener, final DialogUtil.OnConfirmAndCancelListener confirmListener) {
		View layout = View.inflate(activity, R.layout.common_act_datetime, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.act_datepicker);
		LoopView loopView = (LoopView) layout.findViewById(R.id.loopView_act_time);
		Calendar c = initCalendar();
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		// A one-element array lets the anonymous listener change the index; it stays 0, matching
		// setInitPosition(0), until the wheel reports a move.
		final int[] selected = { 0 };
		loopView.setItems(items);
		loopView.setNotLoop();
		loopView.setInitPosition(0);
		loopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				selected[0] = index;
			}
		});
		return new AlertDialog.Builder(activity).setTitle("选择活动时间").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Date date = pickedDate(datePicker, 0, 0);
						// With a null list or an index past its end, the text is the day alone and
						// onItemSelected is skipped, but confirm still runs.
						boolean hasSlot = items != null && selected[0] < items.size();
						// Day-only pattern, because the slot string supplies the time part of the
						// text.
						String day = new SimpleDateFormat("yyyy年MM月dd日").format(date);
						inputDate.setText(hasSlot ? day + " " + items.get(selected[0]) : day);
						listener.onChooseDate(date);
						if (hasSlot) {
							confirmListener.onItemSelected(selected[0]);
						}
						confirmListener.confirm();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the cancel button calls cancel; no cancel listener is set, so
						// dismissing the dialog another way calls neither cancel nor confirm.
						confirmListener.cancel();
					}
				}).show();
	}

	private static Date pickedDate(DatePicker datePicker, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		// This set leaves MILLISECOND at its current value, so it is cleared next; otherwise two
		// picks of the same minute could differ.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
