/*
 * Pins the view's alpha at the edges of an animation, whatever the animation itself drives.
 * startValue is applied through HnStackViewUtils.setViewAlpha when the animation starts, and
 * endValue when it ends.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * AlphaRangeListener
 */
class AlphaRangeListener extends AnimatorListenerAdapter {
    final View view;
    final float startValue;
    final float endValue;

    public AlphaRangeListener(View view, float startValue, float endValue) {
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
        // Android also delivers onAnimationEnd after a cancel, so a cancelled animation still
        // leaves the view at endValue.
        HnStackViewUtils.setViewAlpha(this.view, this.endValue);
    }

    /**
     * onAnimationStart
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationStart(Animator animation) {
        HnStackViewUtils.setViewAlpha(this.view, this.startValue);
    }
}
