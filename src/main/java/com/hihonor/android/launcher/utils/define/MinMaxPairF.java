/*
 * Float minimum and maximum pair; getDiff returns max minus min, which is negative when the
 * minimum is larger.
 */
package com.hihonor.android.launcher.utils.define;

public class MinMaxPairF {
    public float mMax;
    public float mMin;

    public MinMaxPairF(float min, float max) {
        mMax = max;
        mMin = min;
    }

    public float getDiff() {
        return mMax - mMin;
    }

    public float getMin() {
        return mMin;
    }

    public float getMax() {
        return mMax;
    }
}
