/*
 * Tracks an AnimatorSet started by AnimationStartTask and reads that task's fields. On start, it
 * flags the adapter only for stretch tasks. On end, for any task, it clears the flag, runs
 * onAnimationAfter and passes false to HnStackAnimator.invokeSetExecutorStarted.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * StretchAnimatorListener
 */
class StretchAnimatorListener extends AnimatorListenerAdapter {
    final AnimationStartTask task;

    public StretchAnimatorListener(AnimationStartTask task) {
        this.task = task;
    }

    /**
     * onAnimationEnd
     *
     * @param animation Animator
     * @param isReverse whether the animation played in reverse
     */
    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        // The adapter may be null; in that case, the executor is still notified and the started
        // flag is still cleared.
        if (this.task.adapter != null) {
            this.task.adapter.setDoingStretchAnim(false);
        }
        this.task.executor.onAnimationAfter();
        HnStackAnimator.invokeSetExecutorStarted(this.task.animator, false);
    }

    /**
     * onAnimationStart
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationStart(Animator animation) {
        // Non-stretch tasks leave the adapter flag untouched at start, yet onAnimationEnd still
        // sets it to false.
        if (this.task.adapter != null && this.task.isStretch) {
            this.task.adapter.setDoingStretchAnim(true);
        }
    }
}
