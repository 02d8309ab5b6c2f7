/*
 * Holds one lazily built, fixed-size executor shared by the launcher. Tasks that arrive while
 * every thread is busy wait in an unbounded queue. A null runnable is only logged, and a rejected
 * task is logged and dropped.
 */
package com.hihonor.android.launcher.utils;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.thread.NamedThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared background pool for short launcher tasks.
 */
public final class ThreadPoolManager {
    /**
     * Processor count minus one, kept within 2 to 4: eight cores give min(7, 4) = 4, and two cores
     * give max(2, 1) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));

    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static volatile ThreadPoolManager sInstance;

    private final ThreadPoolExecutor mExecutor;

    private ThreadPoolManager() {
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // CORE_POOL_SIZE threads.
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), new NamedThreadFactory("LauncherPool"));
        // Lets even core threads end after 30 idle seconds, so an idle pool holds no threads.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolManager getInstance() {
        // Double-checked locking: the volatile field makes the built instance visible to other
        // threads, and the second check stops two threads from both building one.
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs the runnable on the pool; a null runnable is ignored.
     */
    public void executeRunnable(Runnable runnable) {
        if (runnable == null) {
            Logger.warn("ThreadPoolManager executeRunnable: runnable is null");
            return;
        }
        try {
            mExecutor.execute(runnable);
        } catch (RejectedExecutionException e) {
            Logger.err("ThreadPoolManager executeRunnable rejected: " + e.getMessage());
        }
    }
}
