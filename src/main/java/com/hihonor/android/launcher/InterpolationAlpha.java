/*
 * Maps progress to alpha: doubles up to 0.5 at input 0.25, holds until 0.75, then rises to 1.0.
 */
package com.hihonor.android.launcher;

import android.view.animation.Interpolator;

/**
 * View interpolation method
 */
public class InterpolationAlpha implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        if (input <= 0.25D) {
            return input * 2.0F;
        } else if (input > 0.25D && input <= 0.75D) {
            return 0.5F;
        } else if (input > 0.75D) {
            // For example, 0.9 gives 0.15 × 2 + 0.5 = 0.8.
            return (input - 0.75F) * 2.0F + 0.5F;
        } else {
            return 1.0F;
        }
    }
}
