/*
 * A Runnable that asks an AnimateExecutor to build an AnimatorSet for the adapter, then plays it.
 * When a set comes back, it starts with a StretchAnimatorListener that reads this task's fields;
 * at the end that listener runs onAnimationAfter. When null comes back, onAnimationAfter runs at
 * once.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.AnimatorSet;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

/**
 * AnimationStartTask
 */
class AnimationStartTask implements Runnable {
    final HnStackAnimator animator;
    final HnStackAnimator.AnimateExecutor executor;
    final HnStackViewAdapter adapter;
    final boolean isStretch;

    public AnimationStartTask(HnStackAnimator animator, HnStackAnimator.AnimateExecutor executor,
            HnStackViewAdapter adapter, boolean isStretch) {
        this.animator = animator;
        this.executor = executor;
        this.adapter = adapter;
        this.isStretch = isStretch;
    }

    /**
     * run
     */
    @Override
    public void run() {
        HnLogger.info("HnStackAnimator", "run: executeAnimateExecutor animatorSet");
        AnimatorSet animatorSet = this.executor.doAnimation(this.adapter);
        if (animatorSet != null) {
            // The listener is added before start() so that its onAnimationStart fires for this
            // run.
            animatorSet.addListener(new StretchAnimatorListener(this));
            animatorSet.start();
        } else {
            this.executor.onAnimationAfter();
        }

        // Runs on both paths right after start() returns, so false reaches
        // HnStackAnimator.invokeSetExecutorStarted before a started set finishes. The listener
        // passes false again when the set ends.
        HnStackAnimator.invokeSetExecutorStarted(this.animator, false);
    }
}
