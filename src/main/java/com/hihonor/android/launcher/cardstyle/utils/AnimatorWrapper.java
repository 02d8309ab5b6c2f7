package com.hihonor.android.launcher.cardstyle.utils;

import android.animation.ValueAnimator;

/**
 * An animator together with the start and end values it runs between, so that listeners can
 * relate an animated value to the range.
 */
public class AnimatorWrapper {
    private ValueAnimator mAnimator;

    private float mStartValue;

    private float mEndValue;

    public ValueAnimator getAnimator() {
        return mAnimator;
    }

    public void setAnimator(ValueAnimator animator) {
        mAnimator = animator;
    }

    public float getStartValue() {
        return mStartValue;
    }

    public void setStartValue(float startValue) {
        mStartValue = startValue;
    }

    public float getEndValue() {
        return mEndValue;
    }

    public void setEndValue(float endValue) {
        mEndValue = endValue;
    }
}
