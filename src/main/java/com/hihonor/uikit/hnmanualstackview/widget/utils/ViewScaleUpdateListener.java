/*
 * Applies each animated float to both scale axes, driving the 1-to-1.05 top-item exit growth in
 * getTopItemExitScaleAnimator.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * set listener for view scale update
 *
 */
class ViewScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    public ViewScaleUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator == null) {
            return;
        }
        // For the 1.0-to-1.05 range, an interpolated fraction of 0.5 gives 1 + 0.05 × 0.5 = 1.025
        // on both axes.
        float scale = (Float) animator.getAnimatedValue();
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
