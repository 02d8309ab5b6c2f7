/*
 * Runs self-monitor tasks and forwards log messages to a platform log class reached by reflection.
 * The static block starts a dedicated handler thread. enqueueMonitor posts each task to that
 * thread, where the task joins the shared mWorkGroup queue and execNextMonitor drains the queue
 * oldest first, calling monitor() on each. Both logMsg variants look up the log class by name on
 * every call, create an instance and invoke its msg or cmd method. If a caught reflective step
 * fails, they fall back to writing the arguments to Logger.
 */
package com.hihonor.android.launcher.monitor;

import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.android.launcher.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 上报管理类
 */
public class MonitorManager {

    /**
     * 上报线程名
     **/
    public static final HandlerThread sMonitorThread = new HandlerThread("launcher-monitor");

    /**
     * Handler bound to the looper of sMonitorThread, assigned once in the static block.
     */
    public static final Handler sWorker;

    /**
     * 上报管理类
     **/
    public static MonitorManager sMonitorManager;

    /**
     * 上报任务集合
     **/
    public final ArrayList<ISelfMonitorEngine> mWorkGroup = new ArrayList<ISelfMonitorEngine>();

    /**
     * 上报关闭信号
     **/
    public boolean mStoped = false;

    static {
        // The thread must be started first: getLooper returns null for a thread that is not alive.
        sMonitorThread.start();
        sWorker = new Handler(sMonitorThread.getLooper());
    }

    public static synchronized MonitorManager getInstance() {
        if (sMonitorManager == null) {
            sMonitorManager = new MonitorManager();
        }
        return sMonitorManager;
    }

    /**
     * 添加上报任务
     *
     * @param monitor 上报任务
     */
    public void enqueueMonitor(final ISelfMonitorEngine monitor) {
        // Adding and draining happen in the same posted runnable, and runnables execute one after
        // another on the monitor thread, so every monitor() call runs there.
        Runnable runnable = () -> {
            synchronized (mWorkGroup) {
                mWorkGroup.add(monitor);
            }
            execNextMonitor();
        };
        sWorker.post(runnable);
    }

    public final void execNextMonitor() {
        // The stop flag is reset at the start of each drain, so a stop ends only the current loop;
        // tasks left in the list wait for the next enqueue.
        mStoped = false;
        synchronized (mWorkGroup) {
            while (mWorkGroup.size() > 0) {
                if (mStoped) {
                    break;
                }
                // remove(0) takes the oldest task first; monitor() runs while the list lock is
                // held.
                ISelfMonitorEngine worker = mWorkGroup.remove(0);
                worker.monitor();
            }
        }
    }

    /**
     * 利用反射上报信息
     *
     * @param appId 应用Id
     * @param level 信息等级
     * @param mask 上报目标
     * @param cate 上报模块
     * @param details 上报信息
     */
    public static void logMsg(String appId, int level, int mask, String cate, String details) {
        Class<?> logException = null;
        Object hwException = null;
        try {
            logException = Class.forName("android.util.HwLogException");
            Method method = logException.getMethod("msg", String.class, int.class, int.class,
            String.class, String.class);
            // A fresh instance is created on every call through the no-argument constructor.
            hwException = logException.newInstance();
            method.invoke(hwException, appId, level, mask, cate, details);
            // On success, returns at once and skips the fallback logging below.
            return;
        } catch (ClassNotFoundException e) {
            Logger.info("MonitorManager logMsg ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.info("MonitorManager logMsg NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            Logger.info("MonitorManager logMsg IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Logger.info("MonitorManager logMsg IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.info("MonitorManager logMsg InvocationTargetException");
        } catch (InstantiationException e) {
            Logger.info("MonitorManager logMsg InstantiationException");
        }
        // Reached only after one of the caught reflective exceptions; the arguments are then
        // written locally so the message still appears in the log.
        Logger.info("MonitorManager logMsg cause Exception, not support HwLogException.msg");
        Logger.info("MonitorManager ", "appId:" + appId + ", level:" + level
                                + ", mask:" + mask + ", header:" + cate + ", msg:" + details);
    }

    /**
     * 利用反射上报信息
     *
     * @param appId 应用Id
     * @param details 上报信息
     */
    public static int logMsg(String appId, String details) {
        // Stays -1 unless the invoked cmd returns an Integer; a non-Integer or null result, or any
        // caught failure, yields -1.
        int result = -1;
        Class<?> logException = null;
        Object hwException = null;
        try {
            logException = Class.forName("android.util.HwLogException");
            Method method = logException.getMethod("cmd", String.class, String.class);
            hwException = logException.newInstance();
            Object data = method.invoke(hwException, appId, details);
            // e.g. cmd returning 0 gives 0, while returning a String leaves -1.
            if (data instanceof Integer) {
                result = ((Integer)data);
            }
            return result;
        } catch (ClassNotFoundException e) {
            Logger.info("MonitorManager logMsg ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.info("MonitorManager logMsg NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            Logger.info("MonitorManager logMsg IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Logger.info("MonitorManager logMsg IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.info("MonitorManager logMsg InvocationTargetException");
        } catch (InstantiationException e) {
            Logger.info("MonitorManager logMsg InstantiationException");
        }
        Logger.info("MonitorManager logMsg cause Exception, not support HwLogException.cmd");
        Logger.info("MonitorManager "+appId+","+details);
        return result;
    }
}
