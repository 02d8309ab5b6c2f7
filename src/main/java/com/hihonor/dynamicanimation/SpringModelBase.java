package com.hihonor.dynamicanimation;

/**
 * A damped spring of unit mass pulling a value towards its end value.
 */
public class SpringModelBase {
    /**
     * Smallest distance from the end that still counts as moving.
     */
    public static final float DEFAULT_VALUE_THRESHOLD = 0.001f;

    private static final float VELOCITY_THRESHOLD_MULTIPLIER = 62.5f;

    private static final float STEP_SECONDS = 0.001f;

    private float mStiffness;

    private float mDamping;

    private float mValueThreshold = DEFAULT_VALUE_THRESHOLD;

    public SpringModelBase(float stiffness, float damping) {
        mStiffness = stiffness;
        mDamping = damping;
    }

    public float getStiffness() {
        return mStiffness;
    }

    public SpringModelBase setStiffness(float stiffness) {
        mStiffness = stiffness;
        return this;
    }

    public float getDamping() {
        return mDamping;
    }

    public SpringModelBase setDamping(float damping) {
        mDamping = damping;
        return this;
    }

    public SpringModelBase setValueThreshold(float threshold) {
        mValueThreshold = Math.abs(threshold);
        return this;
    }

    /**
     * Moves a value and velocity on by some time.
     *
     * @param state value and velocity, updated in place
     * @param end end value
     * @param seconds time to move on
     */
    public void step(float[] state, float end, float seconds) {
        float remaining = seconds;
        while (remaining > 0f) {
            float dt = Math.min(STEP_SECONDS, remaining);
            float acceleration = -mStiffness * (state[0] - end) - mDamping * state[1];
            state[1] += acceleration * dt;
            state[0] += state[1] * dt;
            remaining -= dt;
        }
    }

    /**
     * @return whether a value and velocity count as resting at the end
     */
    public boolean isAtEquilibrium(float value, float velocity, float end) {
        return Math.abs(value - end) < mValueThreshold
                && Math.abs(velocity) < mValueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
    }
}
