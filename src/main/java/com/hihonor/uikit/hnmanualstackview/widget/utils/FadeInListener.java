/*
 * Sets the view's alpha to 0.6 through HnStackViewUtils.setViewAlpha when an animation starts, and
 * to 1.0 when it ends. A cancel also reaches 1.0, because Android calls onAnimationEnd after
 * onAnimationCancel.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * FadeInListener
 */
class FadeInListener extends AnimatorListenerAdapter {
    final View view;

    public FadeInListener(View view) {
        this.view = view;
    }

    /**
     * onAnimationEnd
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        HnStackViewUtils.setViewAlpha(this.view, 1.0F);
    }

    /**
     * onAnimationStart
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationStart(Animator animation) {
        HnStackViewUtils.setViewAlpha(this.view, 0.6F);
    }
}
