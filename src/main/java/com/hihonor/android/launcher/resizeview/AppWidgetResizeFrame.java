/*
 * Drives interactive resizing of a launcher app widget through the BaseResizeFrame hooks.
 * initResizeSpanAndMode captures the host view, resize mode, minimum spans and default padding;
 * the other methods read mHostView, so it must run first. visualizeResizeForDelta moves the
 * frame's DragLayer params for the active borders and changes the widget's cell span when the drag
 * crosses a span threshold. commitResizeForDelta repeats that, writes the new cell position and
 * span to the database, pushes size ranges to the widget, and snaps the frame after layout.
 */
package com.hihonor.android.launcher.resizeview;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Rect;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;

/**
 * Interactive widget resizing on long press. Inherits from BaseResizeFrame.
 */
public class AppWidgetResizeFrame extends BaseResizeFrame {
    /**
     * Set only in initResizeSpanAndMode; it stays null when the resize view is not a
     * LauncherAppWidgetHostView.
     */
    public LauncherAppWidgetHostView mHostView;

    /**
     * AppWidgetResizeFrame
     *
     * @param context Context
     * @param cellInfo ItemInfo
     * @param view LauncherAppWidgetHostView
     * @param cellLayout CellLayout
     * @param dragLayer DragLayer
     */
    public AppWidgetResizeFrame(Context context, ItemInfo cellInfo, LauncherAppWidgetHostView view,
                                CellLayout cellLayout, DragLayer dragLayer) {
        super(context, cellInfo, view, cellLayout, dragLayer);
    }

    /**
     * Instantiate mResizeMode, mMinHSpan ...
     */
    @Override
    public void initResizeSpanAndMode() {
        // For a non-widget view, mode, spans and padding keep their inherited values and mHostView
        // stays null.
        if (!(mResizeView instanceof LauncherAppWidgetHostView)) {
            Logger.warn("AppWidgetResizeFrame ", "initResizeSpanAndMode mHostView is null");
            return;
        }
        mHostView = (LauncherAppWidgetHostView) mResizeView;
        // The provider's resizeMode flags limit resizing to the horizontal and/or vertical
        // directions.
        mResizeMode = mHostView.getAppWidgetInfo().resizeMode;
        AppWidgetProviderInfo appWidgetInfo = mHostView.getAppWidgetInfo();
        // The minimum spans come from the launcher, so the frame cannot shrink the widget below
        // them.
        Spans spans = mLauncher.getMinResizeSpanForWidget(appWidgetInfo);
        mMinHSpan = spans.getSpanX();
        mMinVSpan = spans.getSpanY();

        // With a null rect, the platform returns a new Rect holding the provider's default widget
        // padding.
        Rect appWidgetPadding = AppWidgetHostView.getDefaultPaddingForWidget(mLauncher,
                mHostView.getAppWidgetInfo().provider,
                null);
        mResizeViewPaddingLeft = appWidgetPadding.left;
        mResizeViewPaddingTop = appWidgetPadding.top;
        mWidgetPaddingRight = appWidgetPadding.right;
        mWidgetPaddingBottom = appWidgetPadding.bottom;
    }

    /**
     * Calculate new width and height of the resize view based on the scale and the current status ResizeView .
     *
     * @param scale float
     */
    @Override
    public void calculatorLocationAndNewSize(float scale) {
        // Without a host view, the size fields keep their previous values.
        if (mHostView == null) {
            return;
        }
        // Reads the view's current padding, replacing the defaults captured in
        // initResizeSpanAndMode.
        mResizeViewPaddingLeft = mHostView.getPaddingLeft();
        mWidgetPaddingRight = mHostView.getPaddingRight();
        mResizeViewPaddingTop = mHostView.getPaddingTop();
        mWidgetPaddingBottom = mHostView.getPaddingBottom();
        // Content size is scaled, then drawable padding is added; for example, width 400, padding
        // 8+8, scale 0.5 and drawable padding 10+10 give 192+20 = 212.
        mNewWidth = (int) ((mHostView.getWidth() - mResizeViewPaddingLeft - mWidgetPaddingRight) * scale)
                + mDrawablePadding.left + mDrawablePadding.right;
        mNewHeight = (int) ((mHostView.getHeight() - mResizeViewPaddingTop - mWidgetPaddingBottom) * scale)
                + mDrawablePadding.top + mDrawablePadding.bottom;
    }

    /**
     * update Resize Frame and Resize View layout with delta, without commit change.
     *
     * @param deltaX int
     * @param deltaY int
     */
    @Override
    public void visualizeResizeForDelta(int deltaX, int deltaY) {
        // The inherited updateDeltas runs first; the branches below read mDeltaX and mDeltaY.
        updateDeltas(deltaX, deltaY);
        DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
        // Dragging the left edge shifts x and shrinks the width by the same delta, so the right
        // edge stays put; for example, x 100, width 300 and delta -20 give x 80 and width 320.
        // Left wins over right.
        if (mLeftBorderActive) {
            lp.x = mBaselineX + mDeltaX;
            lp.width = mBaselineWidth - mDeltaX;
        } else if (mRightBorderActive) {
            lp.width = mBaselineWidth + mDeltaX;
        }
        // Vertical counterpart: the top edge moves y and height together, and top wins over
        // bottom.
        if (mTopBorderActive) {
            lp.y = mBaselineY + mDeltaY;
            lp.height = mBaselineHeight - mDeltaY;
        } else if (mBottomBorderActive) {
            lp.height = mBaselineHeight + mDeltaY;
        }
        // Span changes are checked on every drag step, so the widget follows the frame while
        // dragging.
        resizeWidgetIfNeeded();

        requestLayout();
    }


    public void resizeWidgetIfNeeded() {
        Spans spans = getCurrentDeltaSpans();
        int xThreshold = spans.getSpanX();
        int yThreshold = spans.getSpanY();

        // Zero in both directions means no cell threshold has been crossed yet, so the widget is
        // left alone.
        if ((xThreshold == 0) && (yThreshold == 0)) {
            return;
        }

        resizeWidget(spans);
        refreshResizeView();
    }


    /**
     * update Resize Frame and Resize View layout with delta, then commit change.
     *
     * @param deltaX int
     * @param deltaY int
     */
    @Override
    public void commitResizeForDelta(int deltaX, int deltaY) {
        // Reapplies the final delta so the host view's cell params, read next, hold the final
        // position and span.
        visualizeResizeForDelta(deltaX, deltaY);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mHostView.getLayoutParams();

        GridCellIndex containerGridCellIndex = new GridCellIndex(mItemInfo.getContainer(), mItemInfo.getScreenId(),
                lp.cellX, lp.cellY);
        GridCell newCell = new GridCell(containerGridCellIndex, null, lp.cellHSpan, lp.cellVSpan);

        // Persists the new cell coordinates and spans for this item.
        ModelWriter.updateItemInDatabase(getContext(), mItemInfo, newCell);
        mResizeView.requestLayout();
        // Gives the widget size ranges matching its new spans.
        updateWidgetSizeRanges(mHostView, mLauncher, lp.cellHSpan, lp.cellVSpan);

        // Snap the frame to the resized view once the pending layout has run.
        post(new Runnable() {
            @Override
            public void run() {
                snapToView(true);
            }
        });
    }

    public static void updateWidgetSizeRanges(AppWidgetHostView widgetView, Launcher launcher, int spanX, int spanY) {
        // A null view or launcher is logged and skipped.
        if (widgetView == null || launcher == null) {
            Logger.warn("AppWidgetResizeFrame ", "updateWidgetSizeRanges failed.");
            return;
        }
        // Cell metrics are fetched with arguments 0 and 1, and each dimension's minimum and
        // maximum take fields from different rects.
        Rect xRect = Workspace.getCellLayoutMetrics(launcher, 0);
        Rect yRect = Workspace.getCellLayoutMetrics(launcher, 1);
        float density = launcher.getResources().getDisplayMetrics().density;

        // Each size is spans times the left (or top) value plus gaps times the right (or bottom)
        // value, converted to dp; for example, spanX 2, left 200, right 20 and density 2 give
        // (400+20)/2 = 210.
        int minMaxWidth = (int) ((spanX * xRect.left + (spanX - 1) * xRect.right) / density);
        int minMaxHeight = (int) ((spanY * yRect.top + (spanY - 1) * yRect.bottom) / density);
        int minMinWidth = (int) ((spanX * yRect.left + (spanX - 1) * yRect.right) / density);
        int minMinHeight = (int) ((spanY * xRect.top + (spanY - 1) * xRect.bottom) / density);
        try {
            // Null options; an IllegalStateException is caught and logged so the resize flow
            // continues.
            widgetView.updateAppWidgetSize(null, minMinWidth, minMinHeight, minMaxWidth, minMaxHeight);
        } catch (IllegalStateException e) {
            Logger.warn("AppWidgetResizeFrame ", "updateWidgetSizeRanges failed.");
        }
    }

    /**
     * get hostView
     *
     * @return HostView
     */
    public AppWidgetHostView getHostView() {
        return mHostView;
    }
}
