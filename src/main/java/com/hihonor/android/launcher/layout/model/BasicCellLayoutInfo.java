/*
 * Describes a grid of cells: column and row counts, cell width and height as floats, and
 * horizontal, middle and edit-mode offsets. Setters return this so values can be chained, e.g. new
 * BasicCellLayoutInfo(4, 6).setCellWidth(180).setCellHeight(220). Subclasses add gaps, paddings or
 * a hotseat height on top of these fields.
 */
package com.hihonor.android.launcher.layout.model;

import java.util.Locale;

public class BasicCellLayoutInfo {
    public int mCellNumX;

    public int mCellNumY;

    public float mCellWidth;

    public float mCellHeight;

    public float mHorizonPadding;

    public float mEditModeOffset;

    public float mHorizonMiddlePadding;

    /**
     * Only the counts are set here; sizes, paddings and offsets stay 0 until their setters run.
     */
    public BasicCellLayoutInfo(int cellNumX, int cellNumY) {
        mCellNumX = cellNumX;
        mCellNumY = cellNumY;
    }

    public float getHorizonPadding() {
        return mHorizonPadding;
    }

    public float getEditModeOffset() {
        return mEditModeOffset;
    }

    public float getHorizonMiddlePadding() {
        return mHorizonMiddlePadding;
    }

    public BasicCellLayoutInfo setHorizonPadding(float horizonPadding) {
        this.mHorizonPadding = horizonPadding;
        return this;
    }

    public BasicCellLayoutInfo setEditModeOffset(float editModeOffset) {
        this.mEditModeOffset = editModeOffset;
        return this;
    }

    public BasicCellLayoutInfo setHorizonMiddlePadding(float horizonMiddlePadding) {
        this.mHorizonMiddlePadding = horizonMiddlePadding;
        return this;
    }

    public int getCellNumX() {
        return mCellNumX;
    }

    public BasicCellLayoutInfo setCellNumX(int cellNumX) {
        this.mCellNumX = cellNumX;
        return this;
    }

    public int getCellNumY() {
        return mCellNumY;
    }

    public BasicCellLayoutInfo setCellNumY(int cellNumY) {
        this.mCellNumY = cellNumY;
        return this;
    }

    /**
     * Multiplies columns by rows, e.g. 4 x 6 gives 24. Nothing checks for zero or negative counts,
     * so a 0 count gives 0.
     */
    public int getCellCountPerPage() {
        return mCellNumX * mCellNumY;
    }

    public float getCellWidth() {
        return mCellWidth;
    }

    public BasicCellLayoutInfo setCellWidth(float cellWidth) {
        this.mCellWidth = cellWidth;
        return this;
    }

    public float getCellHeight() {
        return mCellHeight;
    }

    public BasicCellLayoutInfo setCellHeight(float cellHeight) {
        this.mCellHeight = cellHeight;
        return this;
    }

    @Override
    public String toString() {
        // Locale.ROOT keeps a dot as the decimal mark, giving e.g. "Cell(4 x 6), CellSize(180.00,
        // 220.50)".
        return String.format(Locale.ROOT, "Cell(%d x %d), CellSize(%.2f, %.2f)",
                mCellNumX, mCellNumY, mCellWidth, mCellHeight);
    }
}
