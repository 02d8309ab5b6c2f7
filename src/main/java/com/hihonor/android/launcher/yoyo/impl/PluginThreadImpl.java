/*
 * Gives plugins the launcher's shared executors. execMain, execThread and execWork post a Runnable
 * to the main, thread-pool and offload executors, and the getters hand out those same executors.
 */
package com.hihonor.android.launcher.yoyo.impl;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.pdk.interf.IThread;

import java.util.concurrent.Executor;

public class PluginThreadImpl implements IThread {
    @Override
    public void execMain(Runnable runnale) {
        Executors.MAIN_EXECUTOR.execute(runnale);
    }

    @Override
    public void execThread(Runnable runnable) {
        Executors.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    @Override
    public void execWork(Runnable runnable) {
        Executors.OFFLOAD_EXECUTOR.execute(runnable);
    }
    
        /**
         * Returns THREAD_POOL_EXECUTOR, the executor execThread posts to, while work sent through
         * execWork runs on OFFLOAD_EXECUTOR, which getOfflineExecutor returns.
         */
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
}
