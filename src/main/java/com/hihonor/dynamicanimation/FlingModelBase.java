package com.hihonor.dynamicanimation;

/**
 * A fling slowed by friction: the velocity falls off exponentially, so the value moves
 * initVelocity / friction in all.
 */
public class FlingModelBase {
    private static final float VELOCITY_THRESHOLD_MULTIPLIER = 62.5f;

    private float mInitVelocity;

    private float mFriction;

    private float mValueThreshold = SpringModelBase.DEFAULT_VALUE_THRESHOLD;

    public FlingModelBase(float initVelocity, float friction) {
        mInitVelocity = initVelocity;
        mFriction = friction;
    }

    public FlingModelBase setInitVelocity(float initVelocity) {
        mInitVelocity = initVelocity;
        return this;
    }

    public FlingModelBase setFriction(float friction) {
        mFriction = friction;
        return this;
    }

    public FlingModelBase setValueThreshold(float threshold) {
        mValueThreshold = Math.abs(threshold);
        return this;
    }

    /**
     * Throws when the friction cannot stop the fling.
     */
    public void sanityCheck() {
        if (mFriction <= 0f) {
            throw new IllegalArgumentException("friction must be positive: " + mFriction);
        }
    }

    /**
     * @param seconds time since the start
     * @return distance moved since the start
     */
    public float getPosition(float seconds) {
        return mInitVelocity / mFriction * (1f - (float) Math.exp(-mFriction * seconds));
    }

    /**
     * @param seconds time since the start
     * @return velocity at that time
     */
    public float getVelocity(float seconds) {
        return mInitVelocity * (float) Math.exp(-mFriction * seconds);
    }

    /**
     * @return whether the fling has as good as stopped
     */
    public boolean isAtEquilibrium(float seconds) {
        return Math.abs(getVelocity(seconds)) < mValueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
    }
}
