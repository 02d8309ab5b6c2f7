/*
 * Holds a mutable pair of column and row counts for a layout item. Setters and adders change this
 * same instance and return it, so calls can be chained. The pair counts as valid only when both
 * counts are at least one.
 */
package com.hihonor.android.launcher.layout.model;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.utils.DataProcessUtil;

import java.util.Locale;

@PluginDependClass
public class Spans {
    public int mSpanX;
    public int mSpanY;

    /**
     * Starts at 0 by 0, which isValid reports as invalid until both spans are set to 1 or more.
     */
    public Spans() {
        this(0, 0);
    }

    public Spans(int spanX, int spanY) {
        mSpanX = spanX;
        mSpanY = spanY;
    }

    public int getSpanX() {
        return mSpanX;
    }

    /**
     * Passes the stored column span and the given bound to DataProcessUtil.getMinValue and returns
     * its result; the field itself is left unchanged.
     */
    public int getSpanX(int minSpanX) {
        return DataProcessUtil.getMinValue(mSpanX, minSpanX);
    }

    public Spans setSpanX(int spanX) {
        mSpanX = spanX;
        return this;
    }

    public Spans addSpanX(int spanX) {
        mSpanX += spanX;
        return this;
    }

    public int getSpanY() {
        return mSpanY;
    }

    public int getSpanY(int minSpanY) {
        return DataProcessUtil.getMinValue(mSpanY, minSpanY);
    }

    public Spans setSpanY(int spanY) {
        mSpanY = spanY;
        return this;
    }

    public Spans addSpanY(int spanY) {
        mSpanY += spanY;
        return this;
    }

    public int[] toArrays() {
        return new int[] {
                getSpanX(),
                getSpanY(),
        };
    }

    public boolean isValid() {
        return mSpanX >= 1 && mSpanY >= 1;
    }

    @Override
    public String toString() {
        // Locale.ROOT keeps the digits in the output independent of the device locale.
        return String.format(Locale.ROOT, "Span(%d, %d)", mSpanX, mSpanY);
    }
}
