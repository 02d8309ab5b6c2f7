/*
 * Sets the held view to 1.0 scale on both axes when an animation starts, and leaves it at 1.05
 * when it ends.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * ScaleBounceListener
 */
class ScaleBounceListener extends AnimatorListenerAdapter {
    final View view;

    public ScaleBounceListener(View view) {
        this.view = view;
    }

    /**
     * onAnimationEnd
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // The view must not be null, as neither callback checks it. A cancelled run still ends at
        // 1.05.
        this.view.setScaleX(1.05F);
        this.view.setScaleY(1.05F);
    }

    /**
     * onAnimationStart
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationStart(Animator animation) {
        this.view.setScaleX(1.0F);
        this.view.setScaleY(1.0F);
    }
}
