package com.hihonor.dynamicanimation;

/**
 * A value moved by a damped spring towards an end value. endToPosition moves the end (and gives
 * a velocity) while the spring runs, so a running spring turns smoothly to the new end.
 */
public class HWSpringAnimation extends DynamicAnimation {
    private static final float MILLIS_PER_SECOND = 1000f;

    private final SpringModelBase mModel;

    private final float[] mState = new float[2];

    private float mStartValue;

    private float mEndValue;

    /**
     * A spring of a plain value.
     */
    public HWSpringAnimation(float stiffness, float damping) {
        mModel = new SpringModelBase(stiffness, damping);
    }

    public <K> HWSpringAnimation(K object, FloatPropertyCompat<K> property, float stiffness, float damping,
            float startValue, float endValue, float velocity) {
        super(object, property);
        mModel = new SpringModelBase(stiffness, damping);
        mStartValue = startValue;
        mEndValue = endValue;
        mValue = startValue;
        mVelocity = velocity;
    }

    public SpringModelBase getSpringModel() {
        return mModel;
    }

    public float getStartValue() {
        return mStartValue;
    }

    public float getEndValue() {
        return mEndValue;
    }

    /**
     * Springs from the current value to a new end.
     *
     * @param endValue new end
     * @param velocity velocity to start with
     */
    public void endToPosition(float endValue, float velocity) {
        mStartValue = mValue;
        mEndValue = endValue;
        mVelocity = velocity;
        start();
    }

    @Override
    public DynamicAnimation setValueThreshold(float threshold) {
        mModel.setValueThreshold(threshold);
        return super.setValueThreshold(threshold);
    }

    @Override
    boolean updateValueAndVelocity(long deltaMillis) {
        mState[0] = mValue;
        mState[1] = mVelocity;
        mModel.step(mState, mEndValue, deltaMillis / MILLIS_PER_SECOND);
        mValue = mState[0];
        mVelocity = mState[1];
        if (mModel.isAtEquilibrium(mValue, mVelocity, mEndValue)) {
            mValue = mEndValue;
            mVelocity = 0f;
            return true;
        }
        return false;
    }
}
