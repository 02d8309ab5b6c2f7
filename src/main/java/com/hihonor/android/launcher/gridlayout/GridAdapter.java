/*
 * Translates between a CellLayout's logical grid and pixel space, and between pixel sizes and span
 * counts. Instance methods read cell size, gaps, padding and column count from the layout held in
 * mLayout, so their results follow whatever that layout reports at call time. The static
 * pointToCellIndex does the same point conversion against any CellLayoutInfo and clamps the result
 * into the grid. rectToGridSpans measures sizes against the global widget cell from
 * CellNumCalculator rather than a specific layout, and on foldable devices remembers the narrowest
 * cell width across calls in sMinCellWidth.
 */
package com.hihonor.android.launcher.gridlayout;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.model.CellLayoutInfo;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;

import java.util.Locale;
import java.util.Optional;

/**
 * 适配器。
 * 主要是坐标之间的转换。
 */
public class GridAdapter {
    public static final String TAG = GridDefine.subTag("Adapt");
    /**
     * Narrowest widget cell width seen by rectToGridSpans on foldable devices; 0 means nothing
     * recorded yet. It is shared by all callers and only ever lowered once set.
     */
    public static int sMinCellWidth = 0;

    /**
     * Layout whose metrics drive every instance conversion.
     */
    public CellLayout mLayout;

    /**
     * A null layout falls back to the workspace's default screen layout from getDefaultLayout.
     */
    public GridAdapter(@NonNull CellLayout layout) {
        if (layout == null) {
            Logger.warn(TAG, "Create instance of null layout.");
            mLayout = getDefaultLayout().get();
        } else {
            mLayout = layout;
        }
    }

    /**
     * Empty when the launcher or its workspace is unavailable, or when the workspace has no
     * default screen layout.
     */
    public final Optional<CellLayout> getDefaultLayout() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            Logger.warn(TAG, "Null launcher or wp when get default layout.");
            return Optional.empty();
        }

        return Optional.ofNullable(launcher.getWorkspace().getDefaultScreenCellLayout());
    }

    /**
     * Returns the cell's pixel bounds in the layout's own coordinates, padding included; a null
     * cell gives an empty Rect.
     */
    public Rect gridToRect(GridCell cell, boolean rtl) {
        if (cell == null) {
            Logger.warn(TAG, "Null item to convert to rect.");
            return new Rect();
        }

        int w = CellLayoutInfo.getCustomSideLength(cell.getSpanX(), mLayout.getCellWidth(),
            mLayout.getWidthGap());
        int h = CellLayoutInfo.getCustomSideLength(cell.getSpanY(), mLayout.getCellHeight(),
            mLayout.getHeightGap());

        // In RTL the column is mirrored from the right edge: with 4 columns, cellX 0 and spanX 2
        // give cellX 2.
        int cellX = rtl ? mLayout.getCountX() - cell.getCellX() - cell.getSpanX() : cell.getCellX();

        // The origin is the padding plus whole cell-plus-gap steps, while width and height come
        // from the span-based side lengths computed above.
        int x = mLayout.getPaddingLeft()
            + cellX * mLayout.getLayoutInfo().getCellWidthWithGap();

        int y = mLayout.getPaddingTop()
            + cell.getCellY() * mLayout.getLayoutInfo().getCellHeightWithGap();

        if (GridDefine.IS_DEBUG) {
            Logger.info(TAG, String.format(Locale.ENGLISH, "Grid:%s To Rect[%d, %d, %d, %d]",
                cell, x, y, x + w, y + h));
        }

        return new Rect(x, y, x + w, y + h);
    }

    /**
     * Uses this layout's padding and layout info.
     */
    public GridCellIndex pointToCellIndex(int x, int y) {
        return pointToCellIndex(x, y, mLayout.getPaddingLeft(), mLayout.getPaddingTop(),
            mLayout.getLayoutInfo());
    }

    /**
     * 根据点在workspace的绝对位置，得到cell坐标。
     * 注意需要减掉paddingleft和paddingtop。
     *
     * @param x 点x坐标
     * @param y 点y坐标
     * @return index
     */
    public static GridCellIndex pointToCellIndex(int x, int y, int paddingLeft, int paddingTop,
        CellLayoutInfo layoutInfo) {
        if (layoutInfo == null) {
            Logger.warn(TAG, "Null layout for point->cell.");
            return new GridCellIndex(0, 0);
        }

        // A zero cell pitch would divide by zero, so that axis is logged and left at 0.
        int cellX = 0;
        if (layoutInfo.getCellWidthWithGap() == 0) {
            Logger.err(TAG, "pointToCellIndex. illegal width. mLayoutInfo:" + layoutInfo);
        } else {
            // Integer division floors positive offsets: paddingLeft 20, pitch 100 and x 270 give
            // (270 - 20) / 100 = 2. Offsets from -99 to -1 truncate toward zero and also give 0.
            cellX = (x - paddingLeft) / layoutInfo.getCellWidthWithGap();
        }

        int cellY = 0;
        if (layoutInfo.getCellHeightWithGap() == 0) {
            Logger.err(TAG, "pointToCellIndex. illegal height. mLayoutInfo:" + layoutInfo);
        } else {
            cellY = (y - paddingTop) / layoutInfo.getCellHeightWithGap();
        }

        // Both axes are clamped into [0, cellNum - 1], so points outside the grid map to the
        // nearest edge cell; with 5 columns, a computed cellX of 7 becomes 4.
        if (cellX < 0) {
            cellX = 0;
        } else if (cellX >= layoutInfo.getCellNumX()) {
            cellX = layoutInfo.getCellNumX() - 1;
        }
        if (cellY < 0) {
            cellY = 0;
        } else if (cellY >= layoutInfo.getCellNumY()) {
            cellY = layoutInfo.getCellNumY() - 1;
        }

        GridCellIndex index = new GridCellIndex(cellX, cellY);

        if (GridDefine.IS_DEBUG) {
            Logger.info(TAG, String.format(Locale.ENGLISH, "Point:(%d, %d) To CellIndex:%s",
                x, y, index.getSimpleCoordinate()));
        }

        return index;
    }

    /** 源dpi的矩形大小转化为目标dpi,然后转换各自span。 */
    @NonNull
    public static Spans srcDpiRectToGridSpans(float w, float h) {
        // Both sides are scaled by the source-to-real DPI factor before the ordinary span
        // conversion, so a size measured at another density is compared with current cells.
        return rectToGridSpans(w * MoreDpiAdapter.getInstance().getSrctoRealDpiScale(),
            h * MoreDpiAdapter.getInstance().getSrctoRealDpiScale());
    }

    /**
     * 根据宽和高两边的大小，得到应当的Span数目。
     *
     * @param w 长方形宽边长
     * @param h 长方形高边长
     * @return Spans
     */
    @NonNull
    public static Spans rectToGridSpans(float w, float h) {
        // Sizes are measured against the global widget cell, not this adapter's layout.
        CellNumCalculator calculator = CellNumCalculator.getInstance(
            LauncherApplication.getActiveInstance());

        int cellW = (int) calculator.getWidgetCellWidth();
        int cellH = (int) calculator.getWidgetCellHeight();

        // On non-foldable devices the full widget cell width is used.
        int actualWidth = cellW;
        if (FoldDeviceManager.isFoldable()) {
            // The first call seeds the narrowest width; later calls keep the minimum.
            if (sMinCellWidth == 0) {
                sMinCellWidth = cellW;
            } else {
                sMinCellWidth = Math.min(sMinCellWidth, cellW);
            }
            // On a foldable tablet whose current cell is more than 100 wider than the narrowest
            // recorded one, the recorded width is used; on other foldable tablets the width is cut
            // to 60%, e.g. 300 becomes 180.
            if (sMinCellWidth != 0 && Utilities.isPad() && (cellW - sMinCellWidth) > 100) {
                Logger.info(TAG, "rectToGridSpans: sMinCellWidth " + sMinCellWidth);
                actualWidth = sMinCellWidth;
            } else if (Utilities.isPad()) {
                actualWidth = (int) (cellW * 0.6F);
                Logger.info(TAG, "rectToGridSpans: actualWidth " + actualWidth);
            }
        }
        // Both axes are divided by the shorter of the two cell sides.
        int smallerSize = Math.min(actualWidth, cellH);

        int cellCountX = calculator.getCellNumX();
        int cellCountY = calculator.getCellNumY();

        // A zero or negative unit would break the division, so the fallback is a single cell.
        if (smallerSize <= 0) {
            Logger.err(TAG, "rectToGridSpans: smallerSize = " + smallerSize);
            return new Spans(1, 1);
        }

        // Rounding up makes any partial cell take a whole span: with smallerSize 180, w 350 and h
        // 100 give spans 2 and 1.
        int spanX = (int) Math.ceil(w / smallerSize);
        int spanY = (int) Math.ceil(h / smallerSize);

        // Spans are capped at the grid's column and row counts.
        if (spanX > cellCountX) {
            Logger.warn(TAG, String.format(Locale.ENGLISH,
                "Rect(width:%f) to Spans. SpanX(%d) larger than CellX(%d).",
                w, spanX, cellCountX));
            spanX = cellCountX;
        }

        if (spanY > cellCountY) {
            Logger.warn(TAG, String.format(Locale.ENGLISH,
                "Rect(height:%f) to Spans. SpanY(%d) larger than CellY(%d).",
                h, spanY, cellCountY));
            spanY = cellCountY;
        }

        return new Spans(spanX, spanY);
    }
}
