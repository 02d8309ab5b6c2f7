/*
 * End listener for a task's AnimatorSet that finishes the step when the set ends: it runs the
 * action's prepare and then clears the animator's flag.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorSetEndListener extends AnimatorListenerAdapter {
    final AnimationExecutorTask executor;

    public AnimatorSetEndListener(AnimationExecutorTask executor) {
       this.executor = executor;
    }
    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        executor.action.prepare();
        HnStackViewAnimator.setAnimatorFlag(executor.animator, false);
    }
}
