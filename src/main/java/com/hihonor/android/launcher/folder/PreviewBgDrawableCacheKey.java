/*
 * Value key for the folder preview background cache: seven public fields set once in the
 * constructor, with equals and hashCode both covering every field, so two keys built from the same
 * values find the same cached drawable.
 */
package com.hihonor.android.launcher.folder;

import java.util.Objects;

public class PreviewBgDrawableCacheKey {
    /**
     * Receives the blurColor passed to getCacheKey.
     */
    public int nightMode;

    public int mCellWidth;

    public int mCellHeight;

    public int mCellX;

    public int mCellY;

    /**
     * -1 for workspace cells; for hotseat cells it is the hotseat cell count, or 0 when there is
     * no hotseat.
     */
    public int mHotseatCount;

    public boolean mIsSecondColumn;

    public PreviewBgDrawableCacheKey(int nightMode, int cellWidth, int cellHeight, int cellX, int cellY,
                                     int hotseatCount, boolean isSecondColumn) {
        this.nightMode = nightMode;
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mCellX = cellX;
        mCellY = cellY;
        mHotseatCount = hotseatCount;
        mIsSecondColumn = isSecondColumn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses the exact class rather than instanceof, so a subclass instance never equals a key
        // of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PreviewBgDrawableCacheKey key = (PreviewBgDrawableCacheKey) o;
        return nightMode == key.nightMode
                && mCellWidth == key.mCellWidth
                && mCellHeight == key.mCellHeight
                && mCellX == key.mCellX
                && mCellY == key.mCellY
                && mHotseatCount == key.mHotseatCount
                && mIsSecondColumn == key.mIsSecondColumn;
    }

    @Override
    public int hashCode() {
        return Objects.hash(nightMode, mCellWidth, mCellHeight, mCellX, mCellY, mHotseatCount, mIsSecondColumn);
    }
}
