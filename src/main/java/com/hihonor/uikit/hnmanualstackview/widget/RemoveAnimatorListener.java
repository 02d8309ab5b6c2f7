/*
 * Reports one item's remove animation to DefaultItemAnimator. On start it reports the removal as
 * starting. On end it detaches itself, restores the view's alpha, reports the removal as finished,
 * drops the holder from mRemoveAnimations and asks the animator to report completion if nothing
 * else remains.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class RemoveAnimatorListener extends AnimatorListenerAdapter {

    RemoveAnimatorListener(DefaultItemAnimator animatorParam, RecyclerView.ViewHolder holder,
        ViewPropertyAnimator viewAnimator, View view) {
        animator = animatorParam;
        this.holder = holder;
        this.viewAnimator = viewAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animator.dispatchRemoveStarting(holder);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        viewAnimator.setListener(null);
        // Alpha returns to 1 so the view is opaque again when RecyclerView reuses the holder for
        // another item.
        view.setAlpha(1.0F);
        animator.dispatchRemoveFinished(holder);
        animator.mRemoveAnimations.remove(holder);
        animator.dispatchFinishedWhenDone();
    }

    private final DefaultItemAnimator animator;
    private final RecyclerView.ViewHolder holder;
    private final ViewPropertyAnimator viewAnimator;
    private final View view;
}
