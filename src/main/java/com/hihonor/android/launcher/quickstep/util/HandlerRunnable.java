/*
 * Runnable base that tracks running, canceled and ended states for work posted to a Handler.
 * cancel removes pending posts of this runnable, marks it canceled, runs the end action through
 * onEnd and clears the running flag. Subclasses call onEnd themselves when they finish.
 */
package com.hihonor.android.launcher.quickstep.util;

import android.os.Handler;

/**
 * The Runnable which will run on a handler.
 */
public abstract class HandlerRunnable implements Runnable {
    private final Handler mHandler;
    private boolean mIsEnded = false;
    private final Runnable mEndRunnable;
    private boolean mIsCanceled = false;
    private boolean mIsRunning;

    public HandlerRunnable(Handler handler, Runnable endRunnable) {
        mHandler = handler;
        mEndRunnable = endRunnable;
        // Running is true from construction, before anything is posted.
        mIsRunning = true;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void setIsRunning(boolean isRunning) {
        mIsRunning = isRunning;
    }

    public void cancel() {
        mHandler.removeCallbacks(this);
        mIsCanceled = true;
        onEnd();
        mIsRunning = false;
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    /**
     * The runnable should notify the end by itself.
     */
    public void onEnd() {
        // mIsEnded makes the end runnable fire at most once, whether reached through cancel or a
        // subclass.
        if (!mIsEnded) {
            mIsEnded = true;
            if (mEndRunnable != null) {
                mEndRunnable.run();
            }
        }
    }
}
