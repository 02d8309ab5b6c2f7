/*
 * Lays children out on a fixed grid of equal cells. The column and row counts are read once from
 * the application's simple folder or simple workspace settings, depending on the hosting context.
 * Each child carries a LayoutParams with its cell and span; onMeasure sizes the child from its
 * span and onLayout places it from its cell, centring the grid horizontally. addViewToCellLayout
 * and removeView keep a per-cell occupancy table in step with the children. Until
 * setCellDimensions gives a cell size and gaps, the grid measures as its padding alone.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;

/**
 * One page of the simple UI workspace or folder: a grid of equal cells, each child placed by its
 * LayoutParams cell and span.
 */
public class SimpleCellLayout extends ViewGroup {
    /**
     * Column count, at least 1 even when the configured count is zero or negative.
     */
    private final int mCountX;

    private final int mCountY;

    /**
     * Occupancy per cell, indexed [x][y]; it is sized once, so its bounds always match the counts.
     */
    private final boolean[][] mOccupied;

    /**
     * Cell size and gaps are in pixels and stay zero until setCellDimensions is called.
     */
    private int mCellWidth;

    private int mCellHeight;

    private int mWidthGap;

    private int mHeightGap;

    public SimpleCellLayout(Context context) {
        this(context, null);
    }

    public SimpleCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Pages of the other-apps folder use the folder's grid, those of the home the workspace's.
        boolean isFolder = context instanceof SimpleFolder;
        // Math.max keeps the grid at least 1 by 1, so the table and the (count - 1) gap terms
        // below never go negative.
        mCountX = Math.max(1, isFolder ? LauncherApplication.getSimpleFolderCellCountX()
                : LauncherApplication.getSimpleWorkspaceCellCountX());
        mCountY = Math.max(1, isFolder ? LauncherApplication.getSimpleFolderCellCountY()
                : LauncherApplication.getSimpleWorkspaceCellCountY());
        mOccupied = new boolean[mCountX][mCountY];
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    /**
     * Sets the cell size and the gaps between cells, in pixels.
     */
    public void setCellDimensions(int cellWidth, int cellHeight, int widthGap, int heightGap) {
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mWidthGap = widthGap;
        mHeightGap = heightGap;
        requestLayout();
    }

    public void setOccupied(int cellX, int cellY) {
        setOccupied(cellX, cellY, true);
    }

    public void setOccupied(int cellX, int cellY, boolean occupied) {
        // Cells outside the grid are silently ignored, which lets callers pass spans that run off
        // the edge.
        if (cellX >= 0 && cellX < mCountX && cellY >= 0 && cellY < mCountY) {
            mOccupied[cellX][cellY] = occupied;
        }
    }

    public void enableHardwareLayers() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * @return the child whose cell span covers (cellX, cellY), or null
     */
    public View getChildAt(int cellX, int cellY) {
        // Scans children in index order and returns the first whose span rectangle holds the cell.
        // Span ends are exclusive, so a child at (1, 0) with span 2 covers columns 1 and 2.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.cellX <= cellX && cellX < lp.cellX + lp.cellHSpan
                    && lp.cellY <= cellY && cellY < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    /**
     * Adds the child at its cell. A cell outside the grid is refused.
     *
     * @return whether the child was added
     */
    public boolean addViewToCellLayout(View child, int index, LayoutParams params, boolean markCells) {
        // Only the origin cell is checked, not the far edge of the span, and with isLockedToGrid
        // false no check is made at all. On a 4-column grid cellX 4 is refused, while cellX 3 with
        // span 2 is accepted.
        if (params.isLockedToGrid && (params.cellX < 0 || params.cellX > mCountX - 1
                || params.cellY < 0 || params.cellY > mCountY - 1)) {
            Logger.warn("SimpleCellLayout addViewToCellLayout: cell out of grid " + params.cellX + "," + params.cellY);
            return false;
        }
        // A negative span means the whole grid: with 4 columns, cellHSpan -1 becomes 4.
        if (params.cellHSpan < 0) {
            params.cellHSpan = mCountX;
        }
        if (params.cellVSpan < 0) {
            params.cellVSpan = mCountY;
        }
        addView(child, index, params);
        if (markCells) {
            // Marking stops at the grid edge and setOccupied drops negative cells, so a span
            // running past the grid marks only its cells inside it.
            for (int x = params.cellX; x < params.cellX + params.cellHSpan && x < mCountX; x++) {
                for (int y = params.cellY; y < params.cellY + params.cellVSpan && y < mCountY; y++) {
                    setOccupied(x, y);
                }
            }
        }
        return true;
    }

    @Override
    public void removeView(View view) {
        // Views whose params are of another type leave the occupancy table untouched.
        LayoutParams lp = (view.getLayoutParams() instanceof LayoutParams) ? (LayoutParams) view.getLayoutParams()
                : null;
        super.removeView(view);
        if (lp != null) {
            // Starting at 0 and stopping at the count clamps the freed rectangle to the grid.
            for (int x = Math.max(0, lp.cellX); x < lp.cellX + lp.cellHSpan && x < mCountX; x++) {
                for (int y = Math.max(0, lp.cellY); y < lp.cellY + lp.cellVSpan && y < mCountY; y++) {
                    setOccupied(x, y, false);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural size is the cells plus the gaps between them: 4 columns of 100 px with 10 px
        // gaps give 400 + 30 = 430 px, plus padding.
        int width = getPaddingLeft() + getPaddingRight() + mCountX * mCellWidth + (mCountX - 1) * mWidthGap;
        int height = getPaddingTop() + getPaddingBottom() + mCountY * mCellHeight + (mCountY - 1) * mHeightGap;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Each child is forced to exactly the size of its span; a 2-column span on that grid
            // is 2 * 100 + 10 = 210 px. Math.max guards span 0, which would otherwise give minus
            // one gap.
            int childWidth = lp.cellHSpan * mCellWidth + (lp.cellHSpan - 1) * mWidthGap;
            int childHeight = lp.cellVSpan * mCellHeight + (lp.cellVSpan - 1) * mHeightGap;
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY));
        }
        // resolveSize lets an exact or smaller parent spec override the natural size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The grid stands in the middle of the width left between the paddings.
        int offsetX = (r - l - getPaddingLeft() - getPaddingRight() - mCountX * mCellWidth
                - (mCountX - 1) * mWidthGap) / 2;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // With 500 px between the paddings and a 430 px grid, offsetX is 35. A grid wider than
            // the space gives a negative offset and overflows both sides equally. Rows are not
            // centred: the first row starts right under the top padding.
            int left = getPaddingLeft() + offsetX + lp.cellX * (mCellWidth + mWidthGap);
            int top = getPaddingTop() + lp.cellY * (mCellHeight + mHeightGap);
            // Children are placed at their measured size, so the span sizing from onMeasure
            // carries through to layout.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without cell params land at cell (0, 0) with a 1 by 1 span.
        return new LayoutParams(0, 0, 1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Any incoming params, including their size, are replaced by that same default.
        return new LayoutParams(0, 0, 1, 1);
    }

    /**
     * Cell position and span of a child.
     */
    public class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;

        public int cellY;

        /**
         * Columns covered by the child; a negative value becomes the full column count once the
         * child is added through addViewToCellLayout.
         */
        public int cellHSpan;

        public int cellVSpan;

        /**
         * False frees the view from the grid checks.
         */
        public boolean isLockedToGrid = true;

        /**
         * The class is inner, not static, so params are built from a SimpleCellLayout instance.
         * The MATCH_PARENT size is never read, since this layout sizes children from their spans.
         */
        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }
}
