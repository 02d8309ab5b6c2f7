package com.hihonor.android.launcher.animutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a completion callback once when the animation ends or is cancelled. With a timeout the
 * callback also runs when no end comes within the timeout after the start, so that a lost end
 * (e.g. the window went away) leaves no state behind.
 */
public class LauncherAnimatorListenerAdapter extends AnimatorListenerAdapter {
    private static final Handler TIMEOUT_HANDLER = new Handler(Looper.getMainLooper());

    private final AnimationCompleteCallBack mCallBack;

    private final long mTimeout;

    private final Runnable mTimeoutRunnable = this::complete;

    private boolean mIsCompleted;

    public LauncherAnimatorListenerAdapter(AnimationCompleteCallBack callBack) {
        this(callBack, 0L);
    }

    public LauncherAnimatorListenerAdapter(AnimationCompleteCallBack callBack, long timeout) {
        mCallBack = callBack;
        mTimeout = timeout;
    }

    /**
     * Drops the pending timeouts of all listeners, when the launcher goes away.
     */
    public static void onDestory() {
        TIMEOUT_HANDLER.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mIsCompleted = false;
        if (mTimeout > 0) {
            TIMEOUT_HANDLER.removeCallbacks(mTimeoutRunnable);
            TIMEOUT_HANDLER.postDelayed(mTimeoutRunnable, mTimeout);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        complete();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        complete();
    }

    private void complete() {
        TIMEOUT_HANDLER.removeCallbacks(mTimeoutRunnable);
        if (mIsCompleted) {
            return;
        }
        mIsCompleted = true;
        if (mCallBack != null) {
            mCallBack.onAnimationComplete();
        }
    }

    /**
     * What to do once the animation is over.
     */
    public interface AnimationCompleteCallBack {
        void onAnimationComplete();
    }
}
