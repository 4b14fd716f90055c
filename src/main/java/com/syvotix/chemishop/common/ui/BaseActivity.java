/*
 * Base activity that locks every screen to portrait, logs StrictMode thread-policy violations, can
 * tint a translucent status bar, and keeps a connectivity broadcast receiver registered for its
 * lifetime. App messages reach subclasses through a Handler whose ids are registered with
 * MessageProxy by registerMessages and unregistered in onDestroy; any code the base does not
 * consume goes to the abstract handleMessage. Toasts go through a second, weak-reference handler,
 * so text can be posted from any thread. One waiting dialog is tracked at a time, with an optional
 * delayed timeout message that closes it and runs an OnTimeoutListener only while the activity is
 * still running.
 */
package com.syvotix.chemishop.common.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderHelper;
import com.syvotix.chemishop.common.base.HeaderHolder;
import com.syvotix.chemishop.common.base.HeaderListener;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.core.NetworkHelper;
import com.syvotix.chemishop.common.utils.SystemBarTintManager;
import com.syvotix.chemishop.common.widght.AppLogger;
import com.syvotix.chemishop.common.widght.WaitingDialog;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.toast.CommonToast;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 抽象出activity统一处理 <br>
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseActivity extends FragmentActivity implements
		HeaderListener {
	/**
	 * Ids currently registered with MessageProxy; it stops registerMessages from registering an id
	 * twice and lets onDestroy unregister every remaining one.
	 */
	private Set<Integer> mMessageSet = new HashSet<Integer>();
	private Context mContext;
	/**
	 * The single tracked waiting dialog; showing a new one first dismisses this one.
	 */
	private Dialog mDialog;
	private HeaderHolder mHeader;
	/**
	 * Reserved what code for the waiting-dialog timeout; the internal handler consumes it and
	 * passes every other code to handleMessage.
	 */
	private static final int MSG_WAITING_DIALOG_TIMEOUT = -32763;
	private Toast mLastToast;

	/**
	 * 标记当前activity是否已经被销毁. <br>
	 * 如果已经被销毁,可能有些系统操作就不再执行,以免引用不存在的资源导致闪退
	 */
	private boolean mIsDestroy = false;
	/**
	 * 标记当前acitivity是否已经结束,对于有些异步操作可能在finish之后还会执行,
	 * 那么就可能在finash之后,在UI线程进行UI操作而导致闪退.
	 */
	private boolean mIsFinish = false;

	/**
	 * Read only in onCreate, so a subclass must set it and mTitleBg before calling super.onCreate
	 * for the tint to take effect.
	 */
	public boolean isDisplayBg = false;

	/**
	 * GREEN_BG or WHITE_BG picks the tint color; any other value enables the tint view with no
	 * color resource set.
	 */
	public int mTitleBg = 0;

	public static final int GREEN_BG = 1;
	public static final int WHITE_BG = 2;

	/**
	 * Gets every message sent to getHandler() except the timeout code; its return value becomes
	 * the callback's return, so false also lets the Handler's own handleMessage run.
	 */
	protected abstract boolean handleMessage(Message msg);

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 4.4版本透明状态栏
		if (Build.VERSION.SDK_INT >= 19 && isDisplayBg) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			switch (mTitleBg) {
			case GREEN_BG:
				tintManager.setStatusBarTintResource(R.color.common_app_green_color);
				break;
			case WHITE_BG:
				tintManager.setStatusBarTintResource(R.color.white);
				break;
			}
		}

		// 在StrictMode.ThreadPolicy.Builder().detectAll()中added to Detect
		// as many issues as possible that can be found.
		if (Build.VERSION.SDK_INT >= 9) {
			// Violations on this thread, such as disk or network access, are written to the log
			// instead of crashing.
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.detectAll().penaltyLog().build());
		}

		mContext = this;
		mIsDestroy = false;
		mIsFinish = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Paired with unregisterReceiver in onDestroy; that call throws if the receiver was never
		// registered.
		registerBoradcastReceiver();

		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	}

	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * 设置状态栏是否透明
	 * 
	 * @param on
	 */
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit and leaves the other window flags alone;
		// setAttributes is what applies the change.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish, so isActivityFinished reports true as soon as finish is
		// requested, before onDestroy runs.
		mIsFinish = true;
	}

	@Override
	protected void onDestroy() {
		// Set before the superclass teardown so checks made during it already see the activity as
		// destroyed.
		mIsDestroy = true;
		super.onDestroy();
		// Removes this activity's handler from MessageProxy for every id still in mMessageSet.
		unregisterMessages(mMessageSet);
		unregisterReceiver(mBroadcastReceiver);
	}

	protected BaseActivity getActivity() {
		return this;
	}

	/**
	 * 返回当前activity是否已经被销毁.表示请谨慎处理.
	 */
	public boolean isActivityDestroyed() {
		return mIsDestroy;
	}

	public boolean isActivityFinished() {
		return mIsFinish;
	}

	public void showToast(int msgId) {
		showToast(getResources().getString(msgId));
	}

	public void showToast(CharSequence text) {
		// Sends the text as obj of a message with what 0 to mainHandler, so the toast is shown on
		// that handler's thread whichever thread calls this.
		final Message message = Message.obtain();
		message.obj = text;
		mainHandler.sendMessage(message);
	}

	public void cancleToast() {
		if (mLastToast != null) {
			mLastToast.cancel();
		}
	}

	private void JustHandleMessage(Message message) {
		// obj is the text passed to showToast, plain or styled. Duration is 3000 ms.
		CharSequence msg = (CharSequence) message.obj;
		CommonToast.makeText(this, msg, 3000).show();
	}

	/**
	 * 获取可以用来发送当前Activity处理的消息
	 */
	public final Handler getHandler() {
		return mHandler;
	}

	/**
	 * Each id is registered once even if repeated: registerMessages(5, 5, 7) registers 5 and 7 a
	 * single time each; null varargs does nothing.
	 */
	protected final void registerMessages(int... msgList) {
		if (msgList != null) {
			for (int msgId : msgList) {
				if (!mMessageSet.contains(msgId)) {
					mMessageSet.add(msgId);
					MessageProxy.register(msgId, getHandler());
				}
			}
		}
	}

	/**
	 * Removes and unregisters each given id even if it was never registered here.
	 */
	protected final void unregisterMessages(int... msgList) {
		if (msgList != null) {
			for (int msgId : msgList) {
				mMessageSet.remove(msgId);
				MessageProxy.unregister(msgId, getHandler());
			}
		}
	}

	private final void unregisterMessages(Set<Integer> list) {
		if (list != null && list.size() > 0) {
			// The set is copied to an array because the loop removes from that same set; iterating
			// the set directly would throw ConcurrentModificationException.
			Integer[] src = list.toArray(new Integer[list.size()]);
			for (Integer msgId : src) {
				mMessageSet.remove(msgId);
				MessageProxy.unregister(msgId, getHandler());
			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the activity, the main thread when the
	 * system creates it.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean handled = true;

			switch (msg.what) {
			case MSG_WAITING_DIALOG_TIMEOUT:
				/**
				 * 因为某些Message操作可能发生在Activity已经结束之后，只在Activity
				 * isRunning的之后进行处理
				 */
				if (ActivityHelper.isActivityRunning(BaseActivity.this)) {
					dismissDialog();
					// obj is the listener passed to showWaitingDialog; it is null when the caller
					// gave none.
					if (msg.obj != null) {
						((OnTimeoutListener) msg.obj).onTimeout();
					}
				}
				break;
			default:
				handled = BaseActivity.this.handleMessage(msg);
			}

			return handled;
		}
	});

	/***
	 * 隔离Handler，内部Handler使用弱引用持有Activity
	 *
	 */
	private static class InnerHandler extends Handler {
		private WeakReference<Activity> mActivity;

		public InnerHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity activity = (BaseActivity) mActivity.get();
			if (activity != null) {
				activity.JustHandleMessage(msg);
			}
		}
	}

	/**
	 * Every message this handler receives is shown as a toast, whatever its what code.
	 */
	private Handler mainHandler = new InnerHandler(this);

	/**
	 * 如有无法正常执行的逻辑，可以在关闭对话框的时候继承并处理
	 */
	public static interface OnTimeoutListener {
		public void onTimeout();
	}

	/**
	 * 检查网络连接是否可用,不可用时给出相应提示
	 * 
	 * @return 网络不可用返回true, 网络可用返回false
	 */
	public final boolean showNetworkUnavailableIfNeed() {
		boolean nofity = false;
		if (!NetworkHelper.isConnected(this)) {
			showToast(R.string.common_network_unavailable);
			nofity = true;
		}
		return nofity;
	}

	protected final Context getContext() {
		return mContext;
	}

	public final void showWaitingDialog(int msgId) {
		showWaitingDialog(getString(msgId));
	}

	public final void showWaitingDialogWithoutTimeout(int msgId) {
		// Integer.MAX_VALUE ms is about 24.8 days, so in practice the timeout never fires while
		// the dialog is up.
		showWaitingDialog(msgId, Integer.MAX_VALUE);
	}

	public final void showWaitingDialog(String message) {
		// Default timeout of 15 s.
		showWaitingDialog(message, Constants.PPCP_TIMEOUT);
	}

	public final void showWaitingDialog(int msgId, int timeout) {
		showWaitingDialog(getString(msgId), timeout);
	}

	public final void showWaitingDialog(String message, int timeout) {
		// When the timeout fires, the default listener toasts "network poor" if a connection
		// exists and "network unavailable" otherwise.
		showWaitingDialog(message, timeout, new OnTimeoutListener() {
			@Override
			public void onTimeout() {
				if (NetworkHelper.isConnected(getContext())) {
					showToast(R.string.common_network_poor);
				} else {
					showToast(R.string.common_network_unavailable);
				}
			}
		});
	}

	public final void showWaitingDialog(int msgId, int timeout,
			OnTimeoutListener timeoutListener) {
		showWaitingDialog(getString(msgId), timeout, timeoutListener);
	}

	public final void showWaitingDialog(String message, int timeout,
			OnTimeoutListener timeoutListener) {
		WaitingDialog.Builder builder = new WaitingDialog.Builder(this);
		builder.setMessage(message);
		// Neither back nor outside touches close it, so only dismissWaitingDialog or the timeout
		// does.
		builder.setCancelable(false);
		builder.setCanceledOnTouchOutside(false);
		showWaitingDialog(builder.create(), timeout, timeoutListener);
	}

	public final void showWaitingDialog(WaitingDialog dialog, int timeout,
			OnTimeoutListener timeoutListener) {
		// Does nothing for a null dialog or a stopped activity; a timeout of 0 or less shows the
		// dialog with no timeout, while 15000 posts MSG_WAITING_DIALOG_TIMEOUT carrying
		// timeoutListener to fire 15000 ms later.
		if (dialog != null) {
			if (ActivityHelper.isActivityRunning(this)) {// 判断当前页面是否可以安全显示对话框
				dismissWaitingDialog();
				mDialog = dialog;
				mDialog.show();
				if (timeout > 0) {
					Message message = getHandler().obtainMessage(
							MSG_WAITING_DIALOG_TIMEOUT, timeoutListener);
					getHandler().sendMessageDelayed(message, timeout);
				}
			}
		}
	}

	public final void dismissWaitingDialog() {
		// The pending timeout is removed first so it cannot later close a newer dialog or call a
		// stale listener.
		getHandler().removeMessages(MSG_WAITING_DIALOG_TIMEOUT);
		dismissDialog();
	}

	private void dismissDialog() {
		AppLogger.d("dismissDialog");
		if (mDialog != null) {
			// Dismisses only when the activity is running and the dialog is showing; mDialog
			// itself is kept.
			if (ActivityHelper.isActivityRunning(this) && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

	protected final HeaderHolder getHeader() {
		return mHeader;
	}

	protected final void initHeader(HeaderParam left, HeaderParam title,
			HeaderParam right) {
		// Built once from R.id.v5_common_header, so setContentView with that id must come first;
		// later calls reuse the holder and only reapply the params.
		if (mHeader == null) {
			ViewGroup root = (ViewGroup) findViewById(R.id.v5_common_header);
			mHeader = new HeaderHolder(root, this);
		}
		HeaderHelper.initHeader(mHeader, left, title, right);
	}

	/**
	 * 初始化Tab
	 * 
	 * @param contents
	 *            tab文字
	 */
	protected final void initHeaderTab(String[] contents) {
		// Default tabs use a three-entry background array and the theme color list.
		int[] backgrounds = new int[3];
		ColorStateList colors = ViewHelper.getColorStateList(getResources(),
				R.color.v5_theme_color);
		initHeaderTab(contents, backgrounds, colors);
	}

	protected final void initHeaderTab(String[] contents, int[] backgrounds,
			int textColor) {
		int[][] states = new int[1][];
		// A single enabled state mapped to textColor.
		states[0] = new int[] { android.R.attr.enabled };
		ColorStateList colors = new ColorStateList(states, new int[] {
				textColor });
		initHeaderTab(contents, backgrounds, colors);
	}

	protected final void initHeaderTab(String[] contents, int[] backgrounds,
			ColorStateList textColor) {
		// Needs at least two labels and a header created by initHeader; otherwise no tabs are
		// built.
		if (contents != null && contents.length > 1 && mHeader != null) {
			HeaderHelper.initTabs(this, this, mHeader.getTabContainer(),
					contents, backgrounds, textColor);
		}
	}

	protected void transparentStatusBar(View view) {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	public void onHeaderLeftButtonClick(View view) {
		// The header's left button closes the activity; the other header callbacks do nothing
		// unless a subclass overrides them.
		finish();
	}

	@Override
	public void onHeaderRightButtonClick(View view) {

	}

	@Override
	public void onHeaderTitleClick(View view) {

	}

	@Override
	public void onHeaderTabClick(int pos) {

	}

	IntentFilter mFilter = new IntentFilter();
	/**
	 * Registered for connectivity changes in onCreate and unregistered in onDestroy; its onReceive
	 * takes no action.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
}
