package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hihonor.android.launcher.anim.RingAnimator;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.gridlayout.GridOccupyMarker;
import com.hihonor.android.launcher.gridlayout.GridOccupyMatcher;
import com.hihonor.android.launcher.gridlayout.GridOccupyStatus;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.controller.CellViewController;
import com.hihonor.android.launcher.layout.controller.WorkspaceCellVc;
import com.hihonor.android.launcher.layout.model.CellLayoutInfo;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.manualstack.ringanimator.ManualStackRingAnimator;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.ui.UiUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * A grid of cells holding icons, folders and widgets. The items sit in a
 * {@link ShortcutAndWidgetContainer} child and are placed by their cellX, cellY, spanX and spanY; the
 * layout keeps which cells are occupied.
 */
public class CellLayout extends ViewGroup {
    private static final String TAG = "CellLayout ";

    private static final int REARRANGE_DURATION = 200;

    private static final int REMOVE_DURATION = 150;

    private static final long CONTAINER_DESKTOP = -100L;

    private static final long CONTAINER_HOTSEAT = -101L;

    /**
     * The launcher, or null when the context is not one.
     */
    public Launcher mLauncher;

    /**
     * Cell count, cell size and gaps.
     */
    protected CellLayoutInfo mLayoutInfo;

    /**
     * Whether the layout goes right to left.
     */
    protected boolean mIsRtl;

    /**
     * The button that removes an empty page in edit mode.
     */
    protected View mCellRemoveButton;

    protected ShortcutAndWidgetContainer mShortcutsAndWidgets;

    /**
     * Arms the long press on the page's empty space as a touch's, as the items' helpers do.
     */
    private final CheckLongPressHelper mLongPressHelper = new CheckLongPressHelper(this);

    protected GridOccupyStatus mOccupied;

    private CellViewController mViewController;

    private View mCellAdd;

    private View mHomeImageView;

    private Drawable mCellLayoutBg;

    private float mBackgroundAlpha;

    private float mBackgroundAlphaMultiplier = 1.0f;

    private boolean mIsHotseat;

    private boolean mIsRecentLayout;

    private boolean mIsPlusScreen;

    private boolean mIsRemovableBlankScreen;

    private boolean mIsLastScreenFillColumn;

    private boolean mIsDragOverlapping;

    private boolean mIsPreViewAnimating;

    private boolean mIsNeedUpdateCellDimensAfterMeasure;

    private OnTouchListener mInterceptTouchListener;

    private final List<RingAnimator> mFolderOuterRings = new ArrayList<>();

    private final List<ManualStackRingAnimator> mManualStackOuterRings = new ArrayList<>();

    private final int[] mTmpPoint = new int[2];

    private final java.util.HashMap<LayoutParams, Animator> mReorderAnimators = new java.util.HashMap<>();

    private final Rect mTempRect = new Rect();

    /**
     * Whether the last touch went down on an item rather than on empty space.
     */
    protected boolean mTouchInHotArea;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        }
        setWillNotDraw(false);
        setClipToPadding(false);
        mIsRtl = RtlUtil.isRtl(getResources());
        CellNumCalculator calculator = CellNumCalculator.getInstance(context);
        mLayoutInfo = new CellLayoutInfo(calculator.getCellNumX(), calculator.getCellNumY());
        mLayoutInfo.setDims(calculator.getCellWidth(), calculator.getCellHeight(), 0, 0);
        mOccupied = new GridOccupyStatus(mLayoutInfo.getCellNumX(), mLayoutInfo.getCellNumY());
        mViewController = new WorkspaceCellVc(this);
        mShortcutsAndWidgets = new ShortcutAndWidgetContainer(context);
        mShortcutsAndWidgets.setCellDimensions(mLayoutInfo);
        mShortcutsAndWidgets.setMaxCellXCount(mLayoutInfo.getCellNumX());
        addView(mShortcutsAndWidgets);
    }

    // -------- grid --------

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return mShortcutsAndWidgets;
    }

    public int getInnerChildCount() {
        return mShortcutsAndWidgets.getChildCount();
    }

    public View getInnerChildAt(int index) {
        return mShortcutsAndWidgets.getChildAt(index);
    }

    /**
     * The item at a cell.
     *
     * @param cellX the column
     * @param cellY the row
     * @return the item view, or null
     */
    public View getChildAt(int cellX, int cellY) {
        return mShortcutsAndWidgets.getChildAt(cellX, cellY);
    }

    public CellLayoutInfo getLayoutInfo() {
        return mLayoutInfo;
    }

    public int getCountX() {
        return mLayoutInfo.getCellNumX();
    }

    public int getCountY() {
        return mLayoutInfo.getCellNumY();
    }

    public int getCellWidth() {
        return (int) mLayoutInfo.getCellWidth();
    }

    public int getCellHeight() {
        return (int) mLayoutInfo.getCellHeight();
    }

    public int getWidthGap() {
        return mLayoutInfo.getWidthGap();
    }

    public int getHeightGap() {
        return mLayoutInfo.getHeightGap();
    }

    /**
     * The largest gap between columns that still fits the cells into the width.
     *
     * @return the gap
     */
    public int getMaxGap() {
        int countX = getCountX();
        if (countX <= 1) {
            return 0;
        }
        int space = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - countX * getCellWidth();
        return Math.max(0, space / (countX - 1));
    }

    public void setCellWidth(int cellWidth) {
        mLayoutInfo.setCellWidth(cellWidth);
        mShortcutsAndWidgets.setCellDimensions(mLayoutInfo);
        requestLayout();
    }

    public void setCellHeight(int cellHeight) {
        mLayoutInfo.setCellHeight(cellHeight);
        mShortcutsAndWidgets.setCellDimensions(mLayoutInfo);
        requestLayout();
    }

    public void setViewController(CellViewController viewController) {
        mViewController = viewController;
    }

    /**
     * Changes the cell count; the occupied cells are marked again from the items.
     *
     * @param countX columns
     * @param countY rows
     * @param isForce whether to change even when the controller does not let the size change
     */
    public void setGridSize(int countX, int countY, boolean isForce) {
        if (!isForce && mViewController != null && !mViewController.isGridSizeModifiable()) {
            Logger.info(TAG, "setGridSize not modifiable " + countX + "x" + countY);
            return;
        }
        if (countX == getCountX() && countY == getCountY()) {
            return;
        }
        mLayoutInfo.setCellNumX(countX);
        mLayoutInfo.setCellNumY(countY);
        mOccupied = new GridOccupyStatus(Math.max(0, countX), Math.max(0, countY));
        mShortcutsAndWidgets.setMaxCellXCount(countX);
        markAllItemsOccupied();
        if (mViewController != null) {
            mViewController.onGridSizeChanged();
        }
        requestLayout();
    }

    private void markAllItemsOccupied() {
        mOccupied.initStatus(GridOccupyStatus.Status.FREE);
        final int count = mShortcutsAndWidgets.getChildCount();
        for (int i = 0; i < count; i++) {
            markCellsForView(mShortcutsAndWidgets.getChildAt(i), GridOccupyStatus.Status.OCCUPIED);
        }
    }

    public boolean isHotseat() {
        return mIsHotseat;
    }

    public void setIsHotseat(boolean isHotseat) {
        mIsHotseat = isHotseat;
    }

    public void setIsRecentlayout(boolean isRecentLayout) {
        mIsRecentLayout = isRecentLayout;
    }

    public boolean isRecentLayout() {
        return mIsRecentLayout;
    }

    // -------- occupied cells --------

    private void markCellsForView(View view, GridOccupyStatus.Status status) {
        if (view == null || !(view.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        GridOccupyMarker.markGrid(mOccupied, new GridCell(lp.cellX, lp.cellY, new Spans(lp.cellHSpan, lp.cellVSpan)),
                status);
    }

    public void markCellsAsOccupiedForView(View view) {
        if (view != null && view.getParent() == mShortcutsAndWidgets) {
            markCellsForView(view, GridOccupyStatus.Status.OCCUPIED);
        }
    }

    public void markCellsAsUnoccupiedForView(View view) {
        if (view != null && view.getParent() == mShortcutsAndWidgets) {
            markCellsForView(view, GridOccupyStatus.Status.FREE);
        }
    }

    public void markCellsAsOccupiedForGridCell(GridCell gridCell, GridOccupyStatus.Status status) {
        GridOccupyMarker.markGrid(mOccupied, gridCell, status);
    }

    public boolean isOccupied(int cellX, int cellY) {
        return mOccupied.isOccupied(cellX, cellY);
    }

    /**
     * Whether all cells of an area are free.
     *
     * @param cellX left column
     * @param cellY top row
     * @param spanX columns
     * @param spanY rows
     * @return the answer
     */
    public boolean isFree(int cellX, int cellY, int spanX, int spanY) {
        return mOccupied.isInStatus(cellX, cellY, new Spans(spanX, spanY), GridOccupyStatus.Status.FREE);
    }

    public boolean isExistView(int cellX, int cellY) {
        return getChildAt(cellX, cellY) != null;
    }

    public boolean contains(View view) {
        return view != null && mShortcutsAndWidgets.indexOfChild(view) >= 0;
    }

    /**
     * Finds the first free area of a size, row by row.
     *
     * @param cellXY the found cell, filled in
     * @param spanX columns
     * @param spanY rows
     * @return whether an area was found
     */
    public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
        Optional<GridCell> cell = GridOccupyMatcher.getMatchedVacantGrid(new Spans(spanX, spanY), mOccupied);
        if (cell.isPresent() && cellXY != null) {
            cellXY[0] = cell.get().getCellX();
            cellXY[1] = cell.get().getCellY();
        }
        return cell.isPresent();
    }

    /**
     * Finds the first free area of a size as if a view were not there.
     *
     * @param cellXY the found cell, filled in
     * @param spanX columns
     * @param spanY rows
     * @param ignoreView the view whose cells count as free
     * @return whether an area was found
     */
    public boolean findCellForSpanIgnoringView(int[] cellXY, int spanX, int spanY, View ignoreView) {
        markCellsAsUnoccupiedForView(ignoreView);
        boolean isFound = findCellForSpan(cellXY, spanX, spanY);
        markCellsAsOccupiedForView(ignoreView);
        return isFound;
    }

    /**
     * Finds a free area, counting the cells of a given cell (where a drag started) as free.
     *
     * @param ignoreCell the cell whose area counts as free; may be null
     * @param cellXY the found cell, filled in
     * @param spanX columns
     * @param spanY rows
     * @return whether an area was found
     */
    public boolean findCellForSpanIgnoringView(GridCell ignoreCell, int[] cellXY, int spanX, int spanY) {
        if (ignoreCell == null) {
            return findCellForSpan(cellXY, spanX, spanY);
        }
        if (ignoreCell.getCell() != null && contains(ignoreCell.getCell())) {
            return findCellForSpanIgnoringView(cellXY, spanX, spanY, ignoreCell.getCell());
        }
        boolean wasOccupied = isOccupied(ignoreCell.getCellX(), ignoreCell.getCellY());
        markCellsAsOccupiedForGridCell(ignoreCell, GridOccupyStatus.Status.FREE);
        boolean isFound = findCellForSpan(cellXY, spanX, spanY);
        if (wasOccupied) {
            markCellsAsOccupiedForGridCell(ignoreCell, GridOccupyStatus.Status.OCCUPIED);
        }
        return isFound;
    }

    /**
     * Whether an item can stay at its own cell.
     *
     * @param item the item
     * @return true when its cells are free, apart from its own view's, and inside the grid
     */
    public boolean findCellForSpanLocal(ItemInfo item) {
        if (item == null) {
            return false;
        }
        View ownView = getChildAt(item.getCellX(), item.getCellY());
        markCellsAsUnoccupiedForView(ownView);
        boolean isFree = isFree(item.getCellX(), item.getCellY(), item.getSpanX(), item.getSpanY());
        markCellsAsOccupiedForView(ownView);
        return isFree;
    }

    /**
     * Finds a free cell for an item, starting at its own cell and going on in reading order,
     * then from the start of the grid.
     *
     * @param item the item
     * @return the cell, or null when the grid is full
     */
    public GridCell findCellForClockwise(ItemInfo item) {
        if (item == null) {
            return null;
        }
        Spans spans = new Spans(item.getSpanX(), item.getSpanY());
        int countX = getCountX();
        int countY = getCountY();
        int start = Math.max(0, item.getCellY() * countX + item.getCellX());
        int total = countX * countY;
        for (int i = 0; i < total; i++) {
            int index = (start + i) % total;
            int x = index % countX;
            int y = index / countX;
            if (mOccupied.isInStatus(x, y, spans, GridOccupyStatus.Status.FREE)) {
                return new GridCell(x, y, spans);
            }
        }
        return null;
    }

    /**
     * Finds the free area of a size nearest to a point.
     *
     * @param pixelX the x in this layout
     * @param pixelY the y in this layout
     * @param spanX columns
     * @param spanY rows
     * @return the cell, or null when there is none
     */
    public int[] findNearestVacantArea(int pixelX, int pixelY, int spanX, int spanY) {
        int[] bestXY = null;
        double bestDistance = Double.MAX_VALUE;
        Spans spans = new Spans(spanX, spanY);
        for (int y = 0; y <= getCountY() - spanY; y++) {
            for (int x = 0; x <= getCountX() - spanX; x++) {
                if (!mOccupied.isInStatus(x, y, spans, GridOccupyStatus.Status.FREE)) {
                    continue;
                }
                cellToCenterPoint(x, y, spanX, spanY, mTmpPoint);
                double distance = Math.hypot(mTmpPoint[0] - pixelX, mTmpPoint[1] - pixelY);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestXY = new int[] {x, y};
                }
            }
        }
        return bestXY;
    }

    /**
     * Finds free 1x1 cells in reading order, after the ones already given out.
     *
     * @param count how many cells
     * @param occupied cells to skip, as {cellX, cellY} pairs one after another; may be null
     * @return the cells found, fewer when the grid is full
     */
    public List<GridCell> findVacantCellsLp(int count, int[] occupied) {
        List<GridCell> cells = new ArrayList<>(count);
        for (int y = 0; y < getCountY() && cells.size() < count; y++) {
            for (int x = 0; x < getCountX() && cells.size() < count; x++) {
                if (mOccupied.isFree(x, y) && !containsCell(occupied, x, y)) {
                    cells.add(new GridCell(x, y));
                }
            }
        }
        return cells;
    }

    private static boolean containsCell(int[] cells, int cellX, int cellY) {
        if (cells == null) {
            return false;
        }
        for (int i = 0; i + 1 < cells.length; i += 2) {
            if (cells[i] == cellX && cells[i + 1] == cellY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first free cell of a size.
     *
     * @param cellXY the found cell, filled in
     * @param spanX columns
     * @param spanY rows
     * @return whether one was found
     */
    public boolean getVacantCell(int[] cellXY, int spanX, int spanY) {
        return findCellForSpan(cellXY, spanX, spanY);
    }

    /**
     * Finds the first free cell of a size, by rows or by columns.
     *
     * @param cellXY the found cell, filled in
     * @param spans the size
     * @param isByRow whether to search row by row; else column by column
     * @return whether one was found
     */
    public boolean getVacantCell(int[] cellXY, Spans spans, boolean isByRow) {
        if (isByRow) {
            return findCellForSpan(cellXY, spans.getSpanX(), spans.getSpanY());
        }
        for (int x = 0; x <= getCountX() - spans.getSpanX(); x++) {
            for (int y = 0; y <= getCountY() - spans.getSpanY(); y++) {
                if (mOccupied.isInStatus(x, y, spans, GridOccupyStatus.Status.FREE)) {
                    cellXY[0] = x;
                    cellXY[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    // -------- coordinates --------

    private int cellLeft(int cellX, int spanX) {
        int column = mIsRtl ? getCountX() - cellX - spanX : cellX;
        return firstColumnLeft() + column * mLayoutInfo.getCellWidthWithGap();
    }

    /**
     * Where the container of the items starts. A recent area narrower than its cells shows the last
     * ones: the leading cells lie before its left edge (after its right edge, right to left).
     */
    private int containerLeft() {
        int hidden = mLayoutInfo.getWholeWidth(true) - (getWidth() - getPaddingLeft() - getPaddingRight());
        return mIsRecentLayout && !mIsRtl && hidden > 0 ? getPaddingLeft() - hidden : getPaddingLeft();
    }

    /** Where the first column starts: past the container's shift of the items. */
    int firstColumnLeft() {
        return containerLeft() + getItemsShift();
    }

    /**
     * How far the container lays its items right of its left edge: a page's horizontal padding,
     * as ShortcutAndWidgetContainer.onLayout adds it (none in folders, the dock and two columns).
     */
    private int getItemsShift() {
        return CardUtils.isInWorkSpaceCellLayout(this) && !LayoutUtil.isTwoColumnLayout()
                ? (int) CellNumCalculator.getInstance(getContext()).getCellLayoutHorizonPadding() : 0;
    }

    int cellTop(int cellY) {
        return getPaddingTop() + getTopOffset() + cellY * mLayoutInfo.getCellHeightWithGap();
    }

    private int getTopOffset() {
        return getParent() instanceof Workspace ? DimensResource.getHomeIconHeightInEditMode() : 0;
    }

    /**
     * The top-left pixel of a cell in this layout.
     *
     * @param cellX the column
     * @param cellY the row
     * @param spanX columns of the item
     * @param result the pixel, filled in
     */
    public void cellToPoint(int cellX, int cellY, int spanX, int[] result) {
        result[0] = cellLeft(cellX, spanX);
        result[1] = cellTop(cellY);
    }

    /**
     * The centre pixel of an area in this layout.
     *
     * @param cellX the column
     * @param cellY the row
     * @param spanX columns
     * @param spanY rows
     * @param result the pixel, filled in
     */
    public void cellToCenterPoint(int cellX, int cellY, int spanX, int spanY, int[] result) {
        result[0] = cellLeft(cellX, spanX) + (spanX * mLayoutInfo.getCellWidthWithGap() - getWidthGap()) / 2;
        result[1] = cellTop(cellY) + (spanY * mLayoutInfo.getCellHeightWithGap() - getHeightGap()) / 2;
    }

    /**
     * The centre of an area in screen pixels, with an offset added.
     *
     * @param cellXY the cell
     * @param spanXY the size
     * @param offset the offset to add, {x, y}
     * @return the point
     */
    public int[] getTargetCellCoordinates(int[] cellXY, int[] spanXY, int[] offset) {
        int[] point = new int[2];
        cellToCenterPoint(cellXY[0], cellXY[1], spanXY[0], spanXY[1], point);
        int[] location = new int[2];
        getLocationOnScreen(location);
        point[0] += location[0] + (offset != null ? offset[0] : 0);
        point[1] += location[1] + (offset != null ? offset[1] : 0);
        return point;
    }

    /**
     * The position of an item's cell in the drag layer.
     *
     * @param lp the item's params
     * @param isCenter whether the centre rather than the top-left
     * @return {x, y}
     */
    public int[] getCellCoordRelativeToDragLayer(LayoutParams lp, boolean isCenter) {
        int[] point = new int[2];
        if (isCenter) {
            cellToCenterPoint(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, point);
        } else {
            cellToPoint(lp.cellX, lp.cellY, lp.cellHSpan, point);
        }
        if (mLauncher != null && mLauncher.getDragLayer() != null) {
            float scale = mLauncher.getDragLayer().getDescendantCoordRelativeToSelf(this, point);
            Logger.dbg(TAG + "getCellCoordRelativeToDragLayer scale=" + scale);
        }
        return point;
    }

    /**
     * Maps a point of a descendant into this layout.
     *
     * @param descendant the descendant
     * @param coord the point, changed in place
     * @return the scale from the descendant to this layout
     */
    public float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
        float scale = 1.0f;
        float[] point = {coord[0], coord[1]};
        View view = descendant;
        while (view != this && view != null) {
            view.getMatrix().mapPoints(point);
            scale *= view.getScaleX();
            point[0] += view.getLeft() - view.getScrollX();
            point[1] += view.getTop() - view.getScrollY();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        coord[0] = Math.round(point[0]);
        coord[1] = Math.round(point[1]);
        return scale;
    }

    /**
     * Maps the bounds of a descendant into this layout.
     *
     * @param descendant the descendant
     * @param rect the bounds, filled in
     * @return the scale from the descendant to this layout
     */
    public float getDescendantRectRelativeToSelf(View descendant, Rect rect) {
        int[] coord = new int[2];
        float scale = getDescendantCoordRelativeToSelf(descendant, coord);
        rect.set(coord[0], coord[1], (int) (coord[0] + scale * descendant.getMeasuredWidth()),
                (int) (coord[1] + scale * descendant.getMeasuredHeight()));
        return scale;
    }

    // -------- items --------

    /**
     * Adds an item at the cell its params name.
     *
     * @param child the item view
     * @param index the index among the items, -1 for the end
     * @param childId an id for the view
     * @param params the cell params
     * @param isMarkCells whether to mark its cells occupied
     * @return false when the cell is outside the grid
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params, boolean isMarkCells) {
        final LayoutParams lp = params;
        if (lp.cellX < 0 || lp.cellX > getCountX() - 1 || lp.cellY < 0 || lp.cellY > getCountY() - 1) {
            Logger.warn(TAG, "addViewToCellLayout out of grid: " + lp.cellX + "," + lp.cellY
                    + " in " + getCountX() + "x" + getCountY());
            return false;
        }
        if (lp.cellHSpan < 0) {
            lp.cellHSpan = getCountX();
        }
        if (lp.cellVSpan < 0) {
            lp.cellVSpan = getCountY();
        }
        child.setId(childId);
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        mShortcutsAndWidgets.addView(child, index, lp);
        if (isMarkCells) {
            markCellsAsOccupiedForView(child);
        }
        return true;
    }

    @Override
    public void removeView(View view) {
        if (view != null && view.getParent() == mShortcutsAndWidgets) {
            markCellsAsUnoccupiedForView(view);
            mShortcutsAndWidgets.removeView(view);
        } else {
            super.removeView(view);
        }
    }

    @Override
    public void removeAllViewsInLayout() {
        if (mShortcutsAndWidgets.getChildCount() > 0) {
            mOccupied.initStatus(GridOccupyStatus.Status.FREE);
            mShortcutsAndWidgets.removeAllViewsInLayout();
        }
    }

    /**
     * Fades an item out and removes it.
     *
     * @param view the item view
     * @param container the container of the item
     * @param taskAfterAnimation run after the removal
     * @param isRearrange whether the following items close up
     */
    public void removeViewWithAnimation(View view, long container, Runnable taskAfterAnimation, boolean isRearrange) {
        if (view == null) {
            return;
        }
        view.animate().alpha(0.0f).scaleX(0.0f).scaleY(0.0f).setDuration(REMOVE_DURATION)
                .withEndAction(() -> {
                    LayoutParams lp = view.getLayoutParams() instanceof LayoutParams
                            ? (LayoutParams) view.getLayoutParams() : null;
                    removeView(view);
                    if (isRearrange && lp != null) {
                        rearrangeAfterRmItem(lp.cellX, lp.cellY, container, taskAfterAnimation);
                    } else if (taskAfterAnimation != null) {
                        taskAfterAnimation.run();
                    }
                }).start();
    }

    /**
     * Fades an item out and removes it.
     *
     * @param view the item view
     * @param container the container of the item
     * @param taskAfterAnimation run after the removal
     */
    public void removeViewWithAnimation(View view, long container, Runnable taskAfterAnimation) {
        removeViewWithAnimation(view, container, taskAfterAnimation, false);
    }

    /**
     * Closes up the items after a removed cell: in the dock and in folders every later item
     * moves one cell back in reading order and its new cell is saved; a page of the desktop is
     * closed up by {@link #autoAlign()}, when auto-align is on.
     *
     * @param cellX the column of the removed item
     * @param cellY the row of the removed item
     * @param container the container of the removed item
     * @param taskAfterRearrange run when done; may be null
     * @return whether the dock's or folder's items were closed up
     */
    public boolean rearrangeAfterRmItem(int cellX, int cellY, long container, Runnable taskAfterRearrange) {
        if (container == CONTAINER_DESKTOP) {
            autoAlign();
            if (taskAfterRearrange != null) {
                taskAfterRearrange.run();
            }
            return false;
        }
        final int countX = Math.max(1, getCountX());
        final int removedIndex = cellY * countX + cellX;
        List<View> laterItems = new ArrayList<>();
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            View child = mShortcutsAndWidgets.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.cellHSpan == 1 && lp.cellVSpan == 1 && lp.cellY * countX + lp.cellX > removedIndex) {
                laterItems.add(child);
            }
        }
        laterItems.sort(Comparator.comparingInt(view -> {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            return lp.cellY * countX + lp.cellX;
        }));
        for (View child : laterItems) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int index = lp.cellY * countX + lp.cellX - 1;
            int newX = index % countX;
            int newY = index / countX;
            animateChildToPosition(child, newX, newY, REARRANGE_DURATION, 0, true, true, false, null);
            if (child.getTag() instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) child.getTag();
                info.setCellX(newX);
                info.setCellY(newY);
                ModelWriter.updateItemInDatabase(getContext(), info);
            }
        }
        if (taskAfterRearrange != null) {
            taskAfterRearrange.run();
        }
        return true;
    }

    /**
     * With auto-align on in the home settings, the apps, shortcuts and folders of this page close
     * up in reading order into the free cells before them; widgets and cards keep their cells.
     * The new cells are saved.
     */
    public void autoAlign() {
        if (!HomeMoreSettings.getCheckStatus("auto_align", false)) {
            return;
        }
        final int countX = Math.max(1, getCountX());
        List<View> items = new ArrayList<>();
        mOccupied.initStatus(GridOccupyStatus.Status.FREE);
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            View child = mShortcutsAndWidgets.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if ((child.getTag() instanceof ShortcutInfo || child.getTag() instanceof FolderInfo)
                    && lp.cellHSpan == 1 && lp.cellVSpan == 1) {
                items.add(child);
            } else {
                markCellsAsOccupiedForView(child);
            }
        }
        items.sort(Comparator.comparingInt(view -> {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            return lp.cellY * countX + lp.cellX;
        }));
        int[] cellXY = new int[2];
        for (View child : items) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (findCellForSpan(cellXY, 1, 1) && (cellXY[0] != lp.cellX || cellXY[1] != lp.cellY)) {
                animateChildToPosition(child, cellXY[0], cellXY[1], REARRANGE_DURATION, 0, true, false, false, null);
                ItemInfo info = (ItemInfo) child.getTag();
                info.setCellX(cellXY[0]);
                info.setCellY(cellXY[1]);
                ModelWriter.updateItemInDatabase(getContext(), info);
            }
            markCellsAsOccupiedForView(child);
        }
    }

    /**
     * Puts every item at the first free cells in reading order, keeping their order.
     */
    public void reArrangeItems() {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            items.add(mShortcutsAndWidgets.getChildAt(i));
        }
        final int countX = Math.max(1, getCountX());
        items.sort(Comparator.comparingInt(view -> {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            return lp.cellY * countX + lp.cellX;
        }));
        mOccupied.initStatus(GridOccupyStatus.Status.FREE);
        int[] cellXY = new int[2];
        for (View child : items) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (findCellForSpan(cellXY, lp.cellHSpan, lp.cellVSpan)) {
                lp.cellX = cellXY[0];
                lp.cellY = cellXY[1];
                if (child.getTag() instanceof ItemInfo) {
                    ((ItemInfo) child.getTag()).setCellX(cellXY[0]);
                    ((ItemInfo) child.getTag()).setCellY(cellXY[1]);
                }
            }
            markCellsAsOccupiedForView(child);
        }
        mShortcutsAndWidgets.requestLayout();
    }

    /**
     * Puts the dock items in a row (or a column) one cell each, in their current order.
     *
     * @param count the cell count of the dock
     * @param isUpdateItemInfo whether the items take the new cells too
     * @param isVertical whether the dock is a column
     */
    public void makeDockCellsForView(int count, boolean isUpdateItemInfo, boolean isVertical) {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            items.add(mShortcutsAndWidgets.getChildAt(i));
        }
        items.sort(Comparator.comparingInt(view -> {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            return isVertical ? lp.cellY : lp.cellX;
        }));
        mOccupied.initStatus(GridOccupyStatus.Status.FREE);
        for (int i = 0; i < items.size() && i < count; i++) {
            View child = items.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.cellX = isVertical ? 0 : i;
            lp.cellY = isVertical ? i : 0;
            lp.cellHSpan = 1;
            lp.cellVSpan = 1;
            if (isUpdateItemInfo && child.getTag() instanceof ItemInfo) {
                ((ItemInfo) child.getTag()).setCellX(lp.cellX);
                ((ItemInfo) child.getTag()).setCellY(lp.cellY);
            }
            markCellsAsOccupiedForView(child);
        }
        mShortcutsAndWidgets.requestLayout();
    }

    /**
     * Moves an item to a cell with an animation.
     *
     * @param child the item view
     * @param cellX the new column
     * @param cellY the new row
     * @param duration the time in milliseconds
     * @param delay the delay in milliseconds
     * @param isPermanent whether the cell is kept, else only the temporary cell changes
     * @param isAdjustOccupied whether the occupied cells follow
     * @param isHideDuringMove whether the item is invisible until it arrives
     * @param interpolator the curve, or null
     * @return false when the item is not in this layout
     */
    public boolean animateChildToPosition(final View child, int cellX, int cellY, int duration, int delay,
            boolean isPermanent, boolean isAdjustOccupied, boolean isHideDuringMove, TimeInterpolator interpolator) {
        if (child == null || mShortcutsAndWidgets.indexOfChild(child) == -1) {
            return false;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (isAdjustOccupied) {
            markCellsAsUnoccupiedForView(child);
        }
        final int oldX = lp.x;
        final int oldY = lp.y;
        if (isPermanent) {
            lp.cellX = cellX;
            lp.cellY = cellY;
            lp.tmpCellX = cellX;
            lp.tmpCellY = cellY;
        } else {
            lp.tmpCellX = cellX;
            lp.tmpCellY = cellY;
        }
        if (isAdjustOccupied) {
            GridOccupyMarker.markGrid(mOccupied, new GridCell(cellX, cellY, new Spans(lp.cellHSpan, lp.cellVSpan)),
                    GridOccupyStatus.Status.OCCUPIED);
        }
        lp.isLockedToGrid = true;
        mShortcutsAndWidgets.setupLp(lp);
        final int newX = lp.x;
        final int newY = lp.y;
        lp.x = oldX;
        lp.y = oldY;
        if (oldX == newX && oldY == newY) {
            child.requestLayout();
            return true;
        }
        lp.isLockedToGrid = false;
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(lp,
                PropertyValuesHolder.ofInt("x", oldX, newX), PropertyValuesHolder.ofInt("y", oldY, newY));
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (mIsHotseat) {
            setHotseatChildToPositionAnimation(animator, lp);
        }
        Animator running = mReorderAnimators.remove(lp);
        if (running != null) {
            running.cancel();
            lp.isLockedToGrid = false;
        }
        mReorderAnimators.put(lp, animator);
        animator.addUpdateListener(animation -> child.requestLayout());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isHideDuringMove) {
                    child.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mReorderAnimators.get(lp) == animation) {
                    mReorderAnimators.remove(lp);
                }
                lp.isLockedToGrid = true;
                if (isHideDuringMove) {
                    child.setVisibility(View.VISIBLE);
                }
                child.requestLayout();
            }
        });
        animator.start();
        return true;
    }

    /**
     * The item moves that run now.
     *
     * @return the animators by the items' params
     */
    public java.util.Map<LayoutParams, Animator> getReorderAnimators() {
        return mReorderAnimators;
    }

    /**
     * Moves an item to a cell with an animation, keeping the cell and the occupied cells.
     *
     * @param child the item view
     * @param cellX the new column
     * @param cellY the new row
     * @param duration the time in milliseconds
     * @param delay the delay in milliseconds
     * @return false when the item is not in this layout
     */
    public boolean animateChildFindToPosition(View child, int cellX, int cellY, int duration, int delay) {
        return animateChildToPosition(child, cellX, cellY, duration, delay, true, true, false, null);
    }

    /**
     * Hook for the dock to change the move animation of an item.
     *
     * @param animator the animator
     * @param layoutParams the item's params
     */
    public void setHotseatChildToPositionAnimation(ObjectAnimator animator, LayoutParams layoutParams) {
        Logger.dbg(TAG + "setHotseatChildToPositionAnimation default " + animator.getDuration());
    }

    // -------- drag feedback --------

    public void showFolderAccept(RingAnimator ringAnimator) {
        if (ringAnimator != null && !mFolderOuterRings.contains(ringAnimator)) {
            mFolderOuterRings.add(ringAnimator);
            invalidate();
        }
    }

    public void hideFolderAccept(RingAnimator ringAnimator) {
        if (mFolderOuterRings.remove(ringAnimator)) {
            invalidate();
        }
    }

    public void clearFolderOuterRings() {
        mFolderOuterRings.clear();
        invalidate();
    }

    public void showManualStackAccept(ManualStackRingAnimator ringAnimator) {
        if (ringAnimator != null && !mManualStackOuterRings.contains(ringAnimator)) {
            mManualStackOuterRings.add(ringAnimator);
            invalidate();
        }
    }

    public void hideManualStackAccept(ManualStackRingAnimator ringAnimator) {
        if (mManualStackOuterRings.remove(ringAnimator)) {
            invalidate();
        }
    }

    public void clearManualStackOuterRings() {
        mManualStackOuterRings.clear();
        invalidate();
    }

    /**
     * Removes the drag feedback.
     */
    public void clearDragOutlines() {
        clearFolderOuterRings();
        clearManualStackOuterRings();
    }

    public void setIsDragOverlapping(boolean isDragOverlapping) {
        if (mIsDragOverlapping != isDragOverlapping) {
            mIsDragOverlapping = isDragOverlapping;
            invalidate();
        }
    }

    public boolean getIsDragOverlapping() {
        return mIsDragOverlapping;
    }

    /**
     * Puts back the items that moved only for the drag.
     */
    public void revertTempState() {
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            View child = mShortcutsAndWidgets.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.tmpCellX != lp.cellX || lp.tmpCellY != lp.cellY) {
                lp.tmpCellX = lp.cellX;
                lp.tmpCellY = lp.cellY;
                animateChildToPosition(child, lp.cellX, lp.cellY, REARRANGE_DURATION, 0, false, false, false, null);
            }
        }
    }

    /**
     * The drag has left this layout.
     */
    public void onDragExit() {
        setIsDragOverlapping(false);
        revertTempState();
        clearDragOutlines();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCellLayoutBg != null && mBackgroundAlpha > 0.0f) {
            mCellLayoutBg.setAlpha((int) (mBackgroundAlpha * mBackgroundAlphaMultiplier * 255));
            mCellLayoutBg.setBounds(0, 0, getWidth(), getHeight());
            mCellLayoutBg.draw(canvas);
        }
        for (RingAnimator ring : mFolderOuterRings) {
            if (ring instanceof FolderIcon.FolderRingAnimator) {
                FolderIcon.FolderRingAnimator folderRing = (FolderIcon.FolderRingAnimator) ring;
                drawRing(canvas, ring, folderRing.mCellX, folderRing.mCellY, 1, 1);
            }
        }
        for (ManualStackRingAnimator ring : mManualStackOuterRings) {
            drawRing(canvas, ring, ring.mCellX, ring.mCellY, Math.max(1, ring.mSpanX), Math.max(1, ring.mSpanY));
        }
        super.onDraw(canvas);
    }

    private void drawRing(Canvas canvas, RingAnimator ring, int cellX, int cellY, int spanX, int spanY) {
        Drawable drawable = ring.getInnerRingDrawable();
        if (drawable == null) {
            return;
        }
        cellToCenterPoint(cellX, cellY, spanX, spanY, mTmpPoint);
        int width = ring.getRingWidth(0);
        int height = ring.getRingHeight(0);
        mTempRect.set(mTmpPoint[0] - width / 2, mTmpPoint[1] - height / 2, mTmpPoint[0] + width / 2,
                mTmpPoint[1] + height / 2);
        drawable.setBounds(mTempRect);
        drawable.draw(canvas);
    }

    // -------- page state --------

    public boolean isPlusScreen() {
        return mIsPlusScreen;
    }

    public void setPlusScreen(boolean isPlusScreen) {
        mIsPlusScreen = isPlusScreen;
    }

    public boolean isRemovableBlankScreen() {
        return mIsRemovableBlankScreen;
    }

    public void setRemovableBlankScreen(boolean isRemovableBlankScreen) {
        mIsRemovableBlankScreen = isRemovableBlankScreen;
    }

    public boolean isLastScreenFillColumn() {
        return mIsLastScreenFillColumn;
    }

    public void setLastScreenFillColumn(boolean isLastScreenFillColumn) {
        mIsLastScreenFillColumn = isLastScreenFillColumn;
    }

    /**
     * The screen id of this page in the workspace.
     *
     * @return the id, or -1 when not in the workspace
     */
    public long getOwnScreenId() {
        if (getParent() instanceof GridPagedWorkspace) {
            return ((GridPagedWorkspace) getParent()).getScreenIdByCellLayout(this);
        }
        return GridPagedWorkspace.INVALID_SCREEN_ID;
    }

    /**
     * Finds the edit-mode views of the page: the add button, the home mark and the remove
     * button; and gives the page its edit-mode background.
     */
    public void setOperationalViewsRes() {
        mCellAdd = findViewById(R.id.plus_image);
        mCellRemoveButton = findViewById(R.id.cell_remove);
        setCellLayoutBg(getContext().getDrawable(R.drawable.edit_page_bg));
        getHomeImageView();
        updateScreenRemoveBtnStatus();
    }

    public View getCellAdd() {
        if (mCellAdd == null) {
            mCellAdd = findViewById(R.id.plus_image);
        }
        return mCellAdd;
    }

    /**
     * The mark above the page that shows, in edit mode, whether it is the default page. It is made
     * on first use.
     *
     * @return the mark
     */
    public View getHomeImageView() {
        if (mHomeImageView == null) {
            ImageView home = new ImageView(getContext());
            home.setImageResource(R.drawable.edit_home_mark);
            home.setAlpha(0.0f);
            int size = Math.max(1, DimensResource.getHomeIconHeightInEditMode());
            // held in a frame on the page, as the click handler finds the page as its parent's parent
            FrameLayout holder = new FrameLayout(getContext());
            holder.addView(home, size, size);
            home.setOnClickListener(view -> mLauncher.onClickHomeIconInEditMode(view));
            addView(holder, new ViewGroup.LayoutParams(size, size));
            mHomeImageView = home;
        }
        return mHomeImageView;
    }

    /**
     * Shows whether this page is the default page.
     *
     * @param isHome whether it is
     */
    public void updateHomeImageView(boolean isHome) {
        updateHomeImageView(isHome, 1.0f);
    }

    /**
     * Shows whether this page is the default page.
     *
     * @param isHome whether it is
     * @param alpha the alpha of the mark
     */
    public void updateHomeImageView(boolean isHome, float alpha) {
        View home = getHomeImageView();
        if (home == null) {
            return;
        }
        home.setSelected(isHome);
        home.setActivated(isHome);
        home.setAlpha(alpha);
    }

    /**
     * Shows the remove button of an empty page; the workspace page decides.
     */
    public void updateScreenRemoveBtnStatus() {
        if (mCellRemoveButton != null) {
            mCellRemoveButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the page.
     */
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public Drawable getCellLayoutBg() {
        return mCellLayoutBg;
    }

    public void setCellLayoutBg(Drawable background) {
        mCellLayoutBg = background;
        invalidate();
    }

    public float getBackgroundAlpha() {
        return mBackgroundAlpha;
    }

    public void setBackgroundAlpha(float alpha) {
        if (Float.compare(mBackgroundAlpha, alpha) != 0) {
            mBackgroundAlpha = alpha;
            invalidate();
        }
    }

    public void setBackgroundAlphaMultiplier(float multiplier) {
        if (Float.compare(mBackgroundAlphaMultiplier, multiplier) != 0) {
            mBackgroundAlphaMultiplier = multiplier;
            invalidate();
        }
    }

    /**
     * Sets the background alpha without waiting for the next change check.
     *
     * @param alpha the alpha
     */
    public void setFastBackgroundAlpha(float alpha) {
        mBackgroundAlpha = alpha;
        invalidate();
    }

    /**
     * Sets the alpha of the page and of its background at once, as the preview of a page-turn
     * effect fades the pages beside it.
     *
     * @param alpha the alpha
     */
    public void setFastAlphaWithBg(float alpha) {
        setAlpha(alpha);
        setFastBackgroundAlpha(alpha);
    }

    public void setIsPreViewAnimating(boolean isPreViewAnimating) {
        mIsPreViewAnimating = isPreViewAnimating;
    }

    public boolean isPreViewAnimating() {
        return mIsPreViewAnimating;
    }

    public void enableHardwareLayer(boolean isEnable) {
        mShortcutsAndWidgets.setLayerType(isEnable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    public void setOnInterceptTouchListener(OnTouchListener listener) {
        mInterceptTouchListener = listener;
    }

    public void setNeedUpdateCellDimensAfterMeasure() {
        mIsNeedUpdateCellDimensAfterMeasure = true;
    }

    /**
     * Reads the cell count and size of the grid again.
     *
     * @param context the context
     */
    public void initConfig(Context context) {
        CellNumCalculator calculator = CellNumCalculator.getInstance(context);
        setGridSize(calculator.getCellNumX(), calculator.getCellNumY(), true);
        updateCellSize();
    }

    /**
     * Takes the cell size of the grid calculator.
     */
    public void updateCellSize() {
        CellNumCalculator calculator = CellNumCalculator.getInstance(getContext());
        mLayoutInfo.setCellWidth(calculator.getCellWidth());
        mLayoutInfo.setCellHeight(calculator.getCellHeight());
        mShortcutsAndWidgets.setCellDimensions(mLayoutInfo);
        requestLayout();
    }

    /**
     * Sets the padding of the page; subclasses set their own.
     */
    public void relayoutPadding() {
        int padding = (int) CellNumCalculator.getInstance(getContext()).getCellLayoutHorizonPadding();
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setTagToCellInfoForPoint((int) ev.getX(), (int) ev.getY());
        }
        if (mInterceptTouchListener != null && mInterceptTouchListener.onTouch(this, ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLongPressHelper.postCheckForLongPress(UiUtil.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLongPressHelper.cancelLongPress();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Keeps, as the tag of this layout, the cell a touch went down on and the item there, so that
     * a long press knows what to pick up.
     *
     * @param touchX the x of the touch in this layout
     * @param touchY the y of the touch in this layout
     */
    private void setTagToCellInfoForPoint(int touchX, int touchY) {
        final int x = touchX + getScrollX() - mShortcutsAndWidgets.getLeft();
        final int y = touchY + getScrollY() - mShortcutsAndWidgets.getTop();
        final long container = mIsHotseat ? CONTAINER_HOTSEAT : CONTAINER_DESKTOP;
        for (int i = mShortcutsAndWidgets.getChildCount() - 1; i >= 0; i--) {
            View child = mShortcutsAndWidgets.getChildAt(i);
            if (child.getVisibility() != VISIBLE && child.getAnimation() == null) {
                continue;
            }
            child.getHitRect(mTempRect);
            if (mTempRect.contains(x, y) && child.getLayoutParams() instanceof LayoutParams) {
                mTouchInHotArea = true;
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                long screenId = mIsHotseat ? (getCountX() == 1 ? lp.cellY : lp.cellX) : getOwnScreenId();
                GridCell cellInfo = new GridCell(container, screenId, lp.cellX, lp.cellY);
                cellInfo.setCell(child).setSpanX(lp.cellHSpan).setSpanY(lp.cellVSpan);
                setTag(cellInfo);
                return;
            }
        }
        touchInEmptySpace(touchX, touchY);
        int cellWidth = Math.max(1, mLayoutInfo.getCellWidthWithGap());
        int cellHeight = Math.max(1, mLayoutInfo.getCellHeightWithGap());
        int cellX = Math.max(0, Math.min((touchX - firstColumnLeft()) / cellWidth, getCountX() - 1));
        if (mIsRtl) {
            cellX = Math.max(0, getCountX() - 1 - cellX);
        }
        int cellY = Math.max(0, Math.min((touchY - cellTop(0)) / cellHeight, getCountY() - 1));
        long screenId = mIsHotseat ? (getCountX() == 1 ? cellY : cellX) : getOwnScreenId();
        GridCell cellInfo = new GridCell(container, screenId, cellX, cellY);
        cellInfo.setSpanX(1).setSpanY(1);
        setTag(cellInfo);
    }

    /**
     * A touch went down where no item is; subclasses note what part of the layout it hit.
     *
     * @param x the x of the touch in this layout
     * @param y the y of the touch in this layout
     */
    public void touchInEmptySpace(int x, int y) {
        mTouchInHotArea = false;
    }

    /**
     * Whether the last touch went down on an item.
     *
     * @return the answer
     */
    public boolean isTouchInHotArea() {
        return mTouchInHotArea;
    }

    /**
     * Lets the items draw from their caches, for a smooth page move.
     *
     * @param enabled whether they use their caches
     */
    @Override
    public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        mShortcutsAndWidgets.wrapSetChildrenDrawnWithCacheEnabled(enabled);
    }

    /**
     * Makes the items build their drawing caches, or drop them.
     *
     * @param enabled whether the caches are on
     */
    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        mShortcutsAndWidgets.setChildrenDrawingCacheEnabled(enabled);
    }

    /**
     * The cell the last touch went down on, with the item there.
     *
     * @return the cell, or null before any touch
     */
    @Override
    public GridCell getTag() {
        Object tag = super.getTag();
        return tag instanceof GridCell ? (GridCell) tag : null;
    }

    // -------- measure and layout --------

    /**
     * The size of the layout for its measure specs; subclasses add their own parts.
     *
     * @param widthMeasureSpec the width spec
     * @param heightMeasureSpec the height spec
     * @return {width, height}
     */
    public int[] modifyMeasureWidthAndHeight(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthSize = getPaddingLeft() + getPaddingRight() + mLayoutInfo.getWholeWidth();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            heightSize = getPaddingTop() + getPaddingBottom() + mLayoutInfo.getWholeHeight();
        }
        return new int[] {widthSize, heightSize};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = modifyMeasureWidthAndHeight(widthMeasureSpec, heightMeasureSpec);
        int width = size[0];
        int height = size[1];
        int countX = getCountX();
        int countY = getCountY();
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom() - getTopOffset();
        if (mIsNeedUpdateCellDimensAfterMeasure && countX > 0 && countY > 0) {
            mLayoutInfo.setCellWidth(innerWidth / (float) countX);
            mIsNeedUpdateCellDimensAfterMeasure = false;
        }
        // the gaps spread the room the cells leave
        int widthGap = countX > 1
                ? Math.max(0, (innerWidth - 2 * getItemsShift() - countX * getCellWidth()) / (countX - 1)) : 0;
        int heightGap = countY > 1 ? Math.max(0, (innerHeight - countY * getCellHeight()) / (countY - 1)) : 0;
        mLayoutInfo.setWidthGap(widthGap);
        mLayoutInfo.setHeightGap(heightGap);
        mShortcutsAndWidgets.setCellDimensions(mLayoutInfo);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == mShortcutsAndWidgets) {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, innerWidth), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()),
                                MeasureSpec.EXACTLY));
            } else {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == mShortcutsAndWidgets) {
                child.layout(containerLeft(), getPaddingTop(), right - left - getPaddingRight(),
                        bottom - top - getPaddingBottom());
            } else {
                int childLeft = (right - left - child.getMeasuredWidth()) / 2;
                child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new LayoutParams(params);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        mShortcutsAndWidgets.cancelLongPress();
        mLongPressHelper.cancelLongPress();
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "CellLayout{%dx%d, items=%d, screenId=%d}", getCountX(), getCountY(),
                getInnerChildCount(), getOwnScreenId());
    }

    /**
     * Where an item sits in the grid, and its pixel place worked out from it.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Column of the item.
         */
        public int cellX;

        /**
         * Row of the item.
         */
        public int cellY;

        /**
         * Column while a drag moves the item for a moment.
         */
        public int tmpCellX;

        /**
         * Row while a drag moves the item for a moment.
         */
        public int tmpCellY;

        /**
         * Whether the temporary cell is used for the place.
         */
        public boolean useTmpCoords;

        /**
         * Columns the item takes.
         */
        public int cellHSpan;

        /**
         * Rows the item takes.
         */
        public int cellVSpan;

        /**
         * Whether the place follows the cell; off while an animation moves the item.
         */
        public boolean isLockedToGrid = true;

        /**
         * Whether the item was just added to the recent dock.
         */
        public boolean isRecentAdd;

        /**
         * Set on a drop; the container sends the drop to the wallpaper once.
         */
        public boolean dropped;

        /**
         * The gap an edge dock cell uses instead of the grid's.
         */
        public int mWidthGapBuffer;

        /**
         * Left of the item in its container.
         */
        public int x;

        /**
         * Top of the item in its container.
         */
        public int y;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            this.cellX = source.cellX;
            this.cellY = source.cellY;
            this.tmpCellX = source.tmpCellX;
            this.tmpCellY = source.tmpCellY;
            this.cellHSpan = source.cellHSpan;
            this.cellVSpan = source.cellVSpan;
            this.mWidthGapBuffer = source.mWidthGapBuffer;
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.tmpCellX = cellX;
            this.tmpCellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        /**
         * Works out the size and the place from the cell.
         *
         * @param info cell size and gaps
         * @param topOffset room above the grid
         * @param maxCellXCount the column count, to mirror right to left
         */
        public void setup(CellLayoutInfo info, int topOffset, int maxCellXCount) {
            if (!isLockedToGrid || info == null) {
                return;
            }
            final int myCellHSpan = cellHSpan;
            final int myCellVSpan = cellVSpan;
            int myCellX = useTmpCoords ? tmpCellX : cellX;
            final int myCellY = useTmpCoords ? tmpCellY : cellY;
            if (isLocaleRtl() && maxCellXCount > 0) {
                myCellX = maxCellXCount - myCellX - myCellHSpan;
            }
            final int cellWidth = (int) info.getCellWidth();
            final int cellHeight = (int) info.getCellHeight();
            final int widthGap = info.getWidthGap();
            final int heightGap = info.getHeightGap();
            width = myCellHSpan * cellWidth + ((myCellHSpan - 1) * widthGap) - leftMargin - rightMargin;
            height = myCellVSpan * cellHeight + ((myCellVSpan - 1) * heightGap) - topMargin - bottomMargin;
            x = myCellX * (cellWidth + widthGap) + leftMargin;
            y = topOffset + myCellY * (cellHeight + heightGap) + topMargin;
        }

        /**
         * Works out the size and the place of a dock cell.
         *
         * @param info cell size and gaps
         * @param maxCellXCount the column count, to mirror right to left
         */
        public void setupHotSeat(CellLayoutInfo info, int maxCellXCount) {
            setup(info, 0, maxCellXCount);
        }

        private static boolean isLocaleRtl() {
            return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getX() {
            return x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getY() {
            return y;
        }

        @Override
        public String toString() {
            return "(" + this.cellX + ", " + this.cellY + ", " + this.cellHSpan + ", " + this.cellVSpan + ")";
        }
    }
}
