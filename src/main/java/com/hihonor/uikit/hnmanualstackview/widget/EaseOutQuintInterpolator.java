package com.hihonor.uikit.hnmanualstackview.widget;

import android.view.animation.Interpolator;

/**
 * A base time interpolation for animation.
 * 具有5次方的ease-out动画
 */
class EaseOutQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // Computes 1 + (input - 1)^5. For example, 0.5 gives 0.96875.
        return 1.0F + (--input) * (input * input * input * input);
    }
}
