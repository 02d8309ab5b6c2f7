package com.hihonor.uikit.hnmanualstackview.widget;

import android.view.animation.Interpolator;

/**
 * A specialized time interpolation for use in animations.
 * 具有5次方的ease-in动画
 */
class EaseInQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // Returns input to the fifth power. For example, 0.5 gives 0.03125.
        float output;
        output = input;
        output *= input;
        output *= input;
        output *= input;
        output *= input;
        return output;
    }
}
