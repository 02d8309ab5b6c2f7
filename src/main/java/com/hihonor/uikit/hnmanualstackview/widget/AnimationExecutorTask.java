/*
 * Runnable that plays one queued animation step. It asks the executor to build an AnimatorSet from
 * the adapter. When a set comes back, it attaches an end listener that will later run the
 * executor's prepare and then starts the set. When no set comes back, it calls prepare at once.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.AnimatorSet;
import android.util.Log;

class AnimationExecutorTask implements Runnable {
    final HnStackViewAnimator animator;
    final HnStackViewAnimator.AnimateExecutor action;
    final HnManualStackViewAdapter adapter;

    public AnimationExecutorTask(HnStackViewAnimator animator, HnStackViewAnimator.AnimateExecutor action, HnManualStackViewAdapter adapter) {
        this.animator = animator;
        this.action = action;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        Log.i("StackViewAnimator", "run: executeAnimateExecutor animatorSet");
        AnimatorSet animatorSet = action.buildAnimatorSet(adapter);
        if (animatorSet != null) {
            animatorSet.addListener(new AnimatorSetEndListener(AnimationExecutorTask.this));
            animatorSet.start();
        } else {
            action.prepare();
        }
        // Clears the animator's flag as soon as the set has been started or prepare has run,
        // without waiting for the animation to end.
        HnStackViewAnimator.setAnimatorFlag(animator, false);
    }
}
