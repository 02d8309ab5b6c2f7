package com.hihonor.android.launcher.layout.model;

import java.util.Locale;

public class CellLayoutInfo extends CellLayoutInfoWithPadding {
    public int mWidthGap;

    public int mHeightGap;

    /**
     * Constructor.
     *
     * @param cellW cell width
     * @param cellH cell height
     * @param wGap  width gap
     * @param hGap  height gap
     */
    public CellLayoutInfo(float cellW, float cellH, int wGap, int hGap) {
        // Grid counts start at 0, so whole-size getters that use mCellNumX or mCellNumY return 0
        // until the counts are set.
        super(0, 0);
        this.mCellWidth = cellW;
        this.mCellHeight = cellH;
        this.mWidthGap = wGap;
        this.mHeightGap = hGap;
    }

    public CellLayoutInfo(int cellX, int cellY) {
        super(cellX, cellY);
    }

    public int getWidthGap() {
        return mWidthGap;
    }

    public CellLayoutInfo setWidthGap(int widthGap) {
        this.mWidthGap = widthGap;
        return this;
    }

    public int getHeightGap() {
        return mHeightGap;
    }

    public CellLayoutInfo setHeightGap(int heightGap) {
        this.mHeightGap = heightGap;
        return this;
    }

    /**
     * Set cell size and gap size.
     *
     * @param cellW cell width
     * @param cellH cell height
     * @param wGap  width gap
     * @param hGap  height gap
     */
    public void setDims(int cellW, int cellH, int wGap, int hGap) {
        // Widens to float and uses the float overload.
        setDims((float) cellW, (float) cellH, wGap, hGap);
    }

    /**
     * Set cell size and gap size.
     *
     * @param cellW cell width
     * @param cellH cell height
     * @param wGap  width gap
     * @param hGap  height gap
     */
    public void setDims(float cellW, float cellH, int wGap, int hGap) {
        this.mCellWidth = cellW;
        this.mCellHeight = cellH;
        this.mWidthGap = wGap;
        this.mHeightGap = hGap;
    }

    /**
     * Get the whole width of the layout.
     *
     * @param cellX cell count in the horizon direction
     * @return layout width
     */
    public int getWholeWidth(int cellX) {
        // Cell width is truncated to int first, e.g. width 80.7, 4 cells, gap 10 gives 80*4 + 3*10
        // = 350.
        return getWholeWidth(cellX, (int) mCellWidth, mWidthGap);
    }

    public int getWholeWidthNoGap() {
        // Leaves out every gap: cells only.
        return getWholeWidth(mCellNumX, (int) mCellWidth, 0);
    }

    public int getWholeWidth(boolean withGap) {
        if (withGap) {
            return getWholeWidth(mCellNumX);
        } else {
            // A positive gap is still added here. Only a negative gap is replaced by 0.
            return getWholeWidth(mCellNumX, (int) mCellWidth, mWidthGap <= 0 ? 0 : mWidthGap);
        }
    }

    public int getWholeWidth() {
        return getWholeWidth(true);
    }

    /**
     * Get the whole height of the layout.
     *
     * @param cellY cell count in the vertical direction
     * @return layout height
     */
    public int getWholeHeight(int cellY) {
        return getWholeHeight(cellY, (int) mCellHeight, mHeightGap);
    }

    public int getWholeHeightNoGap() {
        // Leaves out every gap: cells only.
        return getWholeHeight(mCellNumY, (int) mCellHeight, 0);
    }

    public int getWholeHeight(boolean withGap) {
        if (withGap) {
            return getWholeHeight(mCellNumY);
        } else {
            // A positive gap is still added here. Only a negative gap is replaced by 0.
            return getWholeHeight(mCellNumY, (int) mCellHeight, mHeightGap <= 0 ? 0 : mHeightGap);
        }
    }

    public int getWholeHeight() {
        return getWholeHeight(true);
    }

    public static int getWholeHeight(int cellYCount, int mCellHeight, int mHeightGap) {
        return getCustomSideLength(cellYCount, mCellHeight, mHeightGap);
    }

    /**
     * Get unit width include the gap.
     *
     * @return cell width with gap
     */
    public int getCellWidthWithGap() {
        // Cell width is truncated before the gap is added.
        return (int) mCellWidth + mWidthGap;
    }

    /**
     * Get unit height include the gap.
     *
     * @return cell height with gap
     */
    public int getCellHeightWithGap() {
        return (int) mCellHeight + mHeightGap;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s, Gap(%d, %d)", super.toString(), mWidthGap, mHeightGap);
    }

    /**
     * Get the length of one side of a line or column with cell count.
     *
     * @param cellCount cell count
     * @param cellSize  height or width of a single cell
     * @param gapSize   height or width of the gap
     * @return side length of the custom layout with gap if exist
     */
    public static int getCustomSideLength(int cellCount, int cellSize, int gapSize) {
        // A count of zero or less gives 0 whatever the sizes. Otherwise it is n cells plus n-1
        // gaps, e.g. 4 cells of 100 with gap 8 give 424.
        if (cellCount <= 0) {
            return 0;
        }
        return cellSize * cellCount + (cellCount - 1) * gapSize;
    }

    public static int getWholeWidth(int cellXCount, int mCellWidth, int mWidthGap) {
        // Same formula and zero-count rule as getCustomSideLength.
        if (cellXCount <= 0) {
            return 0;
        }
        return mCellWidth * cellXCount + (cellXCount - 1) * mWidthGap;
    }
}
