/*
 * Reports one holder's move animation to HnStackViewOpenStateItemAnimator. It dispatches the
 * move's start and finish, drops the holder from the running set and sends the all-finished
 * callback when isRunning returns false.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.recyclerview.widget.RecyclerView;

class OpenStateMoveAnimatorListener extends AnimatorListenerAdapter {

    OpenStateMoveAnimatorListener(HnStackViewOpenStateItemAnimator animatorParam,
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
        HnStackViewOpenStateItemAnimator.getRunningHolders(animator).remove(holder);
        // Of several moves ending one after another, only those that find the animator no longer
        // running dispatch the final callback.
        if (!animator.isRunning()) {
            animator.dispatchAnimationsFinished();
        }
    }

    private final HnStackViewOpenStateItemAnimator animator;
    private final RecyclerView.ViewHolder holder;
}
