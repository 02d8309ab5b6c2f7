package com.hihonor.android.launcher.quickstep.anim;

/**
 * The physical values of a spring animation.
 */
public class SpringAnimatorParams {
    private final float mMass;

    private final float mDamping;

    private final float mStiffness;

    /**
     * @param mass the mass moved
     * @param damping the damping coefficient
     * @param stiffness the spring's stiffness
     */
    public SpringAnimatorParams(float mass, float damping, float stiffness) {
        mMass = mass;
        mDamping = damping;
        mStiffness = stiffness;
    }

    public float getMass() {
        return mMass;
    }

    public float getDamping() {
        return mDamping;
    }

    public float getStiffness() {
        return mStiffness;
    }
}
