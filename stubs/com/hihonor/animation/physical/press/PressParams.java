/*
 * Stand-in for the physical-animation library's PressParams (com.hihonor.animation.physical.press):
 * the settings of a press tilt. The tilt moves on a spring of the given stiffness and damping;
 * a press momentCoeffi pixels or more from the view's centre tilts it by maxDegree.
 */
package com.hihonor.animation.physical.press;

public class PressParams {
    private float mStiffness = 228.0f;
    private float mDamping = 30.0f;
    private float mMomentCoeffi = 500.0f;
    private float mMaxDegree = 3.5f;

    public float getStiffness() {
        return mStiffness;
    }

    public void setStiffness(float stiffness) {
        mStiffness = stiffness;
    }

    public float getDamping() {
        return mDamping;
    }

    public void setDamping(float damping) {
        mDamping = damping;
    }

    public float getMomentCoeffi() {
        return mMomentCoeffi;
    }

    public void setMomentCoeffi(float momentCoeffi) {
        mMomentCoeffi = momentCoeffi;
    }

    public float getMaxDegree() {
        return mMaxDegree;
    }

    public void setMaxDegree(float maxDegree) {
        mMaxDegree = maxDegree;
    }
}
