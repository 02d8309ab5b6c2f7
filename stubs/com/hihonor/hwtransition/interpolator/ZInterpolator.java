/*
 * Stand-in for the transition library's ZInterpolator (com.hihonor.hwtransition.interpolator):
 * the perspective curve of a plane moving towards a viewer at the given focal length, scaled so
 * that 0 maps to 0 and 1 to 1; a shorter focal length rises faster at the start.
 */
package com.hihonor.hwtransition.interpolator;

import android.view.animation.Interpolator;

public class ZInterpolator implements Interpolator {
    private final float mFocalLength;

    public ZInterpolator(float focalLength) {
        mFocalLength = focalLength;
    }

    @Override
    public float getInterpolation(float input) {
        return (1.0f - mFocalLength / (mFocalLength + input))
                / (1.0f - mFocalLength / (mFocalLength + 1.0f));
    }
}
