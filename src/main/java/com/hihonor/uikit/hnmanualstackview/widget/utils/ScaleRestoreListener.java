/*
 * Sets both scale axes to 0.9 at start and 1 at end, matching the 0.9-to-1 animator from
 * getMiddleItemExitScaleAnimator.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * set listener as animation start and end
 *
 */
class ScaleRestoreListener extends AnimatorListenerAdapter {
    final View view;

    public ScaleRestoreListener(View view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The end value 1 matches the animator's target, so no shrink is left once the animator
        // finishes or is cancelled.
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }
}
