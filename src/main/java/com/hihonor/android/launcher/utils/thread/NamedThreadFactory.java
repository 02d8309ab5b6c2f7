/*
 * Creates threads named from a fixed prefix plus a running number. Each thread gets an
 * uncaught-exception handler that logs the failure, with the thread's name, through Logger.warn.
 */
package com.hihonor.android.launcher.utils.thread;

import com.hihonor.android.launcher.Logger;

import java.util.Locale;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * thread factory
 */
public class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger mThreadNumber = new AtomicInteger(1);

    public final String mThreadName;

    /**
     * constructor
     *
     * @param threadName thread name
     */
    public NamedThreadFactory(String threadName) {
        mThreadName = threadName;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        // getAndIncrement is atomic, so threads created concurrently still get distinct numbers.
        // With prefix "io" the names run io-1, io-2 and so on, starting at 1.
        thread.setName(mThreadName + "-" + mThreadNumber.getAndIncrement());
        thread.setUncaughtExceptionHandler((failedThread, throwable) ->
            Logger.warn(String.format(Locale.ROOT,
                "Thread {%s} meet error", thread.getName()), throwable));
        return thread;
    }
}
