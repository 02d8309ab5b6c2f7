/*
 * Reports the start and end of the change animation for the new holder of a ChangeInfo, passing
 * false as the old-item flag. On end it resets alpha and translation to their resting values and
 * removes the holder from mChangeAnimations. It then lets the item animator check whether every
 * pending animation has finished.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

class NewViewChangeAnimatorListener extends AnimatorListenerAdapter {
    final DefaultItemAnimator itemAnimator;

    final DefaultItemAnimator.ChangeInfo changeInfo;

    final ViewPropertyAnimator propertyAnimator;

    final View itemView;

    public NewViewChangeAnimatorListener(DefaultItemAnimator itemAnimator, DefaultItemAnimator.ChangeInfo changeInfo,
        ViewPropertyAnimator propertyAnimator, View itemView) {
        this.itemAnimator = itemAnimator;
        this.changeInfo = changeInfo;
        this.propertyAnimator = propertyAnimator;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        itemAnimator.dispatchChangeStarting(changeInfo.newHolder, false);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The listener is detached first so a later animation on this view does not call back into
        // this one.
        propertyAnimator.setListener(null);
        // The view is left fully opaque and untranslated, the state a reused item expects.
        itemView.setAlpha(1);
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);
        itemAnimator.dispatchChangeFinished(changeInfo.newHolder, false);
        // Removal precedes the finish check so this holder no longer counts as running.
        itemAnimator.mChangeAnimations.remove(changeInfo.newHolder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
