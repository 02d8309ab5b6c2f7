/*
 * Moves a value along a slowing-down model. start() records the starting value, and each frame
 * adds up elapsed seconds and sets the value to the start plus the model's offset at that time.
 * The animation stops once the model reports equilibrium.
 */
package com.hihonor.dynamicanimation;

/**
 * An animation that plays a slowing-down model from the value it starts at.
 *
 * @param <T> the model
 */
public class BaseDecelerateAnimation<T extends FlingModelBase> extends DynamicAnimation {
    private static final float MILLIS_PER_SECOND = 1000f;

    protected T mModel;

    private float mStartValue;

    private float mElapsedSeconds;

    public <K> BaseDecelerateAnimation(K object, FloatPropertyCompat<K> property, T model) {
        super(object, property);
        mModel = model;
    }

    public T getmModel() {
        return mModel;
    }

    @Override
    public void start() {
        // Only a fresh start resets the base value and the clock; calling start() while running
        // keeps the time already played.
        if (!isRunning()) {
            mStartValue = mValue;
            mElapsedSeconds = 0f;
        }
        super.start();
    }

    @Override
    boolean updateValueAndVelocity(long deltaMillis) {
        // Converts the frame time to seconds; for example, a 16 ms frame adds 0.016.
        mElapsedSeconds += deltaMillis / MILLIS_PER_SECOND;
        mValue = mStartValue + mModel.getPosition(mElapsedSeconds);
        mVelocity = mModel.getVelocity(mElapsedSeconds);
        if (mModel.isAtEquilibrium(mElapsedSeconds)) {
            // The velocity is forced to 0 so the animation ends at rest, and returning true ends
            // it.
            mVelocity = 0f;
            return true;
        }
        return false;
    }
}
