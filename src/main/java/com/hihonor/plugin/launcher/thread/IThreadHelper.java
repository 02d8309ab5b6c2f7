package com.hihonor.plugin.launcher.thread;

import java.util.concurrent.Executor;

/**
 * 线程调度接口
 *
 */
public interface IThreadHelper {

    /**
     * 执行UI Helper任务
     *
     * @param runnable 任务
     */
    default void exeUIHelper(Runnable runnable) {

    }

    /**
     * 获取 ui helper executor
     *
     * @return ui helper executor
     */
    default Executor getUIHelperExecutor() {
        // Every executor getter defaults to null and every exec method defaults to doing nothing,
        // so a task given to a helper with no implementation never runs.
        return null;
    }

    /**
     * 获取work executor
     *
     * @return work executor
     */
    default Executor getWorkExecutor() {
        return null;
    }

    /**
     * 获取main executor
     *
     * @return main executor
     */
    default Executor getMainExecutor() {
        // Callers must null-check an executor before using it, because calling execute on null
        // throws a NullPointerException.
        return null;
    }

    /**
     * 获取binder helper executor
     *
     * @return binder helper executor
     */
    default Executor getBinderHelperExecutor() {
        return null;
    }

    /**
     * 获取离线的exxecutor
     *
     * @return offline
     */
    default Executor getOfflineExecutor() {
        return null;
    }

    /**
     * 执行work任务
     *
     * @param runnable 任务
     */
    default void execWork(Runnable runnable) {
    }

    /**
     * 执行任务
     *
     * @param runnable 任务
     */
    default void executeRunnable(Runnable runnable) {
    }

    /**
     * Execute main.
     *
     * @param r the run
     */
    default void execMain(Runnable r) {
    }

    /**
     * Execute main.
     *
     * @param r  the run
     * @param ms the ms
     */
    default void execMain(Runnable r, long ms) {
    }

    /**
     * Execute thread.
     *
     * @param r the run
     */
    default void execThread(Runnable r) {
    }

    /**
     * Submit executor binder thread.
     *
     * @param r the run
     */
    default void submitBinderHepler(Runnable r) {
    }
}
