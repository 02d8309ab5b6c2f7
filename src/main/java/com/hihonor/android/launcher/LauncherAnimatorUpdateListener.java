package com.hihonor.android.launcher;

import android.animation.ValueAnimator;

/**
 * An update listener that hands on the animated fraction b and its complement a = 1 - b.
 */
public abstract class LauncherAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float b = (Float) animation.getAnimatedValue();
        final float a = 1.0f - b;
        onAnimationUpdate(a, b);
    }

    /**
     * A frame of the animation.
     *
     * @param a 1 - b
     * @param b the animated value
     */
    public abstract void onAnimationUpdate(float a, float b);
}
