/*
 * Stand-in for the animation library's SpringInterpolator
 * (com.hihonor.dynamicanimation.interpolator): a damped spring of unit mass that moves a value
 * from 0 to endPos, starting with the given velocity; the curve is the exact solution of
 * x'' = -stiffness * (x - endPos) - damping * x'.
 */
package com.hihonor.dynamicanimation.interpolator;

public class SpringInterpolator extends PhysicalInterpolatorBase<SpringInterpolator> {
    private static final float DEFAULT_END_POS = 1.0f;

    private final SpringModel mModel;

    public SpringInterpolator(float stiffness, float damping) {
        this(stiffness, damping, DEFAULT_END_POS);
    }

    public SpringInterpolator(float stiffness, float damping, float endPos) {
        this(stiffness, damping, endPos, 0.0f);
    }

    public SpringInterpolator(float stiffness, float damping, float endPos, float velocity) {
        this(stiffness, damping, endPos, velocity, DEFAULT_VALUE_THRESHOLD);
    }

    public SpringInterpolator(float stiffness, float damping, float endPos, float velocity,
            float valueThreshold) {
        mModel = new SpringModel(stiffness, damping, endPos, velocity);
        setValueThreshold(valueThreshold);
    }

    @Override
    public PhysicalModel getModel() {
        return mModel;
    }

    @Override
    public float getEndOffset() {
        return mModel.mEndPos;
    }

    @Override
    protected float computeSettleTime() {
        float velocityThreshold = mValueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
        float lastMoving = 0.0f;
        for (float t = 0.0f; t <= MAX_SETTLE_SECONDS; t += TIME_STEP_SECONDS) {
            if (Math.abs(mModel.getPosition(t) - mModel.mEndPos) > mValueThreshold
                    || Math.abs(mModel.getVelocity(t)) > velocityThreshold) {
                lastMoving = t;
            } else if (mModel.envelope(t) <= mValueThreshold) {
                // The decay bound is below the threshold, so no later swing can pass it again.
                break;
            }
        }
        return lastMoving;
    }

    /**
     * Displacement y = x - endPos of the spring: y(0) = -endPos, y'(0) = velocity.
     */
    static final class SpringModel extends PhysicalModel {
        final float mEndPos;

        private final double mY0;
        private final double mV0;
        private final double mOmega;
        private final double mZeta;

        SpringModel(float stiffness, float damping, float endPos, float velocity) {
            mEndPos = endPos;
            mY0 = -endPos;
            mV0 = velocity;
            mOmega = Math.sqrt(Math.max(stiffness, Float.MIN_VALUE));
            mZeta = damping / (2.0 * mOmega);
        }

        @Override
        public float getPosition(float time) {
            return (float) (mEndPos + displacement(time));
        }

        @Override
        public float getVelocity(float time) {
            double t = time;
            if (mZeta < 1.0) {
                double wd = mOmega * Math.sqrt(1.0 - mZeta * mZeta);
                double a = mY0;
                double b = (mV0 + mZeta * mOmega * mY0) / wd;
                double decay = Math.exp(-mZeta * mOmega * t);
                return (float) (decay * ((wd * b - mZeta * mOmega * a) * Math.cos(wd * t)
                        - (wd * a + mZeta * mOmega * b) * Math.sin(wd * t)));
            } else if (mZeta == 1.0) {
                double b = mV0 + mOmega * mY0;
                return (float) ((b - mOmega * (mY0 + b * t)) * Math.exp(-mOmega * t));
            } else {
                double root = Math.sqrt(mZeta * mZeta - 1.0);
                double r1 = -mOmega * (mZeta - root);
                double r2 = -mOmega * (mZeta + root);
                double c2 = (mV0 - r1 * mY0) / (r2 - r1);
                double c1 = mY0 - c2;
                return (float) (c1 * r1 * Math.exp(r1 * t) + c2 * r2 * Math.exp(r2 * t));
            }
        }

        private double displacement(double t) {
            if (mZeta < 1.0) {
                double wd = mOmega * Math.sqrt(1.0 - mZeta * mZeta);
                double b = (mV0 + mZeta * mOmega * mY0) / wd;
                return Math.exp(-mZeta * mOmega * t) * (mY0 * Math.cos(wd * t) + b * Math.sin(wd * t));
            } else if (mZeta == 1.0) {
                double b = mV0 + mOmega * mY0;
                return (mY0 + b * t) * Math.exp(-mOmega * t);
            } else {
                double root = Math.sqrt(mZeta * mZeta - 1.0);
                double r1 = -mOmega * (mZeta - root);
                double r2 = -mOmega * (mZeta + root);
                double c2 = (mV0 - r1 * mY0) / (r2 - r1);
                double c1 = mY0 - c2;
                return c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
            }
        }

        /**
         * Upper bound of |displacement| from time t on.
         */
        double envelope(double t) {
            if (mZeta < 1.0) {
                double wd = mOmega * Math.sqrt(1.0 - mZeta * mZeta);
                double b = (mV0 + mZeta * mOmega * mY0) / wd;
                return Math.hypot(mY0, b) * Math.exp(-mZeta * mOmega * t);
            }
            // Without oscillation the displacement no longer grows once it and the velocity are small.
            return Math.abs(displacement(t));
        }
    }
}
