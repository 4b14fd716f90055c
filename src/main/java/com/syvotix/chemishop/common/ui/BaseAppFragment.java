/*
 * Subclasses pass message ids to registerMessages. Each new id registers the fragment's single
 * Handler with MessageProxy, and that Handler forwards to the subclass's handleMessage. onDestroy
 * unregisters every id, which also drops messages still pending.
 */
package com.syvotix.chemishop.common.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.syvotix.chemishop.common.core.MessageProxy;

import java.util.HashSet;
import java.util.Set;

/**
 * Fragment with BaseActivity's message plumbing: ids passed to registerMessages reach
 * handleMessage through MessageProxy until the fragment is destroyed.
 */
public abstract class BaseAppFragment extends Fragment {

	private Set<Integer> mMessageSet = new HashSet<Integer>();

	/**
	 * Created with the fragment, so it runs on the looper of the thread that builds the fragment,
	 * which must have one.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return BaseAppFragment.this.handleMessage(msg);
		}
	});

	protected abstract boolean handleMessage(Message msg);

	protected final void registerMessages(int... msgList) {
		if (msgList != null) {
			for (int msgId : msgList) {
				// The set keeps an id from being registered twice and records what onDestroy has
				// to undo.
				if (mMessageSet.add(msgId)) {
					MessageProxy.register(msgId, mHandler);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (Integer msgId : mMessageSet) {
			MessageProxy.unregister(msgId, mHandler);
		}
		mMessageSet.clear();
	}

	/**
	 * Throws ClassCastException if the host is not a BaseActivity, and returns null while the
	 * fragment is not attached.
	 */
	public BaseActivity getBaseAppActivity() {
		return (BaseActivity) getActivity();
	}
}
