package com.hihonor.android.launcher.pdk.interf;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

import java.util.concurrent.Executor;

/**
 * 线程任务执行接口
 */
@PluginDependClass
public interface IThread {
    /**
     * 执行子线程任务
     *
     * @param command Task will be executed.
     */
    void execWork(Runnable command);

    /**
     * 执行子线程任务
     *
     * @param command Task will be executed.
     */
    void execThread(Runnable command);

    /**
     * 执行主线程任务
     *
     * @param command Task will be executed.
     */
    void execMain(Runnable command);

    /**
     * 获取主线程
     *
     * @return Main thread executor.
     */
    Executor getMainExecutor();

    /**
     * 获取工作线程
     *
     * @return Work thread executor.
     */
    Executor getWorkExecutor();

    /**
     * 获取离线线程
     *
     * @return Offline thread executor.
     */
    Executor getOfflineExecutor();
}
