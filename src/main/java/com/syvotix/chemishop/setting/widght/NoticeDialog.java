/*
 * Builds and shows a notice dialog from a layout that may hold views with the ids title and
 * message and up to four buttons. A Builder collects texts, click listeners and a cancel flag.
 * create() inflates the layout into a new dialog and hands it the Builder, and show() copies the
 * collected values onto the views just before display. A static flag shared by all instances lets
 * only one of them be on screen through show(), and cancel() or dismiss() of the showing one
 * releases it.
 */
package com.syvotix.chemishop.setting.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvotix.chemishop.R;

public class NoticeDialog extends Dialog{
	private TextView mTitle;
	/**消息正文*/
	private TextView mMessage;
	
	private Button mPotiveButton;
	private Button mNegativeButton;
	private Button mCloseButton;
	private Button mPauseButton;
	/**
	 * This flag is static, so it is shared by every instance. It allows only one NoticeDialog to
	 * be shown through show() at a time; the cancel or dismiss of the one showing sets it back.
	 */
	private static boolean mIsShowDialog = true;
	
	private Builder mBuilder;
	
	/**
	 * The layout is set before initView so the id lookups find its views; a layout without one of
	 * the ids leaves that field null, which show() allows.
	 */
	public NoticeDialog(Context context, int layoutResID) {
		super(context);
		setContentView(layoutResID);
		initView();
	}
	public NoticeDialog(Context context, int layoutResID, int theme) {
		super(context, theme);
		setContentView(layoutResID);
		initView();
	}
	
	private void initView(){
		// Touches outside never close the dialog; whether Back can cancel it is set later in
		// show() from the Builder.
		setCanceledOnTouchOutside(false);
		mTitle = (TextView)findViewById(R.id.title);
		mMessage = (TextView)findViewById(R.id.message);
		mPotiveButton = (Button)findViewById(R.id.positiveButton);
		mNegativeButton = (Button)findViewById(R.id.negativeButton);
		mCloseButton = (Button)findViewById(R.id.closeButton);
		mPauseButton = (Button)findViewById(R.id.pauseButton);
	}
	
	public void show() {
		// With no Builder, the layout's own texts stay as they are and no listeners are attached
		// here.
		if(mBuilder!=null){
			// Each value is copied only when the view exists and the Builder holds a non-null
			// value, so an unset text keeps the layout's text and an unset listener leaves the
			// button's current listener in place.
			if(mTitle!=null&&mBuilder._mTitle!=null)
				mTitle.setText(mBuilder._mTitle);
			if(mMessage!=null&&mBuilder._mMessage!=null)
				mMessage.setText(mBuilder._mMessage);
			if(mPotiveButton!=null&&mBuilder._mPositiveButtonText!=null)
				mPotiveButton.setText(mBuilder._mPositiveButtonText);
			if(mNegativeButton!=null&&mBuilder._mNegativeButtonText!=null)
				mNegativeButton.setText(mBuilder._mNegativeButtonText);
			if(mPotiveButton!=null&&mBuilder._mPositiveButtonClickListener!=null)
				mPotiveButton.setOnClickListener(mBuilder._mPositiveButtonClickListener);
			if(mNegativeButton!=null&&mBuilder._mNegativeButtonClickListener!=null)
				mNegativeButton.setOnClickListener(mBuilder._mNegativeButtonClickListener);
			if(mPauseButton!=null&&mBuilder._mPauseButtonText!=null)
				mPauseButton.setText(mBuilder._mPauseButtonText);
			if(mPauseButton!=null&&mBuilder._mPauseButtonClickListener!=null)
				mPauseButton.setOnClickListener(mBuilder._mPauseButtonClickListener);
			if(mCloseButton!=null&&mBuilder._mCloseButtonText!=null)
				mCloseButton.setText(mBuilder._mCloseButtonText);
			if(mCloseButton!=null&&mBuilder._mCloseButtonClickListener!=null)
				mCloseButton.setOnClickListener(mBuilder._mCloseButtonClickListener);
			// This runs every time a Builder is set, so a Builder that never called setCancelable
			// makes the dialog non-cancelable, because its field defaults to false.
			this.setCancelable(mBuilder._mIsCancelable);
		}
		// When another dialog holds the flag, this one is not shown; a second show() of the one
		// showing keeps it up.
		if (mIsShowDialog) {
			mIsShowDialog = false;
			super.show();
		}else if (!isShowing()) {
			NoticeDialog.this.dismiss();
		}
	};
	@Override
	public void cancel() {
		// Only a dialog that is on screen releases the flag, so cancelling or dismissing one that
		// never showed cannot free the hold of another dialog.
		if (isShowing())
			mIsShowDialog = true;
		super.cancel();
	}
	@Override
	public void dismiss() {
		if (isShowing())
			mIsShowDialog = true;
		super.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The dialog keeps a reference to the Builder itself, so setter calls made on the Builder
	 * before show() still take effect.
	 */
	public void setBuilder(Builder builder){
		this.mBuilder = builder;
	}
	
	
	
	/**
	 * Collects dialog content through chained setters that each return this; no view changes until
	 * the created dialog's show() runs.
	 */
	public static class Builder{
		private Context _mContext;
		private String _mMessage;
		private String _mTitle;
		
		private View.OnClickListener _mPositiveButtonClickListener;
		private View.OnClickListener _mNegativeButtonClickListener;
		
		private View.OnClickListener _mCloseButtonClickListener;
		private View.OnClickListener _mPauseButtonClickListener;
		private String _mCloseButtonText;
		private String _mPauseButtonText;
		
		private String _mPositiveButtonText;
		private String _mNegativeButtonText;
		/**
		 * The layout id that create() inflates, so it must be set before create() for the dialog
		 * to have its views.
		 */
		private int _mContentView;
		private boolean _mIsCancelable;
		
		public Builder(Context context) {
			this._mContext = context;
		}
		
		/**
		 * 设置对话框内容
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message){
			this._mMessage = message;
			return this;
		}
		
		/**
		 * The int overloads resolve the string resource through the Context given to the Builder,
		 * at the time the setter is called.
		 */
		public Builder setMessage(int message){
			this._mMessage = (String)_mContext.getText(message);
			return this;
		}
		public Builder setTitle(int title){
			this._mTitle = (String)_mContext.getText(title);
			return this;
		}
		/**
		 * 设置对话框标题
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title){
			this._mTitle = title;
			return this;
		}
		public Builder setContentView(int layoutResID){
			this._mContentView = layoutResID;
			return this;
		}
		
		/**
		 * The text and the listener are set together; a null listener attaches nothing, because
		 * show() skips null values.
		 */
		public Builder setPositiveButton(int positiveButtonText,View.OnClickListener listener){
			this._mPositiveButtonText = (String)_mContext.getText(positiveButtonText);
			this._mPositiveButtonClickListener = listener;
			return this;
		}
		/**
		 * 设置确定按钮
		 * positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText,View.OnClickListener listener){
			this._mPositiveButtonText = positiveButtonText;
			this._mPositiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(int negativeButtonText,View.OnClickListener listener){
			this._mNegativeButtonText = (String)_mContext.getText(negativeButtonText);
			this._mNegativeButtonClickListener = listener;
			return this;
		}
		/**
		 * 设置取消按钮
		 * negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText,View.OnClickListener listener){
			this._mNegativeButtonText = negativeButtonText;
			this._mNegativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setCloseButton(String closeButtonText,View.OnClickListener listener){
			this._mCloseButtonText = closeButtonText;
			this._mCloseButtonClickListener = listener;
			return this;
		}
		public Builder setCloseButton(int closeButtonText,View.OnClickListener listener){
			this._mCloseButtonText =(String) _mContext.getText(closeButtonText);
			this._mCloseButtonClickListener = listener;
			return this;
		}
		
		public Builder setPauseButton(String pauseButtonText,View.OnClickListener listener){
			this._mPauseButtonText= pauseButtonText;
			this._mPauseButtonClickListener = listener;
			return this;
		}
		public Builder setPauseButton(int pauseButtonText,View.OnClickListener listener){
			this._mPauseButtonText = (String) _mContext.getText(pauseButtonText);
			this._mPauseButtonClickListener = listener;
			return this;
		}
		
		public Builder setCancelable(boolean isCancelable){
			this._mIsCancelable = isCancelable;
			return this;
		}
		/**
		 * 创建对话框，使用默认样式
		 * @return
		 */
		public NoticeDialog create(){
			// Every call builds a new dialog that shares this Builder, so later setter calls
			// change what each of those dialogs shows on its next show().
			NoticeDialog noticeDialog;
			noticeDialog=new NoticeDialog(_mContext,
			        	_mContentView);
			noticeDialog.setBuilder(this);
			return noticeDialog;
		}
		/**
		 * 创建对话框
		 * @param theme
		 * @return
		 */
		public NoticeDialog create(int theme) {
			NoticeDialog noticeDialog;
	        noticeDialog =new NoticeDialog(_mContext,
	        		_mContentView, theme);
	        noticeDialog.setBuilder(this);
	        return noticeDialog;
		}
	}
}
