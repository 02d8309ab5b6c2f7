/*
 * Keeps one started HandlerThread per name in a static map and runs Runnables on it. get(name)
 * creates and starts the thread on first use and returns the same instance afterward; post then
 * queues work onto that thread's looper.
 */
package com.hihonor.popularapps.sdk.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务线程.
 */
public class BgThreadUtil {
    public static ConcurrentHashMap<String, BgThreadUtil> sInstantMap = new ConcurrentHashMap<String, BgThreadUtil>();
    /**
     * 子线程.
     */
    public HandlerThread bgThread = null;

    /**
     * 子线程Handler.
     */
    public Handler bgHandler = null;

    /**
     * 主线程Handler.
     */
    public Handler MainHandler = null;

    /**
     * 获取默认的子线程实例.
     *
     * @return BgThreadUtil
     */
    public static BgThreadUtil get() {
        return get("bg-thread");
    }

    /**
     * 获取指定的子线程实例.
     *
     * @param name 线程名.
     * @return BgThreadUtil
     */
    public static BgThreadUtil get(String name) {
        // Double-checked creation: the unlocked check skips the lock once a name exists, and the
        // check inside the lock stops two threads that both missed from each starting a thread for
        // the same name.
        if (!sInstantMap.containsKey(name)) {
            synchronized (BgThreadUtil.class) {
                if (!sInstantMap.containsKey(name)) {
                    BgThreadUtil inst = new BgThreadUtil(name);
                    sInstantMap.put(name, inst);
                }
            }
        }
        return sInstantMap.get(name);
    }

    /**
     * The public constructor does not go through the map, so calling it directly starts a thread
     * that get cannot find.
     */
    public BgThreadUtil(String name) {
        bgThread = new HandlerThread(name);
        // The thread must be started before getLooper, which otherwise has no looper to hand to
        // the Handler.
        bgThread.start();
        bgHandler = new Handler(bgThread.getLooper());
    }

    /**
     * 在子线程执行Runnable
     * @param r 可执行体.
     */
    public void post(Runnable r) {
        if (bgHandler != null) {
            bgHandler.post(r);
        }
    }
}
