/*
 * Adds four integer paddings to the basic grid description. Its setters are chainable and return
 * this class type, and toString appends the paddings after the parent's text.
 */
package com.hihonor.android.launcher.layout.model;

import java.util.Locale;

public class CellLayoutInfoWithPadding extends BasicCellLayoutInfo {
    public int mPaddingLeft;

    public int mPaddingRight;

    public int mPaddingTop;

    public int mPaddingBottom;

    /**
     * All four paddings start at 0.
     */
    public CellLayoutInfoWithPadding(int cellX, int cellY) {
        super(cellX, cellY);
    }

    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    /**
     * The return type is this class, so chaining from a subclass instance loses the subclass type
     * unless the result is cast.
     */
    public CellLayoutInfoWithPadding setPaddingLeft(int paddingLeft) {
        this.mPaddingLeft = paddingLeft;
        return this;
    }

    public int getPaddingRight() {
        return mPaddingRight;
    }

    public CellLayoutInfoWithPadding setPaddingRight(int paddingRight) {
        this.mPaddingRight = paddingRight;
        return this;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    public CellLayoutInfoWithPadding setPaddingTop(int paddingTop) {
        this.mPaddingTop = paddingTop;
        return this;
    }

    public int getPaddingBottom() {
        return mPaddingBottom;
    }

    public CellLayoutInfoWithPadding setPaddingBottom(int paddingBottom) {
        this.mPaddingBottom = paddingBottom;
        return this;
    }

    @Override
    public String toString() {
        // Prints in left, top, right, bottom order, not in field order, e.g. "Padding(l:10, t:0,
        // r:10, b:5)".
        return String.format(Locale.ROOT, "%s, Padding(l:%d, t:%d, r:%d, b:%d)", super.toString(), mPaddingLeft, mPaddingTop,
                mPaddingRight, mPaddingBottom);
    }
}
