package com.hihonor.android.launcher;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.layout.model.CellLayoutInfo;

import java.util.HashMap;

/**
 * zoompagedviewcelllayout.
 * A page that holds its items in a single children layout sized from the cell layout info.
 *
 */
public class ZoomPagedViewCellLayout extends ViewGroup implements Page {
    /**
     * Layout holding the items of this page.
     */
    public ZoomPagedViewCellLayoutChildren mChildren;

    /**
     * Cell grid info of this page.
     */
    public CellLayoutInfo mLayoutInfo = new CellLayoutInfo(0, 0);

    public final int[] mTempXY = new int[2];

    public HashMap<ZoomPagedViewCellLayout.LayoutParams, ObjectAnimator> mReorderAnimators =
            new HashMap<LayoutParams, ObjectAnimator>();

    /**
     * Constructor of ZoomPagedViewCellLayout.
     *
     * @param context The context
     * @param attrs The attributes
     * @param defStyle The default style
     */
    public ZoomPagedViewCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // This page never asks its children to be drawn from their drawing caches.
        setAlwaysDrawnWithCacheEnabled(false);
    }

    /**
     * Constructor of ZoomPagedViewCellLayout.
     *
     * @param context The context
     */
    public ZoomPagedViewCellLayout(Context context) {
        this(context, null);
    }

    public ZoomPagedViewCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Applies the alpha to the children layout only.
     * @param alpha the alpha value
     */
    @Override
    public void setAlpha(float alpha){
        // super.setAlpha is not called, so this view's own alpha stays unchanged.
        mChildren.setAlpha(alpha);
    }

    /**
     * destroy hardware layers.
     */
    public void destroyHardwareLayers() {
        mChildren.destroyHardwareLayer();
    }

    /**
     * Cancel long press.
     */
    @Override
    public void cancelLongPress() {
        // Only direct children are reached here. Items inside mChildren are left to that layout.
        super.cancelLongPress();

        // Cancel long press for all children
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.cancelLongPress();
        }
    }

    @Override
    public void removeAllViewsOnPage() {
        mChildren.removeAllViews();
        // Hardware layers are destroyed after the items are removed.
        destroyHardwareLayers();
    }

    /**
     * get rid of the view at given index on the current page.
     * @param index remove view at index
     */
    @Override
    public void removeViewOnPageAt(int index) {
        // Page indices refer to the items in mChildren, not to the direct children of this view.
        mChildren.removeViewAt(index);
    }

    @Override
    public int getPageChildCount() {
        return mChildren.getChildCount();
    }

    /**
     * getChildrenLayout.
     * @return mChildren mChildren
     */
    public ZoomPagedViewCellLayoutChildren getChildrenLayout() {
        return mChildren;
    }

    /**
     * @return child at the index given.
     */
    @Override
    public View getChildOnPageAt(int i) {
        return mChildren.getChildAt(i);
    }

    /**
     * @return  index at child view.
     */
    @Override
    public int indexOfChildOnPage(View v) {
        return mChildren.indexOfChild(v);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize =  MeasureSpec.getSize(heightMeasureSpec);

        // UNSPECIFIED on either axis is rejected with a warning, and no child is measured.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            Logger.warn("PagedViewCellLayout", "CellLayout cannot have UNSPECIFIED dimensions");
            return;
        }

        // An AT_MOST width replaces both width and height with grid size plus padding, whatever
        // the height mode. For example, a whole width of 1000 with 20 px padding on each side
        // gives 1040.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            widthSpecSize = getPaddingLeft() + getPaddingRight() + mLayoutInfo.getWholeWidth();
            heightSpecSize = getPaddingTop() + getPaddingBottom() + mLayoutInfo.getWholeHeight();
            setMeasuredDimension(widthSpecSize, heightSpecSize);
        }


        // Each child gets exactly the padded content area. Continuing the example, 1040 minus 40
        // gives 1000.
        int childWidthSize = widthSpecSize - getPaddingLeft() - getPaddingRight();
        int childHeightSize = heightSpecSize - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);

        final int childCount = getChildCount();
        for (int j = 0; j < childCount; j++) {
            final View child = getChildAt(j);

            int childWidthMeasureSpec = childWidthSpec;
            int childHeightMeasureSpec = childHeightSpec;

            if (MeasureSpec.getMode(childWidthMeasureSpec) != MeasureSpec.UNSPECIFIED
                    && MeasureSpec.getMode(childHeightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    /**
     * gets layout info.
     *
     * @return layout gotten
     */
    @NonNull
    public CellLayoutInfo getCellLayoutInfo() {
        return mLayoutInfo;
    }

    /**
     * gets content width.
     *
     * @return content width.
     */
    public int getContentWidth() {
        // Unlike getContentHeight, this includes horizontal padding.
        return getWidthBeforeFirstLayout() + getPaddingLeft() + getPaddingRight();
    }

    public int getContentHeight() {
        return mLayoutInfo.getWholeHeight(false);
    }

    /**
     * Returns the width given by the layout info.
     *
     * @return  getWidthBeforeFirstLayout.
     */
    public int getWidthBeforeFirstLayout() {
        return mLayoutInfo.getWholeWidth(false);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Every child fills the area inside the padding, in coordinates relative to this view.
            child.layout(getPaddingLeft(), getPaddingTop(),
                    right - left - getPaddingRight(), bottom - top - getPaddingBottom());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touchFlag = super.onTouchEvent(ev);
        int count = getPageChildCount();

        // With no items, the base class result is returned unchanged.
        if (count > 0) {
            int ignoreBottom = getChildOnPageAt(count - 1).getBottom();
            // Rows in use, rounded up. For example, 7 items in 4 columns give 2 rows.
            int numTotalRows = (int) Math.ceil((float) getPageChildCount() / mLayoutInfo.getCellNumX());
            // When the grid has rows left unused, the touch area reaches half a cell below the
            // last item.
            if (numTotalRows < mLayoutInfo.getCellNumY()) {
                ignoreBottom += (int) mLayoutInfo.getCellHeight() / 2;
            }

            // A touch below that line is reported as unhandled unless the base class already
            // handled it.
            if (touchFlag || ev.getY() < ignoreBottom) {
                touchFlag = true;
            } else {
                touchFlag = false;
            }
        }
        return touchFlag;
    }

    /**
     * set drawing cache enabled.
     * @param enabled whether we enable this cache
     */
    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        mChildren.setChildrenDrawingCacheEnabled(enabled);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // All children must carry this class's LayoutParams. Other params are converted by the
        // next methods.
        return new ZoomPagedViewCellLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ZoomPagedViewCellLayout.LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ZoomPagedViewCellLayout.LayoutParams(p);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * LayoutParams.
     *
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * Whether size and position of the item follow the grid.
         */
        public boolean isLockedToGrid = true;

        /**
         * Horizontal pixel position of the item.
         */
        @ViewDebug.ExportedProperty
        public int x;

        /**
         * Vertical pixel position of the item.
         */
        @ViewDebug.ExportedProperty
        public int y;

        /**
         * Number of cells occupied horizontally by this item.
         */
        @ViewDebug.ExportedProperty
        public int cellHSpan = 1;

        /**
         * Number of cells occupied vertically by this item.
         */
        @ViewDebug.ExportedProperty
        public int cellVSpan = 1;

        /**
         * Horizontal cell position of the item.
         */
        @ViewDebug.ExportedProperty
        public int cellX;

        /**
         * Vertical cell position of the item.
         */
        @ViewDebug.ExportedProperty
        public int cellY;

        /**
         * Computes size and position of the item from the cell layout info.
         *
         * @param cellLayoutInfo  cell layout info.
         * @param hStartPadding horizontal start padding, used on large screens
         * @param vStartPadding vertical start padding, used on large screens
         */
        public void setup(@NonNull CellLayoutInfo cellLayoutInfo,
                   int hStartPadding,
                   int vStartPadding) {
            // A null info leaves the params unchanged.
            if (cellLayoutInfo == null) {
                Logger.warn("PagedViewCellLayout", "Setup with null layout info.");
                return;
            }
            // Unlocked items keep their size and position as set.
            if (isLockedToGrid) {
                // Size is the span's whole size minus margins. Position is the cell index times
                // the cell step plus the margin. For example, cellX 2 with a step of 100 and a
                // left margin of 5 gives x = 205.
                width = cellLayoutInfo.getWholeWidth(cellHSpan) - leftMargin - rightMargin;
                height = cellLayoutInfo.getWholeHeight(cellVSpan) - topMargin - bottomMargin;
                x = cellX * cellLayoutInfo.getCellWidthWithGap() + leftMargin;
                y = cellY * cellLayoutInfo.getCellHeightWithGap() + topMargin;
                // Start padding is added only on large screens.
                if (LauncherApplication.isScreenLarge()) {
                    x += hStartPadding;
                    y += vStartPadding;
                }
            }
        }

        @Override
        public String toString() {
            // Format is (cellX, cellY, cellHSpan, cellVSpan).
            return "(" + this.cellX + ", " + this.cellY + ", " + this.cellHSpan + ", " + this.cellVSpan + ")";
        }

        /**
         * Creates params that match the parent in both dimensions.
         */
        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
