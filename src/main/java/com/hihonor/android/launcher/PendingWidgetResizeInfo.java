package com.hihonor.android.launcher;

/**
 * this is info for pending widget resize
 */
public class PendingWidgetResizeInfo {
    public boolean mIsAutoResize = false;
    /**
     * -1 marks a span that has not been set; resetDefault restores these values.
     */
    public int mTempSpanX = -1;
    public int mTempSpanY = -1;

    public PendingWidgetResizeInfo() {
        resetDefault();
    }

    /**
     * Final because the constructor calls it, and an override would run before subclass fields are
     * initialised.
     */
    public final void resetDefault() {
        mIsAutoResize = false;
        mTempSpanX = -1;
        mTempSpanY = -1;
    }

    public void setWidgetResizeInfo(PendingWidgetResizeInfo widgetResizeInfo) {
        // A null source resets this info to the defaults instead of throwing.
        if (widgetResizeInfo == null) {
            resetDefault();
        } else {
            mIsAutoResize = widgetResizeInfo.mIsAutoResize;
            mTempSpanX = widgetResizeInfo.mTempSpanX;
            mTempSpanY = widgetResizeInfo.mTempSpanY;
        }
    }

    /**
     * set widget resize info
     *
     * @param isAutoResize whether the widget is resized automatically
     * @param tempSpanX temporary span in x
     * @param tempSpanY temporary span in y
     */
    public void setWidgetResizeInfo(boolean isAutoResize, int tempSpanX, int tempSpanY) {
        mIsAutoResize = isAutoResize;
        mTempSpanX = tempSpanX;
        mTempSpanY = tempSpanY;
    }

    public boolean isAutoResize() {
        return mIsAutoResize;
    }

    public int getTempSpanX() {
        return mTempSpanX;
    }

    public int getTempSpanY() {
        return mTempSpanY;
    }

}
