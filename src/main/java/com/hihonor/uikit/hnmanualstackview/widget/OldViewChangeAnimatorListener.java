/*
 * Mirror of the new-view change listener for the old holder of a ChangeInfo, passing true as the
 * old-item flag. On end it restores full alpha and zero translation and removes the old holder
 * from mChangeAnimations. It then asks the item animator whether all work is done.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

class OldViewChangeAnimatorListener extends AnimatorListenerAdapter {
    final DefaultItemAnimator itemAnimator;

    final DefaultItemAnimator.ChangeInfo changeInfo;

    final ViewPropertyAnimator propertyAnimator;

    final View itemView;

    public OldViewChangeAnimatorListener(DefaultItemAnimator itemAnimator, DefaultItemAnimator.ChangeInfo changeInfo,
        ViewPropertyAnimator propertyAnimator, View itemView) {
        this.itemAnimator = itemAnimator;
        this.changeInfo = changeInfo;
        this.propertyAnimator = propertyAnimator;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        itemAnimator.dispatchChangeStarting(changeInfo.oldHolder, true);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the listener first keeps a later animation on the same view from reaching this
        // callback.
        propertyAnimator.setListener(null);
        // The old view may be reused, so alpha and translation are returned to their resting
        // values.
        itemView.setAlpha(1);
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);
        itemAnimator.dispatchChangeFinished(changeInfo.oldHolder, true);
        // Called after the removal so the emptied tracking list can count as finished.
        itemAnimator.mChangeAnimations.remove(changeInfo.oldHolder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
