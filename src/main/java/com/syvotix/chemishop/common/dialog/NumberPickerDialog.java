package com.syvotix.chemishop.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字选择对话框: a number wheel between a minimum and a maximum, optionally leaving out the numbers
 * strictly between two others; OK reports the number shown.
 */
public class NumberPickerDialog extends AlertDialog {

	public interface OnNumberSetListener {
		void onNumberSet(int number);
	}

	private NumberPicker mPicker;
	private int mDefVal;
	private List<Integer> mValues = new ArrayList<Integer>();
	private OnNumberSetListener mListener;

	public NumberPickerDialog(Context context, int defVal) {
		super(context);
		mDefVal = defVal;
		mPicker = new NumberPicker(context);
		setView(mPicker);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null && !mValues.isEmpty()) {
					mListener.onNumberSet(mValues.get(mPicker.getValue()));
				}
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}

	public void setRange(int min, int max) {
		setSpecialRange(min, max, 0, 0, false);
	}

	/** With exceptRange the numbers strictly between specialMin and specialMax are left out. */
	public void setSpecialRange(int min, int max, int specialMin, int specialMax, boolean exceptRange) {
		mValues.clear();
		for (int i = min; i <= max; i++) {
			if (!exceptRange || i <= specialMin || i >= specialMax) {
				mValues.add(i);
			}
		}
		String[] shown = new String[Math.max(1, mValues.size())];
		shown[0] = "";
		for (int i = 0; i < mValues.size(); i++) {
			shown[i] = String.valueOf(mValues.get(i));
		}
		// displayed values are set around a range that fits both the old and the new list
		mPicker.setDisplayedValues(null);
		mPicker.setMinValue(0);
		mPicker.setMaxValue(shown.length - 1);
		mPicker.setDisplayedValues(shown);
		int index = mValues.indexOf(mDefVal);
		mPicker.setValue(index < 0 ? 0 : index);
	}

	public void setOnNumberSetListener(OnNumberSetListener listener) {
		mListener = listener;
	}
}
