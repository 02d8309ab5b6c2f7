/*
 * Holds spring and paging tuning values as public mutable fields with built-in defaults. Most
 * fields have getters, but only the four stiffness and damping values have setters; any other
 * field can only be changed by writing it directly.
 */
package com.hihonor.android.launcher.animutils;

/**
 * Spring animation settings.
 */
public class SpringSettings {

    public float mSkbPageThreshold = 0.4f;

    public float mSkbPageVelocity = 10f;

    public float mSkbDampRatio = 80f;

    public float mSkbStiffness = 500f;

    public float mSkbOverDamping = 50f;

    public float mSkbOverStiffness = 300f;

    public float mSkbVpc = 20f;

    public float mSkbMaxVelocity = 40000f;

    public float mSkbDelay = 0f;

    public float mSkbTransferDampingK = 0f;

    public float mSkbTransferStiffnessK = -10f;

    public float mValueThresHold = 0.25f;

    /**
     * mIsMultiPages, mSkbPageCount and mSkbDelay have no getter or setter here and are read or
     * written only as public fields.
     */
    public boolean mIsMultiPages = true;

    public int mSkbPageCount = 0;


    public SpringSettings() {
    }

    public float getSkbStiffness() {
        return mSkbStiffness;
    }

    public float getSkbDampRatio() {
        return mSkbDampRatio;
    }

    public float getSkbPageThreshold() {
        return mSkbPageThreshold;
    }

    public float getSkbPageVelocity() {
        return mSkbPageVelocity;
    }

    public float getSkbVpc() {
        return mSkbVpc;
    }

    public float getSkbMaxVelocity() {
        return mSkbMaxVelocity;
    }

    public float getSkbOverStiffness() {
        return mSkbOverStiffness;
    }

    public float getSkbOverDamping() {
        return mSkbOverDamping;
    }

    public float getSkbTransferDampingK() {
        return mSkbTransferDampingK;
    }

    public float getSkbTransferStiffnessK() {
        return mSkbTransferStiffnessK;
    }

    public float getValueThresHold() {
        return mValueThresHold;
    }

    public void setSkbDampRatio(float dampRatio) {
        mSkbDampRatio = dampRatio;
    }

    public void setSkbStiffness(float stiffness) {
        mSkbStiffness = stiffness;
    }

    /**
     * The parameter is named dampRatio but is stored as the over-damping value, not in
     * mSkbDampRatio.
     */
    public void setSkbOverDamping(float dampRatio) {
        mSkbOverDamping = dampRatio;
    }

    public void setSkbOverStiffness(float stiffness) {
        mSkbOverStiffness = stiffness;
    }

    /**
     * Reports only the four settable spring values, with each label appended straight after the
     * previous number and no separators; the defaults give
     * damping:80.0stiff:500.0overdamping:50.0overstiff:300.0.
     */
    @Override
    public String toString() {
        // 128 is only the initial capacity; the builder grows if the text is longer.
        final int stringInitLength = 128;
        StringBuilder stringBuilder = new StringBuilder(stringInitLength);
        stringBuilder.append("damping:")
                .append(mSkbDampRatio)
                .append("stiff:")
                .append(mSkbStiffness)
                .append("overdamping:")
                .append(mSkbOverDamping)
                .append("overstiff:")
                .append(mSkbOverStiffness);
        return stringBuilder.toString();
    }

}
