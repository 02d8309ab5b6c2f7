/*
 * Holds back posted runnables until the main queue first goes idle, then sends them through the
 * normal post path.
 */
package com.hihonor.android.launcher;

import android.os.MessageQueue;

/**
 * LauncherDeferredHandler.
 */
public class LauncherDeferredHandler extends DeferredHandler implements MessageQueue.IdleHandler {
    public boolean mHasLauncherIdle;

    @Override
    public void post(Runnable runnable, int duration) {
        if (!mHasLauncherIdle) {
            postWhenOverload(runnable, duration);
        } else {
            super.post(runnable, duration);
        }
    }

    @Override
    public boolean queueIdle() {
        // Set before draining, so runnables posted during handleMessage take the normal path;
        // returning false removes this idle handler.
        mHasLauncherIdle = true;
        mHandler.handleMessage(null);
        return false;
    }
}
