/*
 * Applies each animated float to a view's alpha on every frame, and is paired with
 * AlphaFadeListener in the middle-item exit fade.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * set listener for alpha value update
 *
 */
class FadeAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    public FadeAlphaUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator == null) {
            return;
        }
        // The animator must be built with ofFloat for this cast to hold; setViewAlpha then clamps,
        // so 1.2 becomes 1.
        float alpha = (Float) animator.getAnimatedValue();
        HnStackViewUtils.setViewAlpha(view, alpha);
    }
}
