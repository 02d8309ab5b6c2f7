/*
 * Stand-in for the physical-animation library's PressTilt (com.hihonor.animation.physical.press):
 * tilts a view towards the point pressed on it, the way a plate on a pivot gives under a finger.
 * The press point's offset from the view's centre, relative to the moment coefficient, sets the
 * tilt (at most the max degree); the view springs to each new tilt and back to flat on reset().
 */
package com.hihonor.animation.physical.press;

import android.animation.ValueAnimator;
import android.view.View;

import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

public class PressTilt {
    private static final long DEFAULT_DURATION = 250L;

    private final View mTarget;
    private final PressParams mSetting = new PressParams();
    private final int[] mLocation = new int[2];
    private long mDuration = DEFAULT_DURATION;
    private float mCenterX;
    private float mCenterY;
    private ValueAnimator mAnimator;

    public PressTilt(View target) {
        mTarget = target;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public PressParams getSetting() {
        return mSetting;
    }

    /**
     * Starts a press: takes the view's centre on screen as the pivot and stops a running tilt.
     */
    public void init() {
        cancel();
        mTarget.getLocationOnScreen(mLocation);
        mCenterX = mLocation[0] + mTarget.getWidth() / 2.0f;
        mCenterY = mLocation[1] + mTarget.getHeight() / 2.0f;
    }

    /**
     * Tilts towards a press point given in screen coordinates.
     */
    public void addMovement(float rawX, float rawY) {
        // A press right of the centre pushes the right edge away (rotation about the y axis), a
        // press below it pushes the bottom edge away (rotation about the x axis).
        float rotationY = tiltFor(rawX - mCenterX);
        float rotationX = -tiltFor(rawY - mCenterY);
        animateTo(rotationX, rotationY);
    }

    /**
     * Ends the press: the view springs back flat.
     */
    public void reset() {
        animateTo(0.0f, 0.0f);
    }

    private float tiltFor(float offset) {
        float lever = Math.max(mSetting.getMomentCoeffi(), 1.0f);
        float ratio = Math.max(-1.0f, Math.min(1.0f, offset / lever));
        return ratio * mSetting.getMaxDegree();
    }

    private void animateTo(float rotationX, float rotationY) {
        cancel();
        final float fromX = mTarget.getRotationX();
        final float fromY = mTarget.getRotationY();
        if (fromX == rotationX && fromY == rotationY) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAnimator.setDuration(mDuration);
        mAnimator.setInterpolator(new SpringInterpolator(mSetting.getStiffness(), mSetting.getDamping()));
        mAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            mTarget.setRotationX(fromX + (rotationX - fromX) * fraction);
            mTarget.setRotationY(fromY + (rotationY - fromY) * fraction);
        });
        mAnimator.start();
    }

    private void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
