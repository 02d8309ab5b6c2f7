/*
 * Runs malicious-app checks on one background thread shared by all callers. EXECUTOR is built once
 * at class load by buildExecutorService. getInstance returns a lazily created singleton whose
 * executeRunnable wraps each Runnable in a TaskWrapper before submitting it, so all checks run one
 * after another.
 */
package com.hihonor.android.launcher;

import com.hihonor.android.launcher.utils.search.TaskWrapper;
import com.hihonor.android.launcher.utils.thread.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * MaliciousAppThreadPool
 * 恶意应用后台线程池
 *
 */
public class MaliciousAppThreadPool {
    public static final ExecutorService EXECUTOR = buildExecutorService();
    public static MaliciousAppThreadPool sInstance;

    /**
     *  获取单例
     *
     * @return 单例对象
     */
    public static synchronized MaliciousAppThreadPool getInstance() {
        if (null == sInstance) {
            sInstance = new MaliciousAppThreadPool();
        }
        return sInstance;
    }

    /**
     *  执行
     *
     * @param runnable 可运行线程对象
     */
    public synchronized void executeRunnable(Runnable runnable) {
        // 通过任务包装器封装
        EXECUTOR.execute(new TaskWrapper(runnable));
    }

    /**
     * One thread with a queue of 100 tasks. Under DiscardPolicy, a task submitted while 100 are
     * already waiting is dropped silently.
     */
    public static ExecutorService buildExecutorService() {
        // 构造单线程池，并配置相关参数
        ThreadPoolExecutor executor =
                new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>(100),
                        new NamedThreadFactory("Worker"),
                        new ThreadPoolExecutor.DiscardPolicy());
        // Lets the single thread exit after 10 idle seconds; the next submitted task starts a new
        // one.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
