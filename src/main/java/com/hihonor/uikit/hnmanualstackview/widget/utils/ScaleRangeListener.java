/*
 * Snaps both scale axes of the view to startValue when an animation starts and to endValue when it
 * ends, whatever values the animation drives in between.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * ScaleRangeListener
 */
class ScaleRangeListener extends AnimatorListenerAdapter {
    final View view;
    final float startValue;
    final float endValue;

    public ScaleRangeListener(View view, float startValue, float endValue) {
        this.view = view;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    /**
     * onAnimationEnd
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls this after a cancel, so the view always finishes at endValue. The
        // view must be non-null, because neither callback checks it.
        this.view.setScaleX(this.endValue);
        this.view.setScaleY(this.endValue);
    }

    /**
     * onAnimationStart
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationStart(Animator animation) {
        this.view.setScaleX(this.startValue);
        this.view.setScaleY(this.startValue);
    }
}
