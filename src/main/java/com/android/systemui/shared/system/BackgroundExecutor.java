/*
 * A process-wide executor: get() returns one shared instance whose fixed pool runs each submitted
 * Runnable off the calling thread and returns a Future for it.
 */
package com.android.systemui.shared.system;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One background thread for task calls that may block.
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    /**
     * At most two submitted tasks run at once; further tasks wait in the pool's queue.
     */
    private final ExecutorService mExecutorService = Executors.newFixedThreadPool(2);

    public static BackgroundExecutor get() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable runnable) {
        return mExecutorService.submit(runnable);
    }
}
