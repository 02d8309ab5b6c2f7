/*
 * Bridges one item's move animation to the item animator's bookkeeping. Start and end are reported
 * for the holder. The holder is taken out of mMoveAnimations before dispatchFinishedWhenDone
 * checks for remaining work, and the container view's saved start and end states are cleared. A
 * cancelled move puts the moved axes back to zero translation.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class MoveAnimatorListener extends AnimatorListenerAdapter {
    final DefaultItemAnimator itemAnimator;

    final RecyclerView.ViewHolder viewHolder;

    final int deltaX;

    final View itemView;

    final int deltaY;

    final ViewPropertyAnimator propertyAnimator;

    final HnStackItemContainerView containerView;

    public MoveAnimatorListener(DefaultItemAnimator itemAnimator, RecyclerView.ViewHolder viewHolder, int deltaX,
        View itemView, int deltaY, ViewPropertyAnimator propertyAnimator, HnStackItemContainerView containerView) {
        this.itemAnimator = itemAnimator;
        this.viewHolder = viewHolder;
        this.deltaX = deltaX;
        this.itemView = itemView;
        this.deltaY = deltaY;
        this.propertyAnimator = propertyAnimator;
        this.containerView = containerView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        itemAnimator.dispatchMoveStarting(viewHolder);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only axes that actually moved are reset; for example, deltaX 0 and deltaY 40 resets just
        // translationY.
        if (deltaX != 0) {
            itemView.setTranslationX(0);
        }
        if (deltaY != 0) {
            itemView.setTranslationY(0);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Detaching the listener keeps this listener out of later animations run on the same
        // view's ViewPropertyAnimator.
        propertyAnimator.setListener(null);
        itemAnimator.dispatchMoveFinished(viewHolder);
        // Removal must come before the finish check so this holder no longer counts as pending.
        itemAnimator.mMoveAnimations.remove(viewHolder);
        itemAnimator.dispatchFinishedWhenDone();
        // The container view is optional; without one there is no saved animation state to clear.
        if (containerView != null) {
            containerView.setAnimStartState(null);
            containerView.setAnimEndState(null);
        }
    }
}
