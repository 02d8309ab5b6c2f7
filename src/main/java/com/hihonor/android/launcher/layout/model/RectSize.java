package com.hihonor.android.launcher.layout.model;

import com.hihonor.android.launcher.utils.DataProcessUtil;

public class RectSize {
    public int mWidth;

    public int mHeight;

    public RectSize() {
        // The default 0x0 size fails isRectLegal.
        this(0, 0);
    }

    public RectSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public RectSize setHeight(int height) {
        this.mHeight = height;
        return this;
    }

    public int getWidth() {
        return mWidth;
    }

    public RectSize setWidth(int width) {
        this.mWidth = width;
        return this;
    }

    /**
     * Check if it is a valid rectangle size.
     *
     * @return false if the rectangle side is less than or equal to 0, otherwise true
     */
    public boolean isRectLegal() {
        return mWidth > 0 && mHeight > 0;
    }

    public int getSmallSide() {
        // Returns the shorter side, whichever of width or height it is.
        return DataProcessUtil.getMinValue(mHeight, mWidth);
    }
}
