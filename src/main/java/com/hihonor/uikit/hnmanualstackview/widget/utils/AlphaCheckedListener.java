/*
 * On each animation frame, reads the animator's current value and passes it as alpha to
 * HnStackViewUtils.setViewAlpha for the held view. A frame is skipped when either the animator or
 * the view is null.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * AlphaCheckedListener
 */
class AlphaCheckedListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    public AlphaCheckedListener(View view) {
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
            // The animator must produce Float values, for example one built with
            // ValueAnimator.ofFloat; any other value type makes this cast throw.
            float alpha = (Float) animator.getAnimatedValue();
            HnStackViewUtils.setViewAlpha(this.view, alpha);
        }
    }
}
