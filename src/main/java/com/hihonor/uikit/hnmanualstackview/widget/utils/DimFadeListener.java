/*
 * Sets the view's alpha to 0.0 through HnStackViewUtils.setViewAlpha when an animation starts, and
 * to 0.6 when it ends. Because Android follows onAnimationCancel with onAnimationEnd, a cancelled
 * run also finishes at 0.6.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * DimFadeListener
 */
class DimFadeListener extends AnimatorListenerAdapter {
    final View view;

    public DimFadeListener(View view) {
        this.view = view;
    }

    /**
     * onAnimationEnd
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        HnStackViewUtils.setViewAlpha(this.view, 0.6F);
    }

    /**
     * onAnimationStart
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationStart(Animator animation) {
        HnStackViewUtils.setViewAlpha(this.view, 0.0F);
    }
}
