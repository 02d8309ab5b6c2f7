package com.android.launcher3.anim;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.FloatProperty;

/**
 * Utility class to build an object animator which follows the same path as a spring animation
 * for an underdamped spring. The spring is solved in closed form, so the animator has a fixed
 * duration and can be played, reversed or scrubbed like any other.
 */
public class SpringAnimationBuilder {
    private final Context mContext;

    private float mStartValue;
    private float mEndValue;
    private float mVelocity = 0;

    private float mStiffness = 1500f;
    private float mDampingRatio = 0.5f;
    private float mMinVisibleChange = 1;

    // Multiplier to the min visible change value for value threshold
    private static final float THRESHOLD_MULTIPLIER = 0.65f;

    public SpringAnimationBuilder(Context context) {
        mContext = context;
    }

    public SpringAnimationBuilder setEndValue(float value) {
        mEndValue = value;
        return this;
    }

    public SpringAnimationBuilder setStartValue(float value) {
        mStartValue = value;
        return this;
    }

    public SpringAnimationBuilder setStiffness(float stiffness) {
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        mStiffness = stiffness;
        return this;
    }

    public SpringAnimationBuilder setDampingRatio(float dampingRatio) {
        if (dampingRatio <= 0 || dampingRatio >= 1) {
            throw new IllegalArgumentException("Damping ratio must be between 0 and 1");
        }
        mDampingRatio = dampingRatio;
        return this;
    }

    public SpringAnimationBuilder setMinimumVisibleChange(float minimumVisibleChange) {
        if (minimumVisibleChange <= 0) {
            throw new IllegalArgumentException("Minimum visible change must be positive.");
        }
        mMinVisibleChange = minimumVisibleChange;
        return this;
    }

    public SpringAnimationBuilder setStartVelocity(float startVelocity) {
        mVelocity = startVelocity;
        return this;
    }

    /**
     * Builds an animator of the property from the start to the end value along the spring path.
     *
     * @param target the object
     * @param property the property
     * @param <T> the target type
     * @return the animator
     */
    public <T> ObjectAnimator build(T target, FloatProperty<T> property) {
        // Natural and damped frequencies of the underdamped spring.
        final double naturalFreq = Math.sqrt(mStiffness);
        final double dampedFreq = naturalFreq * Math.sqrt(1 - mDampingRatio * mDampingRatio);
        final double gamma = mDampingRatio * naturalFreq;

        // x(t) = e^(-gamma t) (a cos(wd t) + b sin(wd t)) is the offset from the end value.
        final double a = mStartValue - mEndValue;
        final double b = (gamma * a + mVelocity) / dampedFreq;

        // The motion is done once the envelope drops under the visible threshold.
        double amplitude = Math.sqrt(a * a + b * b);
        double threshold = mMinVisibleChange * THRESHOLD_MULTIPLIER;
        final double durationSeconds = amplitude <= threshold ? 0
                : Math.log(amplitude / threshold) / gamma;

        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, mStartValue, mEndValue);
        animator.setDuration((long) (durationSeconds * 1000));
        animator.setInterpolator(fraction -> {
            if (durationSeconds == 0) {
                return 1f;
            }
            double t = fraction * durationSeconds;
            double offset = Math.exp(-gamma * t) * (a * Math.cos(dampedFreq * t) + b * Math.sin(dampedFreq * t));
            double range = mEndValue - mStartValue;
            if (range == 0) {
                return fraction >= 1 ? 1f : 0f;
            }
            return fraction >= 1 ? 1f : (float) ((mEndValue + offset - mStartValue) / range);
        });
        return animator;
    }
}
