/*
 * Maps the plugin threading interface onto the launcher's shared executors in Executors, plus
 * ThreadPoolManager for executeRunnable. The exec methods queue a runnable on one executor. The
 * getters hand out those same executors so plugins can schedule on them directly.
 */
package com.hihonor.android.plugin.service.Impl;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.plugin.launcher.thread.IThreadHelper;

import java.util.concurrent.Executor;

public class PluginThreadImpl implements IThreadHelper {
    @Override
    public void execMain(Runnable runnable) {
        Executors.MAIN_EXECUTOR.execute(runnable);
    }

    @Override
    public void execMain(Runnable runnable, long delay) {
        Executors.MAIN_EXECUTOR.execute(runnable, delay);
    }

    @Override
    public void execThread(Runnable runnable) {
        Executors.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    @Override
    public void execWork(Runnable runnable) {
        Executors.OFFLOAD_EXECUTOR.execute(runnable);
    }

    @Override
    public void submitBinderHepler(Runnable runnable) {
        Executors.BINDER_HELPER_EXECUTOR.submit(runnable);
    }

    @Override
    public void exeUIHelper(Runnable runnable) {
        Executors.UI_HELPER_EXECUTOR.execute(runnable);
    }

    @Override
    public Executor getWorkExecutor() {
        return Executors.THREAD_POOL_EXECUTOR;
    }

    @Override
    public Executor getMainExecutor() {
        return Executors.MAIN_EXECUTOR;
    }

    @Override
    public Executor getOfflineExecutor() {
        return Executors.OFFLOAD_EXECUTOR;
    }

    @Override
    public Executor getBinderHelperExecutor() {
        return Executors.BINDER_HELPER_EXECUTOR;
    }

    @Override
    public Executor getUIHelperExecutor() {
        return Executors.UI_HELPER_EXECUTOR;
    }

    @Override
    public void executeRunnable(Runnable runnable) {
        ThreadPoolManager.getInstance().executeRunnable(runnable);
    }
}
