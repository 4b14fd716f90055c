/*
 * Builds a dialog in WaitingDialogStyle whose body is the custom_waiting_dialog layout with a
 * message. The constructor is private, so Builder.create is the only way to get one. It collects
 * the message and the two cancel flags, then inflates the layout, sets the text and applies the
 * flags.
 */
package com.syvotix.chemishop.common.widght;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvotix.chemishop.R;

/**
 * Progress dialog with a message (custom_waiting_dialog), built through Builder.
 */
public class WaitingDialog extends Dialog {

	private WaitingDialog(Context context) {
		super(context, R.style.WaitingDialogStyle);
	}

	public static class Builder {
		private Context mContext;
		private String mMessage;
		/**
		 * Both flags default to true, so the back key or a tap outside dismisses the dialog unless
		 * the caller turns them off.
		 */
		private boolean mCancelable = true;
		private boolean mCanceledOnTouchOutside = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel) {
			mCanceledOnTouchOutside = cancel;
			return this;
		}

		public WaitingDialog create() {
			WaitingDialog dialog = new WaitingDialog(mContext);
			View view = LayoutInflater.from(mContext).inflate(R.layout.custom_waiting_dialog, null);
			TextView message = (TextView) view.findViewById(R.id.waiting_dialog_message);
			message.setText(mMessage);
			dialog.setContentView(view);
			dialog.setCancelable(mCancelable);
			dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
			return dialog;
		}
	}
}
