package com.hihonor.android.launcher.model.bean;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.Objects;

/**
 * Cell position index entity used for position comparison in the screen.
 */
public class GridCellIndex {
    public long mContainer;
    public long mScreenId;
    public int mCellX;
    public int mCellY;
    public int mScreenIndex;
    /**
     * No constructor sets this, so it stays 0 until copied in through setFromOther.
     */
    public int mGlobalIndex;

    public GridCellIndex(int cellX, int cellY) {
        this(-1L, -1L, cellX, cellY);
    }

    /**
     * -1 marks an unset container, screen and coordinate; isCellValid treats a -1 coordinate as
     * invalid.
     */
    public GridCellIndex() {
        this(-1L, -1L, -1, -1);
    }

    public GridCellIndex(long container, long screenId, int cellX, int cellY) {
        this(container, screenId, cellX, cellY, -1);
    }

    /**
     * All fields constructor.
     *
     * @param container container
     * @param screenId screenId
     * @param cellX cellX
     * @param cellY cellY
     * @param screenIndex screenIndex
     */
    public GridCellIndex(long container, long screenId, int cellX, int cellY, int screenIndex) {
        mContainer = container;
        mScreenId = screenId;
        mCellX = cellX;
        mCellY = cellY;
        mScreenIndex = screenIndex;
    }

    /**
     * Copy a entity
     *
     * @param other {@link GridCellIndex}
     */
    public GridCellIndex(@NonNull GridCellIndex other) {
        // Copies everything but mGlobalIndex, which stays 0 in the copy; copyFromOther carries it
        // over.
        this(other.mContainer, other.mScreenId, other.mCellX, other.mCellY, other.mScreenIndex);
    }

    /**
     * Copy from other object, including {@link GridCellIndex#mGlobalIndex}.
     *
     * @param other {@link GridCellIndex}
     */
    public void copyFromOther(@NonNull GridCellIndex other) {
        if (other == null) {
            return;
        }
        setFromOther(other);
    }

    /**
     * other must be non-null; copyFromOther is the null-tolerant entry point.
     */
    public final void setFromOther(GridCellIndex other) {
        this.mContainer = other.mContainer;
        this.mScreenId = other.mScreenId;
        this.mCellX = other.mCellX;
        this.mCellY = other.mCellY;
        this.mScreenIndex = other.mScreenIndex;
        this.mGlobalIndex = other.mGlobalIndex;
    }

    public long getContainer() {
        return mContainer;
    }

    public GridCellIndex setContainer(long container) {
        this.mContainer = container;
        return this;
    }

    public long getScreenId() {
        return mScreenId;
    }

    public GridCellIndex setScreenId(long screenId) {
        this.mScreenId = screenId;
        return this;
    }

    public int getCellX() {
        return mCellX;
    }

    public GridCellIndex setCellX(int cellX) {
        mCellX = cellX;
        return this;
    }

    public int getCellY() {
        return mCellY;
    }

    public GridCellIndex setCellY(int cellY) {
        mCellY = cellY;
        return this;
    }

    /**
     * Get the screen index.
     *
     * @return screen index
     */
    public long getScreenIndex() {
        // The int field is widened to long, so every value fits.
        return mScreenIndex;
    }

    public GridCellIndex setScreenIndex(int screenIndex) {
        mScreenIndex = screenIndex;
        return this;
    }

    /**
     * Checks only the cell coordinate, valid when both values are greater than -1.
     *
     * @return cell coordinate valid or invalid.
     */
    public boolean isCellValid() {
        // -1 is the unset marker, and any other negative value fails as well.
        return mCellX > -1 && mCellY > -1;
    }

    /**
     * Format specify column screen cell coordinate values
     *
     * @param screenId screenId column
     * @param cellX cellX column
     * @param cellY cellY coordinate
     * @return (id:x,y)
     */
    public static String formatSimpleIndex(long screenId, int cellX, int cellY) {
        // Locale.ROOT keeps the digits ASCII; screen 3 with cell (1,2) gives "(3:1,2)".
        return String.format(Locale.ROOT, "(%d:%d,%d)", screenId, cellX, cellY);
    }

    /**
     * Simple coordinate text.
     *
     * @return (&lt;cellX&gt;,&lt;cellY&gt;)
     */
    public String getSimpleCoordinate() {
        return String.format(Locale.ROOT, "(%d,%d)", mCellX, mCellY);
    }

    /**
     * Compares container, screen id and cell coordinate.
     *
     * @param other {@link GridCellIndex}
     * @return Whether is the same position data object.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        GridCellIndex otherIndex = (GridCellIndex) other;
        // Screen index and global index are left out, so indexes differing only in those compare
        // equal; hashCode uses the same four fields.
        return mContainer == otherIndex.mContainer
                && mScreenId == otherIndex.mScreenId
                && mCellX == otherIndex.mCellX
                && mCellY == otherIndex.mCellY;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mContainer, mScreenId, mCellX, mCellY);
    }

    /**
     * Row-major offset within one page: with countX 4, cell (1,2) gives 4*2+1 = 9.
     */
    public static int calculateIndexInPage(int cellY, int cellX, int countX) {
        return countX * cellY + cellX;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "Container:%d, ScreenId:%d, ScreenIndex:%d, Cell(%d, %d)",
                mContainer, mScreenId, mScreenIndex, mCellX, mCellY);
    }
}
