/*
 * On each frame, passes the animator's current value as alpha to HnStackViewUtils.setViewAlpha for
 * the held view. A null animator or a null view skips the frame.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * DimAlphaUpdateListener
 */
class DimAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    public DimAlphaUpdateListener(View view) {
        this.view = view;
    }

    /**
     * onAnimationUpdate
     *
     * @param animator ValueAnimator
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator != null && this.view != null) {
            // The animator must produce Float values, or this cast throws.
            float alpha = (Float) animator.getAnimatedValue();
            HnStackViewUtils.setViewAlpha(this.view, alpha);
        }
    }
}
