/*
 * Snaps the held view to 0.9 scale on both axes when an animation starts, and back to 1.0 when it
 * ends. Both callbacks do nothing if the view is null.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * PressScaleListener
 */
class PressScaleListener extends AnimatorListenerAdapter {
    final View view;

    public PressScaleListener(View view) {
        this.view = view;
    }

    /**
     * onAnimationEnd
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.view != null) {
            // End also runs after a cancel, so an interrupted animation still restores the view to
            // normal size.
            this.view.setScaleX(1.0F);
            this.view.setScaleY(1.0F);
        }

    }

    /**
     * onAnimationStart
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationStart(Animator animation) {
        if (this.view != null) {
            this.view.setScaleX(0.9F);
            this.view.setScaleY(0.9F);
        }
    }
}
