/*
 * Reports one holder's move animation to HnStackViewOpenStateItemAnimator. It dispatches the
 * move's start and finish and removes the holder from the running set. It then sends the
 * all-finished callback once the animator is no longer running.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.recyclerview.widget.RecyclerView;

class OpenStateMoveAnimatorCopyListener extends AnimatorListenerAdapter {

    OpenStateMoveAnimatorCopyListener(HnStackViewOpenStateItemAnimator animatorParam,
            RecyclerView.ViewHolder holderParam) {
        animator = animatorParam;
        holder = holderParam;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animator.dispatchMoveStarting(holder);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animator.dispatchMoveFinished(holder);
        // The holder's entry is removed before isRunning is asked, so the check sees the state
        // after this move has finished.
        HnStackViewOpenStateItemAnimator.getRunningHolders(animator).remove(holder);
        if (!animator.isRunning()) {
            animator.dispatchAnimationsFinished();
        }
    }

    private final HnStackViewOpenStateItemAnimator animator;
    private final RecyclerView.ViewHolder holder;
}
