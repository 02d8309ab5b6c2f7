/*
 * Copies each animated float to both scale axes so the card scales evenly; used with
 * ScaleRestoreListener in getMiddleItemExitScaleAnimator.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * set listener for scale update
 *
 */
class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    public ScaleUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator == null) {
            return;
        }
        // There is no clamping here, unlike the alpha path: any value the animator yields, such as
        // 0.9 up to 1.0, is applied as is.
        float nowScale = (Float) animator.getAnimatedValue();
        view.setScaleX(nowScale);
        view.setScaleY(nowScale);
    }
}
