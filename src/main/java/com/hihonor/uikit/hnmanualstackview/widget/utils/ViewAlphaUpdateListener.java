/*
 * Writes each animated float straight into a view's alpha, driving the 1-to-0 top-item exit fade
 * alongside AlphaRestoreListener.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * set listener for view alpha update
 *
 */
class ViewAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    public ViewAlphaUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator == null) {
            return;
        }
        float alpha = (Float) animator.getAnimatedValue();
        // Unlike FadeAlphaUpdateListener, the value goes straight to setAlpha, without the 0..1
        // clamp in setViewAlpha.
        view.setAlpha(alpha);
    }
}
