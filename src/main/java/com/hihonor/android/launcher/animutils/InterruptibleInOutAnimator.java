package com.hihonor.android.launcher.animutils;

import android.animation.ValueAnimator;

/**
 * An animation between two values that can be turned around midway: animateIn goes to the "in"
 * value and animateOut back, each from wherever the animation is now and in the part of the
 * duration that is left. A tag can carry what the animation draws.
 */
public class InterruptibleInOutAnimator {
    private static final int STOPPED = 0;

    private static final int IN = 1;

    private static final int OUT = 2;

    private final long mOriginalDuration;

    private final float mOriginalFromValue;

    private final float mOriginalToValue;

    private final ValueAnimator mAnimator;

    private int mDirection = STOPPED;

    private Object mTag;

    public InterruptibleInOutAnimator(long duration, float fromValue, float toValue) {
        mAnimator = ValueAnimator.ofFloat(fromValue, toValue).setDuration(duration);
        mOriginalDuration = duration;
        mOriginalFromValue = fromValue;
        mOriginalToValue = toValue;
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                mDirection = STOPPED;
            }
        });
    }

    private void animate(int direction) {
        float currentValue = mAnimator.isRunning() || mDirection != STOPPED
                ? (Float) mAnimator.getAnimatedValue() : (direction == IN ? mOriginalFromValue : mOriginalToValue);
        cancel();
        mDirection = direction;
        float toValue = direction == IN ? mOriginalToValue : mOriginalFromValue;
        float range = mOriginalToValue - mOriginalFromValue;
        float remaining = range == 0f ? 0f : Math.abs((toValue - currentValue) / range);
        mAnimator.setDuration((long) (mOriginalDuration * remaining));
        mAnimator.setFloatValues(currentValue, toValue);
        mAnimator.start();
    }

    public void cancel() {
        mAnimator.cancel();
        mDirection = STOPPED;
    }

    public void animateIn() {
        animate(IN);
    }

    public void animateOut() {
        animate(OUT);
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public ValueAnimator getAnimator() {
        return mAnimator;
    }
}
