/*
 * Holds an integer lower and upper bound, can be copied from another pair, and clamps values into
 * that range with filterValue; toString prints the bounds with a fixed locale.
 */
package com.hihonor.android.launcher.utils.define;

import java.util.Locale;

/**
 * 功能描述:保存最大，最小值的类
 */
public class MinMaxPair {
    public int mMin = 0;
    public int mMax = 0;

    public MinMaxPair(MinMaxPair p) {
        this(p.mMin, p.mMax);
    }

    public MinMaxPair(int min, int max) {
        mMin = min;
        mMax = max;
    }

    public int getMin() {
        return mMin;
    }

    public int getMax() {
        return mMax;
    }

    /**
     * @param value 传入的值
     * @return 过滤后的值。即, 传入的值如果超过最大值或小最小值, 那么会返回最大或最小值
     */
    public int filterValue(int value) {
        if (value > mMax) {
            value = mMax;
        }

        // The minimum is checked after the maximum, so if mMin exceeds mMax every value comes back
        // as mMin; e.g. bounds (10, 5) turn 7 into 10.
        if (value < mMin) {
            value = mMin;
        }

        return value;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "MinMax(%d->%d)", mMin, mMax);
    }
}
