/*
 * Pins a view's X and Y scale to 1 when the 1-to-0.9 animator from createScaleDownAnimator starts,
 * and to 0.9 when it ends.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * set listener as animation start and end
 *
 */
class ScaleDownListener extends AnimatorListenerAdapter {
    final View view;

    public ScaleDownListener(View view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Both axes end exactly at 0.9 even when the animation is cancelled, because
        // onAnimationEnd follows onAnimationCancel.
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
    }
}
