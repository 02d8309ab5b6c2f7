/*
 * Holds a shared background executor and a main-thread Handler. The executor names its threads
 * through NamedThreadFactory2, logs rejected tasks instead of throwing, and lets even core threads
 * exit when idle.
 */
package com.hihonor.appmarket.topapps.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final RejectedExecutionHandler rejectedHandler = new LoggingRejectedHandler();

    /**
     * Extra threads start only once the 50-slot queue is full. With 8 CPUs, 8 tasks run, the next
     * 50 queue, then up to 42 more threads start, so a 101st concurrent task is rejected. The
     * fields above must stay declared first, since static initializers run in order.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(cpuCount, 50, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(50), new NamedThreadFactory2("TopApps"), ThreadPoolUtil.rejectedHandler);

    public static class LoggingRejectedHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            TopAppsLog.info("ThreadPoolUtil", "rejectedExecution: " + r + ", " + executor);
        }
    }

    public static class NamedThreadFactory2 implements ThreadFactory {
        public final AtomicInteger threadIndex = new AtomicInteger(1);
        public final ThreadGroup group;
        public final String namePrefix;

        public NamedThreadFactory2(String threadGroupName) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "TopApps-" + threadGroupName + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Numbering starts at 1, giving names like TopApps-TopApps-thread-1 for the executor
            // above; stack size 0 leaves the choice to the VM.
            Thread t = new Thread(group, r, namePrefix + threadIndex.getAndIncrement(), 0);
            if (t.isDaemon()) t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    static {
        // Core threads also stop after 10 idle seconds, so the pool can shrink to zero threads.
        executor.allowCoreThreadTimeOut(true);
    }
}
