/*
 * Reports one item's add animation to DefaultItemAnimator. On start it reports the add as
 * starting. On end it detaches itself, reports the add as finished, drops the holder from
 * mAddAnimations and asks the animator to report completion if nothing else remains.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class AddAnimatorListener extends AnimatorListenerAdapter {

    AddAnimatorListener(DefaultItemAnimator animatorParam, RecyclerView.ViewHolder holder,
        View view, ViewPropertyAnimator viewAnimator) {
        animator = animatorParam;
        this.holder = holder;
        this.view = view;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animator.dispatchAddStarting(holder);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Detaching first matters because a view's ViewPropertyAnimator is reused, and a listener
        // left on it would fire again for that view's next animation.
        viewAnimator.setListener(null);
        animator.dispatchAddFinished(holder);
        animator.mAddAnimations.remove(holder);
        animator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled add leaves the view fully opaque. The end callback still runs after a cancel
        // and does the bookkeeping.
        view.setAlpha(1F);
    }

    private final DefaultItemAnimator animator;
    private final RecyclerView.ViewHolder holder;
    private final View view;
    private final ViewPropertyAnimator viewAnimator;
}
