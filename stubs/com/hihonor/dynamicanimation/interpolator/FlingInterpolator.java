/*
 * Stand-in for the animation library's FlingInterpolator
 * (com.hihonor.dynamicanimation.interpolator): a fling whose velocity decays under friction,
 * v(t) = v0 * e^(-friction * 4.2 * t), until it drops below the visible-change threshold.
 */
package com.hihonor.dynamicanimation.interpolator;

public class FlingInterpolator extends PhysicalInterpolatorBase<FlingInterpolator> {
    /** Friction 1 slows the velocity by e^-4.2 a second. */
    private static final float FRICTION_SCALE = 4.2f;

    /** A fling moves pixels: one pixel is the smallest visible change. */
    private static final float PIXEL_VALUE_THRESHOLD = 1.0f;

    private final FlingModel mModel;

    /**
     * @param initVelocity start velocity, per second
     * @param friction friction, larger stops sooner
     */
    public FlingInterpolator(float initVelocity, float friction) {
        mModel = new FlingModel(initVelocity, friction * FRICTION_SCALE);
        setValueThreshold(PIXEL_VALUE_THRESHOLD);
    }

    @Override
    public PhysicalModel getModel() {
        return mModel;
    }

    /**
     * @return the distance the fling covers until it stops, signed like the start velocity
     */
    @Override
    public float getEndOffset() {
        return mModel.getPosition(getDuration() / 1000.0f);
    }

    @Override
    protected float computeSettleTime() {
        float velocityThreshold = mValueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
        float speed = Math.abs(mModel.mVelocity);
        if (speed <= velocityThreshold || mModel.mDecay <= 0.0f) {
            return 0.0f;
        }
        return (float) (Math.log(speed / velocityThreshold) / mModel.mDecay);
    }

    static final class FlingModel extends PhysicalModel {
        final float mVelocity;
        final float mDecay;

        FlingModel(float velocity, float decay) {
            mVelocity = velocity;
            mDecay = decay;
        }

        @Override
        public float getPosition(float time) {
            if (mDecay <= 0.0f) {
                return mVelocity * time;
            }
            return (float) (mVelocity / mDecay * (1.0 - Math.exp(-mDecay * time)));
        }

        @Override
        public float getVelocity(float time) {
            return (float) (mVelocity * Math.exp(-mDecay * time));
        }
    }
}
