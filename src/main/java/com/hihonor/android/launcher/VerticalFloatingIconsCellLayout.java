/*
 * Lays out a floating-icons page as one vertical column, one child per row, with mCellCountY rows
 * per page. updateLayoutParams assigns each child its row and sizes mRectAreas to childCount + 1.
 * onMeasure spreads leftover height as row gaps and stores mHeightGapFloat, which onLayout then
 * uses to place children and fill mRectAreas. indexOfArea maps a point to a slot through those
 * rects: each icon's rect runs from the previous icon's midpoint to its own midpoint, and a final
 * rect covers the space below the last icon. When a page holds fewer icons than rows, measureChild
 * and onLayout center the stack vertically by the same offset. addOrRemoveBlankViewToParent keeps
 * the parent panel's page count at ceil(icons / rows) by adding or removing hidden placeholder
 * views.
 */
package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;

public class VerticalFloatingIconsCellLayout extends FloatingIconsCellLayout {
    /**
     * Rows per page; the default of 4 is replaced in the constructor by CellNumCalculator's value.
     */
    public int mCellCountY = 4;
    public Launcher mLauncher;
    /**
     * Exact per-row gap set in onMeasure and read in onLayout and in onMeasure's height total.
     */
    public float mHeightGapFloat;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public VerticalFloatingIconsCellLayout(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 属性集
     */
    public VerticalFloatingIconsCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 属性集
     * @param defStyle 默认样式
     */
    public VerticalFloatingIconsCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context);
        // The context must be a Launcher, or this cast throws.
        mLauncher = (Launcher) context;
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(mLauncher);
        // get floating-cell width and height
        mLayoutInfo.setCellWidth((int) mLauncher.getDeviceProfile().getDeviceResource().getDockHeight());
        mLayoutInfo.setCellHeight((int) cellNumCalculator.getCellHeight());
        mCellCountY = cellNumCalculator.getCellNumY();
    }

    @Override
    @SuppressLint("AvoidMax/Min")
    public void addOrRemoveBlankViewToParent(boolean increase) {
        FloatingIconsPanel floatingIconsPanel = (FloatingIconsPanel) getParent();
        int count = floatingIconsPanel.getIconsCnt();
        int position = floatingIconsPanel.getCurrentPage();
        int temp;
        int diff;
        // Pages needed for the icon count. For example, 9 icons with 4 rows gives ceil(2.25) = 3.
        temp = (int) Math.ceil((double) count / mCellCountY);
        diff = floatingIconsPanel.getChildCount();
        int deltaCount = temp - diff;
        if (!increase) {
            // On removal the sign flips, and a non-positive delta runs no iterations. For example,
            // 4 pages with 3 needed removes one.
            deltaCount = diff - temp;
        }
        for (int i = 0; i < deltaCount; i++) {
            if (increase) {
                View view = new View(getContext());
                view.setVisibility(View.GONE);
                floatingIconsPanel.addView(view);
            } else {
                // At least one page always remains. If the removed page was the current one, the
                // panel snaps to the page before it.
                if (diff > 1) {
                    floatingIconsPanel.removeViewAt(diff - 1);
                    if (position == diff - 1) {
                        floatingIconsPanel.snapToPage(Math.max(0, diff - 2));
                    }
                    // diff tracks the live child count, so each iteration removes the new last
                    // page.
                    diff--;
                }
            }
        }
        floatingIconsPanel.flashScrollingIndicatorWhenNeeded();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout is skipped entirely while the panel's hide animation runs.
        if (mLauncher.getFloatingIconsPanel().isInvisibleAnimating()) {
            return;
        }
        int iconCount = getChildCount();
        int wholeHeight = mLayoutInfo.getWholeHeight(mCellCountY);
        int left = getPaddingLeft();
        int bottom = 0;
        for (int i = 0; i < iconCount; i++) {
            View child = getChildAt(i);
            int top;
            // For example, with 4 rows and 2 icons, the offset is half of wholeHeight(4) minus
            // wholeHeight(2), so the pair sits in the middle.
            if (iconCount < mCellCountY) {
                // fewer icons than cells: center them vertically
                int realWholeHeight = mLayoutInfo.getWholeHeight(iconCount);
                int extraHeight = (wholeHeight - realWholeHeight) / 2;
                top = extraHeight;
            } else {
                top = 0;
            }
            // Uses the float gap times i, so rounding error does not accumulate across rows.
            top += (int) mLayoutInfo.getCellHeight() * i + (int) (i * mHeightGapFloat) + getPaddingTop();
            child.layout(left, top, left + (int) mLayoutInfo.getCellWidth(), top + (int) mLayoutInfo.getCellHeight());

            Rect rect = mRectAreas.get(i);
            // The rect ends at the child's vertical middle and starts at the previous child's
            // middle (0 for the first). A point in the upper half of icon i maps to index i, and a
            // point in its lower half maps to i + 1.
            int rectTop = top + ((int) mLayoutInfo.getCellHeight()) / 2;
            rect.set(left, bottom, left + (int) mLayoutInfo.getCellWidth(), rectTop);
            bottom = rectTop;
        }

        if (iconCount > 0) {
            // For example, with 4 rows, 6 icons gives rest 2, and a full page of 4 gives rest 4
            // rather than 0. The trailing rect spans rest plain cell heights without gaps.
            int rest = (mCellCountY - iconCount % mCellCountY);
            // Relies on updateLayoutParams having made mRectAreas hold at least iconCount + 1
            // entries.
            Rect rect = mRectAreas.get(iconCount);
            rect.set(left, bottom, left + (int) mLayoutInfo.getCellWidth(), bottom + (rest * (int) mLayoutInfo.getCellHeight()));
        }
    }

    @Override
    public void updateLayoutParams() {
        int childCount = getChildCount();
        if (childCount <= 0) {
            mRectAreas.clear();
            return;
        }
        int listSize = mRectAreas.size();
        // Sizes the list to childCount + 1 so onLayout can fill the trailing area.
        for (int i = 0; i <= childCount - listSize; i++) {
            mRectAreas.add(new Rect());
        }
        // Trims any excess so the size is exactly childCount + 1.
        while (mRectAreas.size() > childCount + 1) {
            mRectAreas.remove(mRectAreas.size() - 1);
        }

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams == null) {
                view.setLayoutParams(new CellLayout.LayoutParams(0, i, 1, 1));
            } else {
                // Every child sits in column 0 at a row equal to its index, with a 1x1 span.
                layoutParams.cellX = 0;
                layoutParams.cellY = i;
                layoutParams.cellHSpan = 1;
                layoutParams.cellVSpan = 1;
            }
        }
    }

    @Override
    public int indexOfArea(int x, int y) {
        int size = mRectAreas.size();
        for (int i = 0; i < size; i++) {
            Rect rect = mRectAreas.get(i);
            // Rect.contains excludes the bottom edge, so a point on a shared midpoint belongs to
            // the lower slot. A point outside every rect yields -1.
            if (rect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void measureChild(View child) {
        int widthMeasureSpec;
        int heightMeasureSpec;
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();

        lp.useTmpCoords = false;
        lp.cellX = 0;
        // The child's row is its index, matching updateLayoutParams.
        lp.cellY = indexOfChild(child);

        // set x,y,width,height only
        if (getParent().getParent() instanceof Workspace) {
            // Inside a Workspace, setup receives the home edit-mode icon height instead of 0.
            lp.setup(mLayoutInfo, DimensResource.getHomeIconHeightInEditMode(), 0);
        } else {
            lp.setup(mLayoutInfo, 0, 0);
        }
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        child.measure(widthMeasureSpec, heightMeasureSpec);

        int iconCount = getChildCount();
        if (iconCount < mCellCountY) {
            // set lp y again in measure phase to center the icons vertically
            int horizontalMidGap = (mLayoutInfo.getWholeHeight(mCellCountY) - mLayoutInfo.getWholeHeight(iconCount)) / 2;
            lp.y += horizontalMidGap;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 0;
        int heightSize = 0;

        int iconCount = getChildCount();
        // An empty page defers to the superclass measurement.
        if (iconCount <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The gaps can only be spread from an exact height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            Logger.warn("ShortcutAndWidgetContainer ", "onMeasure. height mode illegal.");
            return;
        }

        int totalHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int heightPadding = getPaddingTop() + getPaddingBottom();

        // calculate height
        int realRemaining = totalHeight - heightPadding;
        int whole = mCellCountY * (int) mLayoutInfo.getCellHeight();
        if (realRemaining > whole) {
            int extraHeight = realRemaining - whole;
            int dy = mCellCountY - 1;
            // Leftover height is split over the mCellCountY - 1 gaps between rows. For example, 4
            // rows of 100 in 460 available gives 60 extra and a gap of 20. The int gap truncates,
            // while the float keeps the exact value.
            mLayoutInfo.setHeightGap(extraHeight / dy);
            mHeightGapFloat = (float) (extraHeight * 1.0 / dy * 1.0);
        } else {
            mLayoutInfo.setHeightGap(0);
            mHeightGapFloat = 0;
        }

        // update vertical-gap of pages
        PagedView pagedView = mLauncher.getFloatingIconsPanel();
        if (pagedView != null) {
            // Pages in the panel are spaced by the same integer gap as the rows.
            pagedView.setPageSpacing(mLayoutInfo.getHeightGap());
        }

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) mLayoutInfo.getCellWidth(), MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) mLayoutInfo.getCellHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < iconCount; i++) {
            View child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        // calculate width
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (modeW != MeasureSpec.EXACTLY) {
            // A non-exact width shrinks to a single cell width.
            widthSize = (int) mLayoutInfo.getCellWidth();
        }

        // calculate height
        if (iconCount > mCellCountY) {
            // When icons exceed the row count, the height is the full stack. For example, 6 icons
            // of 100 with a gap of 20 and no padding gives 600 + 100 = 700.
            heightSize = (int) mLayoutInfo.getCellHeight() * iconCount
                    + (int) (mHeightGapFloat * (iconCount - 1)) + heightPadding;
        } else {
            heightSize = totalHeight;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public int getCountCellX() {
        return mCellCountY;
    }
}
