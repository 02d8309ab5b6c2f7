/*
 * Describes one item's place on a launcher grid: a GridCellIndex holding container, screen and
 * cell coordinate, an optional View, and a span width and height. Position getters and setters
 * delegate to the index, and setters return this so calls can be chained. Equality and hashing use
 * the index and spans but not the view, and positionInRectForm turns the cell into a Rect whose
 * right and bottom edges are exclusive.
 */
package com.hihonor.android.launcher.model.bean;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.plugin.launcher.IGridCell;

import java.util.Locale;
import java.util.Objects;

/**
 * A entity to get position and span from table.
 *
 * <p>Getter {@link #getContainer()}/{@link #getCellX()}/{@link #getCellY()} read from the cell index.
 */
@PluginDependClass
public class GridCell implements IGridCell {
    public GridCellIndex mCellIndex;
    public View mCell;
    public int mSpanX;
    public int mSpanY;

    public GridCell() {
        this(new GridCellIndex(), null, 0, 0);
    }

    /**
     * Constructor
     *
     * @param cellIndex cell index, a new default index is used when null
     * @param cell cell view
     * @param spanX span x
     * @param spanY span y
     */
    public GridCell(@NonNull GridCellIndex cellIndex, @Nullable View cell, int spanX, int spanY) {
        // The parameter is annotated non-null but is still checked; a null falls back to an index
        // whose container, screen id and coordinates are all -1.
        if (cellIndex == null) {
            mCellIndex = new GridCellIndex();
        } else {
            mCellIndex = cellIndex;
        }
        mCell = cell;
        mSpanX = spanX;
        mSpanY = spanY;
    }

    /**
     * Constructor for db-table position, spans stay zero.
     */
    public GridCell(long container, long screenId, int cellX, int cellY) {
        // Spans are left at their int default of 0, so isSpanValueValid returns false until
        // setSpanX and setSpanY are called.
        mCellIndex = new GridCellIndex(container, screenId, cellX, cellY);
        mCell = null;
    }

    public GridCell(int cellX, int cellY, @NonNull Spans spans) {
        // Container and screen id stay -1; only the coordinate and the spans taken from the Spans
        // object are set.
        this(new GridCellIndex().setCellX(cellX).setCellY(cellY), null, spans.getSpanX(), spans.getSpanY());
    }

    /**
     * Cell coordinate with a 1x1 span.
     */
    public GridCell(int cellX, int cellY) {
        this(cellX, cellY, new Spans(1, 1));
    }

    /**
     * Copy index, cell and spans from other.
     *
     * @param other {@link GridCell}
     */
    public void copyFromOther(@NonNull GridCell other) {
        if (other == null) {
            return;
        }
        // Values are copied into this cell's own index object, so the two cells keep separate
        // indexes, while the view reference is shared.
        mCellIndex.copyFromOther(other.getCellIndex());
        mCell = other.mCell;
        mSpanX = other.mSpanX;
        mSpanY = other.mSpanY;
    }

    @Override
    public GridCell setCell(View cell) {
        this.mCell = cell;
        return this;
    }

    @NonNull
    public GridCellIndex getCellIndex() {
        return mCellIndex;
    }

    /**
     * Batch set cell coordinates.
     *
     * <p>Caller is responsible for checking params effectiveness.
     */
    public GridCell setCellCoord(int cellX, int cellY) {
        // No range check is made, so negative or off-grid values are stored as given.
        mCellIndex.setCellX(cellX).setCellY(cellY);
        return this;
    }

    @Nullable
    public View getCell() {
        return mCell;
    }

    public GridCell setSpanX(int spanX) {
        this.mSpanX = spanX;
        return this;
    }

    @Override
    public int getSpanX() {
        return mSpanX;
    }

    /**
     * Note: {#getCellX()} + getSpanX as right border
     *
     * @return Rect coordinate-position
     */
    public Rect positionInRectForm() {
        // Right and bottom are one past the last covered cell: cell (2, 1) with spans 2 x 3 gives
        // Rect(2, 1, 4, 4).
        return new Rect(mCellIndex.getCellX(), mCellIndex.getCellY(),
                mCellIndex.getCellX() + mSpanX, mCellIndex.getCellY() + mSpanY);
    }

    public GridCell setSpanY(int spanY) {
        this.mSpanY = spanY;
        return this;
    }

    @Override
    public int getSpanY() {
        return mSpanY;
    }

    public long getContainer() {
        return mCellIndex.getContainer();
    }

    public GridCell setContainer(long container) {
        mCellIndex.setContainer(container);
        return this;
    }

    public long getScreenId() {
        return mCellIndex.getScreenId();
    }

    public GridCell setScreenId(long screenId) {
        mCellIndex.setScreenId(screenId);
        return this;
    }

    public GridCell setCellX(int cellX) {
        mCellIndex.setCellX(cellX);
        return this;
    }

    @Override
    public int getCellX() {
        return mCellIndex.getCellX();
    }

    public GridCell setCellY(int cellY) {
        mCellIndex.setCellY(cellY);
        return this;
    }

    @Override
    public int getCellY() {
        return mCellIndex.getCellY();
    }

    public boolean isSpanValueValid() {
        return mSpanX > 0 && mSpanY > 0;
    }

    public boolean isMoreThanOneCell() {
        return mSpanX > 1 || mSpanY > 1;
    }

    /**
     * A 0 x 0 span, as left by the db-table constructor, is neither more than one cell nor one
     * cell.
     */
    public boolean isOneCell() {
        return mSpanX == 1 && mSpanY == 1;
    }

    /**
     * Note: mCell member don't compare.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || this.getClass() != other.getClass()) {
            return false;
        }

        GridCell otherGridCell = (GridCell) other;
        // GridCellIndex equality checks container, screen id and coordinates only, so differences
        // in screen index or global index do not affect the result.
        return mSpanX == otherGridCell.mSpanX && mSpanY == otherGridCell.mSpanY
                && mCellIndex.equals(otherGridCell.mCellIndex);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mCellIndex, mSpanX, mSpanY);
    }

    @Override
    public String toString() {
        // mCellIndex is public and can be set to null after construction; this guard returns fixed
        // text instead of throwing.
        if (mCellIndex == null) {
            return "Invalid index.";
        }
        return String.format(Locale.ENGLISH, "CellIndex:%s Spans(%d, %d)",
                mCellIndex.toString(), mSpanX, mSpanY);
    }
}
