package com.syvotix.chemishop.common.core;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide message bus. Handlers register for a message id and each of them gets its own
 * Message when that id is sent. Safe to call from any thread; the Message is handled on the
 * Handler's own looper.
 */
public class MessageProxy {

	private static final SparseArray<List<Handler>> sHandlers = new SparseArray<List<Handler>>();

	public static void register(int msgId, Handler handler) {
		synchronized (sHandlers) {
			List<Handler> list = sHandlers.get(msgId);
			if (list == null) {
				list = new ArrayList<Handler>();
				sHandlers.put(msgId, list);
			}
			if (!list.contains(handler)) {
				list.add(handler);
			}
		}
	}

	/**
	 * Also drops messages of this id still pending for the handler, so none reaches it after this.
	 */
	public static void unregister(int msgId, Handler handler) {
		synchronized (sHandlers) {
			List<Handler> list = sHandlers.get(msgId);
			if (list != null) {
				list.remove(handler);
				if (list.isEmpty()) {
					sHandlers.remove(msgId);
				}
			}
		}
		handler.removeMessages(msgId);
	}

	public static void sendEmptyMessage(int msgId) {
		send(msgId, null, 0);
	}

	public static void sendEmptyMessageDelay(int msgId, long delayMillis) {
		send(msgId, null, delayMillis);
	}

	public static void sendMessage(int msgId, Object obj) {
		send(msgId, obj, 0);
	}

	private static void send(int msgId, Object obj, long delayMillis) {
		Handler[] handlers;
		synchronized (sHandlers) {
			List<Handler> list = sHandlers.get(msgId);
			if (list == null) {
				return;
			}
			handlers = list.toArray(new Handler[list.size()]);
		}
		for (Handler handler : handlers) {
			Message msg = Message.obtain(handler, msgId, obj);
			handler.sendMessageDelayed(msg, delayMillis);
		}
	}
}
