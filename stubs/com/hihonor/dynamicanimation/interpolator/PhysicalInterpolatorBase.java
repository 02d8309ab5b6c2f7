/*
 * Stand-in for the animation library's PhysicalInterpolatorBase
 * (com.hihonor.dynamicanimation.interpolator): an interpolator driven by a physical model. The
 * model's curve is played over its own settle time, which getDuration() gives in milliseconds.
 */
package com.hihonor.dynamicanimation.interpolator;

import android.view.animation.Interpolator;

public abstract class PhysicalInterpolatorBase<T extends PhysicalInterpolatorBase<T>> implements Interpolator {
    /** Smallest value change that still counts as movement, in the model's units. */
    public static final float DEFAULT_VALUE_THRESHOLD = 0.001f;

    /** A velocity below this many value thresholds per second counts as at rest. */
    static final float VELOCITY_THRESHOLD_MULTIPLIER = 62.5f;

    /** Settle times are searched in steps of one millisecond, up to this many seconds. */
    static final float MAX_SETTLE_SECONDS = 10.0f;

    static final float TIME_STEP_SECONDS = 0.001f;

    private static final float MS_PER_SECOND = 1000.0f;

    protected float mValueThreshold = DEFAULT_VALUE_THRESHOLD;

    private float mDurationSeconds = -1.0f;

    /**
     * A moving value over time: position and velocity at a time in seconds after the start.
     */
    public abstract static class PhysicalModel {
        /**
         * @param time seconds after the start
         * @return the value, 0 at the start
         */
        public abstract float getPosition(float time);

        /**
         * @param time seconds after the start
         * @return the value's change per second
         */
        public abstract float getVelocity(float time);

        /**
         * @return the time this model takes to settle under its interpolator, in milliseconds
         */
        public float getEstimatedDuration() {
            return mEstimatedDuration;
        }

        float mEstimatedDuration;
    }

    /**
     * @return the model this interpolator plays
     */
    public abstract PhysicalModel getModel();

    /**
     * @return the value the model comes to rest at
     */
    public abstract float getEndOffset();

    /**
     * Time in seconds after which the model stays within the value threshold of its rest value.
     */
    protected abstract float computeSettleTime();

    /**
     * Sets the smallest visible value change; a larger one ends the curve sooner.
     *
     * @param valueThreshold threshold in the model's units
     * @return this interpolator
     */
    @SuppressWarnings("unchecked")
    public T setValueThreshold(float valueThreshold) {
        mValueThreshold = Math.abs(valueThreshold);
        mDurationSeconds = -1.0f;
        getModel().mEstimatedDuration = getDuration();
        return (T) this;
    }

    /**
     * @return the time the model takes to settle, in milliseconds
     */
    public float getDuration() {
        return getDurationSeconds() * MS_PER_SECOND;
    }

    private float getDurationSeconds() {
        if (mDurationSeconds < 0.0f) {
            mDurationSeconds = computeSettleTime();
        }
        return mDurationSeconds;
    }

    /**
     * Maps the animation's fraction to the model's progress: 0 at the start, 1 at the rest value.
     * Between them it can pass 1 where the model overshoots.
     */
    @Override
    public float getInterpolation(float input) {
        float duration = getDurationSeconds();
        float end = getEndOffset();
        if (input >= 1.0f || duration <= 0.0f || end == 0.0f) {
            return 1.0f;
        }
        return getModel().getPosition(input * duration) / end;
    }
}
