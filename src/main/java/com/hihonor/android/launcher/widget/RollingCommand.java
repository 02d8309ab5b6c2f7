package com.hihonor.android.launcher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import com.android.launcher3.util.Executors;

/**
 * Rolls an integer from one value to another over a duration and reports each step. A new
 * target replaces the running roll without reporting its completion. The roll runs on the main
 * thread, also for a view made on another one (an app widget's views, inflated in the background);
 * it starts there after the caller returns, so its first value comes after what the caller sets.
 */
public abstract class RollingCommand {
    private ValueAnimator mAnimator;

    private ValueAnimator mPendingAnimator;

    private Interpolator mInterpolator;

    private int mCurrentNumber;

    private long mDuration;

    /**
     * Called with every rolled value.
     *
     * @param number current value
     */
    public abstract void onNumberUpate(int number);

    /**
     * Called once the roll reached its target.
     */
    public abstract void onRollingComplate();

    /**
     * Rolls from one value to another.
     */
    public void setNewTarget(int from, int to, long duration, Interpolator interpolator) {
        mInterpolator = interpolator;
        startRolling(from, to, duration);
    }

    /**
     * Rolls from the current value to a new one over a new duration.
     */
    public void setNewTarget(int to, long duration) {
        startRolling(mCurrentNumber, to, duration);
    }

    /**
     * Retargets the roll, keeping the time it has left.
     */
    public void setNewTarget(int to) {
        long remaining = 0L;
        if (mAnimator != null && mAnimator == mPendingAnimator) {
            remaining = mDuration;
        } else if (mAnimator != null && mAnimator.isRunning()) {
            remaining = Math.max(mDuration - mAnimator.getCurrentPlayTime(), 0L);
        }
        startRolling(mCurrentNumber, to, remaining);
    }

    private void startRolling(int from, int to, long duration) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
        }
        mCurrentNumber = from;
        mDuration = duration;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        if (mInterpolator != null) {
            animator.setInterpolator(mInterpolator);
        }
        animator.addUpdateListener(animation -> {
            mCurrentNumber = (Integer) animation.getAnimatedValue();
            onNumberUpate(mCurrentNumber);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onRollingComplate();
            }
        });
        mAnimator = animator;
        mPendingAnimator = animator;
        Executors.MAIN_EXECUTOR.post(() -> {
            if (mPendingAnimator == animator) {
                mPendingAnimator = null;
            }
            animator.start();
        });
    }
}
