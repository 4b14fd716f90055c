/*
 * Gives the app a single shared executor for background tasks. The executor is created lazily with
 * double-checked locking and has exactly five worker threads. Up to fifteen more tasks wait in a
 * bounded queue, and when a new task arrives at a full queue the oldest waiting task is dropped.
 * Threads get numbered names from a shared counter.
 */
package com.syvotix.chemishop.common.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AvatarThreadPool {

    private final static int BLOCKING_QUEUE_SIZE = 15;
    private final static int POOL_SIZE = 5;

    /**
     * Volatile, so the double-checked creation in getExecutor hands other threads a fully built
     * executor.
     */
    private static volatile Executor sExecutor;

    private static final ThreadFactory sParalleThreadFactory = new ThreadFactory() {
        // Starts at 1, so threads are named #1, #2 and so on in creation order.
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AvatarThreadPool Thread #"
                    + mCount.getAndIncrement());
        }
    };

    public static Executor getExecutor() {
        if (sExecutor == null) {
            synchronized (AvatarThreadPool.class) {
                if (sExecutor == null) {
                    // When the queue is full, the oldest waiting task is dropped.
                    sExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
                            60, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(
                                    BLOCKING_QUEUE_SIZE), sParalleThreadFactory,
                            new ThreadPoolExecutor.DiscardOldestPolicy());
                }
            }
        }
        return sExecutor;
    }

}
