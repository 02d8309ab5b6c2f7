/*
 * Holds shared interpolators for zoom-style transitions.
 */
package com.hihonor.android.launcher.anim;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Shared interpolators.
 */
public final class CommonInterpolators {
    public static final Interpolator DEACCEL_3 = new DecelerateInterpolator(3);
    public static final Interpolator ZOOM_IN_0_35 = new Interpolator() {
        // Mirrors ZOOM_OUT_0_35 around the midpoint and then decelerates; it reads ZOOM_OUT_0_35
        // only when called, after both fields exist.
        @Override
        public float getInterpolation(float input) {
            return CommonInterpolators.DEACCEL_3.getInterpolation(
                1 - CommonInterpolators.ZOOM_OUT_0_35.getInterpolation(1 - input));
        }
    };
    public static final Interpolator ZOOM_OUT_0_35 = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            return interpolateZ(input);
        }

        public final float interpolateZ(float input) {
            // Dividing by 0.7407408, the raw value at input 1 (1 - 0.35/1.35), maps inputs 0..1
            // onto 0..1.
            return (1 - (0.35f / (input + 0.35f))) / 0.7407408f;
        }
    };
}
