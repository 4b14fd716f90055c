package com.syvotix.chemishop.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool for background work (web requests and the like). Tasks queue without limit and
 * run on at most five threads, created on the first getThreadPool() call.
 */
public class CommonThreadPool {

	private final static int POOL_SIZE = 5;

	private static ExecutorService sThreadPool;

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "CommonThreadPool Thread #" + mCount.getAndIncrement());
		}
	};

	public static synchronized ExecutorService getThreadPool() {
		if (sThreadPool == null) {
			sThreadPool = Executors.newFixedThreadPool(POOL_SIZE, sThreadFactory);
		}
		return sThreadPool;
	}
}
