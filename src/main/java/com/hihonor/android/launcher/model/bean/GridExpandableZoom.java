/*
 * Counts how many steps a zone has grown on each of its four sides, starting from zero. Each
 * expand call adds one to a side and returns this for chaining, and reset clears all four.
 */
package com.hihonor.android.launcher.model.bean;

import java.util.Locale;

/**
 * An entity to manager expandable.
 */
public class GridExpandableZoom {
    public int mTop;
    public int mLeft;
    public int mRight;
    public int mBottom;

    public GridExpandableZoom() {
        reset();
    }

    /**
     * Declared final, so the call from the constructor cannot reach an overriding version in a
     * subclass.
     */
    public final void reset() {
        mTop = 0;
        mLeft = 0;
        mRight = 0;
        mBottom = 0;
    }

    public int getVectorialTop() {
        // Top and left are also offered negated: after two expandTop calls getTop is 2 and
        // getVectorialTop is -2.
        return -mTop;
    }

    public int getTop() {
        return mTop;
    }

    public GridExpandableZoom expandTop() {
        mTop++;
        return this;
    }

    public int getVectorialLeft() {
        return -mLeft;
    }

    public int getLeft() {
        return mLeft;
    }

    public GridExpandableZoom expandLeft() {
        mLeft++;
        return this;
    }

    public int getRight() {
        return mRight;
    }

    public GridExpandableZoom expandRight() {
        mRight++;
        return this;
    }

    public int getBottom() {
        return mBottom;
    }

    public GridExpandableZoom expandBottom() {
        mBottom++;
        return this;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT,
                "Expandable(left:%d top:%d right:%d bottom:%d)", mLeft, mTop, mRight, mBottom);
    }
}
