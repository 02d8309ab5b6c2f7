/*
 * Places children on a fixed grid of cells. The setters store the cell size, the gaps and the
 * column and row counts, and each one requests a new layout. onMeasure sizes every child to its
 * span and sizes the container to the full grid plus padding; onLayout then puts each child at the
 * top-left of its cell. Every child must carry CellLayout.LayoutParams, or the casts in measure
 * and layout throw.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plain grid of icons and widgets, used where the home screen is drawn without its pages, as in
 * the grid preview: each child sits at the cell of its CellLayout.LayoutParams.
 */
public class BaseIconAndWidgetContainer extends ViewGroup {
    private int mCellWidth;
    private int mCellHeight;
    private int mWidthGap;
    private int mHeightGap;
    /**
     * The counts start at 1, so a container whose counts are never set still measures as one cell.
     */
    private int mMaxCellXcount = 1;
    private int mMaxCellYcount = 1;

    public BaseIconAndWidgetContainer(Context context) {
        this(context, null);
    }

    public BaseIconAndWidgetContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIconAndWidgetContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCellDimensions(int cellWidth, int cellHeight, int widthGap, int heightGap) {
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mWidthGap = widthGap;
        mHeightGap = heightGap;
        requestLayout();
    }

    public int getMaxCellXcount() {
        return mMaxCellXcount;
    }

    public void setMaxCellXcount(int count) {
        mMaxCellXcount = count;
        requestLayout();
    }

    public int getMaxCellYcount() {
        return mMaxCellYcount;
    }

    public void setMaxCellYcount(int count) {
        mMaxCellYcount = count;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // Each child is measured exactly to its span, e.g. cell width 100, gap 10 and span 3
            // give 3*100 + 2*10 = 320.
            child.measure(MeasureSpec.makeMeasureSpec(spanSize(mCellWidth, mWidthGap, lp.cellHSpan),
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(spanSize(mCellHeight, mHeightGap,
                    lp.cellVSpan), MeasureSpec.EXACTLY));
        }
        // The container asks for the full grid plus padding; resolveSize lets an EXACTLY spec win
        // and an AT_MOST spec cap it.
        int width = spanSize(mCellWidth, mWidthGap, mMaxCellXcount) + getPaddingLeft() + getPaddingRight();
        int height = spanSize(mCellHeight, mHeightGap, mMaxCellYcount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // One column steps by cell plus gap: cellX 2 with width 100, gap 10 and left padding 8
            // gives 8 + 2*110 = 228. Columns always count from the left edge.
            int x = getPaddingLeft() + lp.cellX * (mCellWidth + mWidthGap);
            int y = getPaddingTop() + lp.cellY * (mCellHeight + mHeightGap);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    private static int spanSize(int cellSize, int gap, int span) {
        // A span of zero or less gives 0 rather than a size reduced by a negative gap term.
        return span <= 0 ? 0 : span * cellSize + (span - 1) * gap;
    }
}
