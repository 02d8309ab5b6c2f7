package com.android.launcher3.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Extension of {@link AbstractExecutorService} which executes on a provided looper.
 */
public class LooperExecutor extends AbstractExecutorService {
    private final Handler mHandler;

    public LooperExecutor(Looper looper) {
        mHandler = new Handler(looper);
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void execute(Runnable runnable) {
        if (getHandler().getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    /**
     * Runs the action on the looper after the delay.
     *
     * @param runnable the action
     * @param delayMillis the delay
     */
    public void execute(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Same as execute, but never runs the action inline.
     *
     * @param runnable the action
     */
    public void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    /**
     * Removes the runnable if it is still waiting in the queue.
     *
     * @param runnable the action
     */
    public void remove(Runnable runnable) {
        getHandler().removeCallbacks(runnable);
    }

    /**
     * Returns the thread for this executor
     *
     * @return the looper's thread
     */
    public Thread getThread() {
        return getHandler().getLooper().getThread();
    }

    /**
     * Returns the looper for this executor
     *
     * @return the looper
     */
    public Looper getLooper() {
        return getHandler().getLooper();
    }

    /**
     * Not supported and throws an exception when used.
     */
    @Override
    @Deprecated
    public void shutdown() {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported and throws an exception when used.
     */
    @Override
    @Deprecated
    public java.util.List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    /**
     * Not supported and throws an exception when used.
     */
    @Override
    @Deprecated
    public boolean awaitTermination(long l, TimeUnit timeUnit) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns true when the looper's thread is a HandlerThread that can be quit.
     *
     * @return whether the thread is a handler thread
     */
    public boolean isHandlerThread() {
        return getThread() instanceof HandlerThread;
    }
}
