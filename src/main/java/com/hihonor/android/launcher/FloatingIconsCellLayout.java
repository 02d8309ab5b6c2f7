/*
 * Lays out icons in one horizontal row inside a paged floating panel, and keeps the panel's page
 * count in step with the number of icons. Adding or removing a child first pads or trims the
 * parent's blank page views, then gives each child a one-cell slot by its index. Measuring spreads
 * leftover width as gaps between cells and passes that gap to the panel as page spacing. Layout
 * then places the children, centring them when there are fewer than a row's worth, and records hit
 * rectangles that indexOfArea searches. The rectangle list holds one more entry than there are
 * children, and onLayout depends on updateLayoutParams having sized it.
 */
package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;

import java.util.ArrayList;
import java.util.List;

public class FloatingIconsCellLayout extends ShortcutAndWidgetContainer {
    private static final int DEFAULT_COUNT_X = 4;
    /**
     * Cells per page; the constructor replaces the default with the calculator's column count.
     */
    public int mCellCountX = DEFAULT_COUNT_X;
    // Hit areas of the cells, plus one trailing area after the last child.
    public List<Rect> mRectAreas = new ArrayList<Rect>();
    public Launcher mLauncher;

    public FloatingIconsCellLayout(Context context) {
        this(context, null);
    }

    public FloatingIconsCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingIconsCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context);
        // The context must be a Launcher, or this cast throws ClassCastException.
        mLauncher = (Launcher) context;
        CellNumCalculator calculator = CellNumCalculator.getInstance(mLauncher);
        mLayoutInfo.setCellWidth(calculator.getCellWidth());
        mLayoutInfo.setCellHeight(getFloatingCellLayoutHeight(calculator));
        mCellCountX = calculator.getCellNumX();
    }

    @Override
    public void onViewAdded(View child) {
        // The parent's pages are adjusted and the children re-indexed before the superclass sees
        // the new child.
        addOrRemoveBlankViewToParent(true);
        updateLayoutParams();
        super.onViewAdded(child);
    }

    /**
     * add or remove a blank view to specify position
     * @param isAdded true: add; false: remove
     */
    @SuppressLint("AvoidMax/Min")
    public void addOrRemoveBlankViewToParent(boolean isAdded) {
        FloatingIconsPanel panel = (FloatingIconsPanel) getParent();
        int iconsCnt = panel.getIconsCnt();
        int currentIndex = panel.getCurrentPage();
        // Pages needed, rounded up: for example, 9 icons with 4 per page gives ceil(2.25) = 3.
        int maxPage = (int) Math.ceil(iconsCnt / (double) mCellCountX);
        // get this view's parent's child count. It may be different with icons.
        int pageCnt = panel.getChildCount();
        // A zero or negative diff skips the loop, so adding only creates missing pages and
        // removing only drops surplus ones.
        int diff = isAdded ? maxPage - pageCnt : pageCnt - maxPage;
        for (int i = 0; i < diff; i++) {
            if (isAdded) {
                // add blank view for specify paged position
                View view = new View(getContext());
                view.setVisibility(View.GONE);
                panel.addView(view);
            } else {
                // remove last paged
                if (pageCnt > 1) { // Must left a paged
                    panel.removeViewAt(pageCnt - 1);
                    if (currentIndex == pageCnt - 1) {
                        currentIndex = Math.max(0, pageCnt - 2);
                        panel.snapToPage(currentIndex);
                    }
                    pageCnt--;
                }
            }
        }
        panel.flashScrollingIndicatorWhenNeeded();
    }

    @Override
    public void onViewRemoved(View child) {
        addOrRemoveBlankViewToParent(false);
        updateLayoutParams();
        super.onViewRemoved(child);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLauncher.getFloatingIconsPanel().isInvisibleAnimating()) {
            return;
        }
        // Layout children from left to right.
        int childNum = getChildCount();
        int panelViewWidth = mLayoutInfo.getWholeWidth(mCellCountX);
        int left;
        int top;
        int offset = 0;
        left = 0;
        top = getPaddingTop();
        View child;
        Rect rect;
        for (int i = 0; i < childNum; i++) {
            child = getChildAt(i);
            int startX = 0;
            // Fewer children than columns are centred: with 4 columns and 3 children, startX is
            // half the width of one cell plus its gap.
            if (childNum < mCellCountX) {
                startX += (panelViewWidth - mLayoutInfo.getWholeWidth(childNum)) / 2;
            }
            offset = mLayoutInfo.getCellWidthWithGap() * i + getPaddingLeft() + startX;
            child.layout(offset, top, offset + (int) mLayoutInfo.getCellWidth(),
                    top + (int) mLayoutInfo.getCellHeight());
            // This assumes mRectAreas holds at least childNum + 1 entries, which
            // updateLayoutParams provides.
            rect = mRectAreas.get(i);
            // Each hit area runs from the previous child's midpoint to this child's midpoint, and
            // the first starts at 0. A point in a child's left half therefore maps to that child's
            // index.
            int nextLeft = child.getLeft() + (int) mLayoutInfo.getCellWidth() / 2;
            rect.set(left, top, nextLeft, top + (int) mLayoutInfo.getCellHeight());
            left = nextLeft;
        }
        if (childNum > 0) {
            // Next cell after last child
            int lastCellCnt = mCellCountX - (childNum % mCellCountX);
            int lastLeft = left + (lastCellCnt * (int) mLayoutInfo.getCellWidth());
            rect = mRectAreas.get(childNum);
            rect.set(left, top, lastLeft, top + (int) mLayoutInfo.getCellHeight());
        }
    }

    /**
     * refresh layout params
     */
    public void updateLayoutParams() {
        int childNum = getChildCount();
        if (childNum <= 0) {
            mRectAreas.clear();
            return;
        }
        int rectCount = mRectAreas.size();
        // Need more (childNum - rectCount + 1) Rects for the last empty Rect.
        for (int i = 0; i <= childNum - rectCount; i++) {
            mRectAreas.add(new Rect());
        }
        while (mRectAreas.size() > childNum + 1) {
            mRectAreas.remove(mRectAreas.size() - 1);
        }
        View child = null;
        CellLayout.LayoutParams layoutParams = null;
        for (int i = 0; i < childNum; i++) {
            child = getChildAt(i);
            layoutParams = (CellLayout.LayoutParams) child.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new CellLayout.LayoutParams(i, 0, 1, 1);
                child.setLayoutParams(layoutParams);
            } else {
                // Existing params are reused but forced to column i, row 0 and a single-cell span.
                layoutParams.cellX = i;
                layoutParams.cellY = 0;
                layoutParams.cellHSpan = 1; // must 1
                layoutParams.cellVSpan = 1; // must 1
            }
        }
    }

    public int indexOfArea(int x, int y) {
        int rectSize = mRectAreas.size();
        Rect rect = null;
        // This sentinel is returned when no area contains the point; the first matching area wins.
        int index = -10101;
        for (int i = 0; i < rectSize; i++) {
            rect = mRectAreas.get(i);
            if (rect.contains(x, y)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * @param child whose height will be remeasured
     */
    @Override
    public void measureChild(View child) {
        if (child == null) {
            Logger.warn("ShortcutAndWidgetContainer ", "measureChild. child is null.");
            return;
        }

        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        // The superclass measures from the real cell coordinates, then x is shifted by the same
        // centring offset that onLayout uses.
        lp.useTmpCoords = false;
        super.measureChild(child);

        int childNum = getChildCount();
        int offset = 0;
        if ((childNum < mCellCountX)) {
            int panelViewWidth = mLayoutInfo.getWholeWidth(mCellCountX);
            offset = (panelViewWidth - mLayoutInfo.getWholeWidth(childNum)) / 2;
        }
        lp.x += offset;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure every cell view
        int childNum = getChildCount();
        if (childNum <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthSize = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            Logger.warn("ShortcutAndWidgetContainer ",
                    "onMeasure. Meet unexpected width mode:" + widthMode);
            return;
        }

        int heigthPadding = getPaddingLeft() + getPaddingRight();
        int widthSubPadding = widthSize - heigthPadding;
        int spaceWidth = (mCellCountX) * (int) mLayoutInfo.getCellWidth();
        if (widthSubPadding > spaceWidth) {
            // Leftover width is shared between the gaps using integer division: a 960 px inner
            // width with four 200 px cells leaves 160, so the gap is 53.
            mLayoutInfo.setWidthGap((widthSubPadding - spaceWidth) / (mCellCountX - 1));
        } else {
            mLayoutInfo.setWidthGap(0);
        }
        PagedView panel = mLauncher.getFloatingIconsPanel();
        if (panel != null) {
            // The panel's page spacing matches the cell gap, so the space between pages equals the
            // space between cells.
            panel.setPageSpacing(mLayoutInfo.getWidthGap());
        }
        int childWidthSpec = MeasureSpec.makeMeasureSpec((int) mLayoutInfo.getCellWidth(),
                MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec((int) mLayoutInfo.getCellHeight(),
                MeasureSpec.EXACTLY);
        for (int i = 0; i < childNum; i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }

        int widthResult = widthSize;
        // This cell layout is horizontal, so measure to the show width directly
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = 0;
        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // When the height is not exact, it falls back to a single cell height, since this
            // layout has only one row.
            heightSize = (int) mLayoutInfo.getCellHeight();
        }
        int panelViewWidth = mLayoutInfo.getWholeWidth(childNum);
        // The measured width grows past the given width only when there are more children than
        // columns.
        if (childNum > mCellCountX) {
            widthResult = heigthPadding + panelViewWidth;
        }
        setMeasuredDimension(widthResult, heightSize);
    }

    public int getCountCellX() {
        return mCellCountX;
    }

    public final float getFloatingCellLayoutHeight(CellNumCalculator calculator) {
        int launcherType = Settings.getLauncherType();
        // For launcher type 5, a grid with 4 rows uses the full cell height and any other grid
        // uses 1.2 times it. For other types, a grid with 4 rows uses 0.8 times the cell height,
        // so a 100 px cell gives 80.
        if (launcherType == 5) {
            if (calculator.getCellNumY() == 4) {
                return calculator.getCellHeight();
            }
            return calculator.getCellHeight() * 1.2f;
        } else {
            if (calculator.getCellNumY() == 4) {
                return calculator.getCellHeight() * 0.8f;
            }
            return calculator.getCellHeight();
        }
    }
}
