/*
 * Lays out the icon and widget views of one cell grid by turning each child's
 * CellLayout.LayoutParams cell position into pixel bounds. setCellDimensions stores cell size and
 * gaps in the shared mLayoutInfo. onMeasure then calls measureChild for every child, which runs
 * lp.setup so that lp.x, lp.y, lp.width and lp.height are filled before onLayout reads them. Much
 * of the behaviour depends on the grandparent (Workspace, Hotseat or FolderWorkspace) or the
 * direct parent. It also animates icon removal, tracks whether a touch-down lands between icons,
 * and reports drop points to the wallpaper.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCellLayout;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.handoff.HandoffTipsManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.CellLayoutInfo;
import com.hihonor.android.launcher.model.PackageUpdatedTask;
import com.hihonor.android.launcher.monitor.ExceptionMonitor;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockInfoUtilities;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShortcutAndWidgetContainer extends ViewGroup {
    /**
     * Used only in onLayout, to send a drop command at the centre of a child that was just
     * dropped.
     */
    public final WallpaperManager mWallpaperManager;

    /**
     * Set only when the constructing Context is a Launcher, otherwise it stays null and
     * onInterceptTouchEvent falls through to default handling.
     */
    public Launcher mLauncher;

    // These are temporary variables to prevent having to allocate a new object just to
    // return an (x, y) value from helper functions. Do NOT use them to maintain other state.
    public final int[] mTmpCellCords = new int[2];

    /**
     * Holds the cell size and gaps read by setupLp and measureChild, and is updated in place by
     * setCellDimensions.
     */
    public CellLayoutInfo mLayoutInfo = new CellLayoutInfo(0, 0);

    /**
     * Passed unchanged to every lp.setup and lp.setupHotSeat call, and set only through
     * setMaxCellXCount.
     */
    public int mMaxCellXCount;

    public ShortcutAndWidgetContainer(Context context) {
        super(context);
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        }
        mWallpaperManager = WallpaperManager.getInstance(context);
        // Lets children draw outside their own bounds instead of being clipped to them.
        setClipChildren(false);
    }

    public void setCellDimensions(CellLayoutInfo cellLayoutInfo) {
        // Null input only logs a warning and keeps the current dimensions. Otherwise cell width
        // and height are truncated to int before delegating, so 101.7 becomes 101.
        if (cellLayoutInfo == null) {
            Logger.warn("ShortcutAndWidgetContainer ", "Null layout when setCellDimensions");
            return;
        }
        setCellDimensions((int) cellLayoutInfo.getCellWidth(),
                (int) cellLayoutInfo.getCellHeight(),
                cellLayoutInfo.getWidthGap(),
                cellLayoutInfo.getHeightGap());
    }

    public final void setCellDimensions(int cellWidth, int cellHeight, int widthGap, int heightGap) {
        // Compares against the truncated stored width and height. The result only decides whether
        // to log, and setDims runs either way.
        boolean equal = (int) mLayoutInfo.getCellWidth() == cellWidth
                && (int) mLayoutInfo.getCellHeight() == cellHeight
                && mLayoutInfo.getWidthGap() == widthGap
                && mLayoutInfo.getHeightGap() == heightGap;
        if (!equal) {
            Logger.dbg("ShortcutAndWidgetContainer ",
                String.format(Locale.ROOT,
                "{%d, %d, %d, %d} to {%d, %d, %d, %d}",
                (int) mLayoutInfo.getCellWidth(),
                (int) mLayoutInfo.getCellHeight(),
                mLayoutInfo.getWidthGap(),
                mLayoutInfo.getHeightGap(),
                cellWidth, cellHeight, widthGap, heightGap));
        }
        // Changes the shared mLayoutInfo in place. Nothing here requests a layout, so children
        // pick up the new size on the next measure pass.
        mLayoutInfo.setDims(cellWidth, cellHeight, widthGap, heightGap);
    }

    /**
     * remove app with animation
     *
     */
    public void removeViewWithAnimation(final View view, final Runnable taskAfterAnimation) {
        // Only BubbleTextView children are handled. For any other view, nothing is removed and
        // taskAfterAnimation is not run.
        if (!(view instanceof BubbleTextView)) {
            return;
        }
        // Lite devices skip the animation unless full animation is forced. On that path the view
        // is removed and the task runs synchronously, and none of the flags reset in
        // onAnimationEnd are touched.
        if (Settings.isLiteDevice() && !RoPropConstant.IS_FORCE_FULL_ANIM_ENABLE) {
            Logger.info("ShortcutAndWidgetContainer ", " lite phone, remove app without animation");
            removeView(view);
            if (taskAfterAnimation != null) {
                taskAfterAnimation.run();
            }
            return;
        }
        ((BubbleTextView) view).startRemoveAnimation();
        // Progress runs from 1 to 0 over 250 ms and is passed to the view on every update through
        // setRemoveAnimationProgress.
        ValueAnimator animator = LauncherAnimUtils.ofFloat(new float[]{ 1.0f, 0.0f });
        animator.setDuration(250);
        animator.setInterpolator(Curves.REMOVE_APP_INTERPOLATOR);
        animator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            ((BubbleTextView) view).setRemoveAnimationProgress(value);
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.info("ShortcutAndWidgetContainer ", "remove recent animation start");
                // Marks the dock motion listener as busy for the removal. onAnimationEnd and
                // onAnimationCancel both set the state back to true.
                if (Settings.isProductivityDockEnable()) {
                    LauncherGenericMotionListener.getInstance(getContext())
                            .setRemoveViewAnimationState(false);
                }
                // Animation type 8 is registered here and removed again at the end of
                // onAnimationEnd.
                HandoffTipsManager.getInstance().addAnimationType(8);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info("ShortcutAndWidgetContainer ", "remove animation end");
                // The parent cell layout is looked up while the view is still attached, before
                // removeView detaches it.
                final CellLayout cl = mLauncher.getWorkspace().getParentCellLayoutForView(view);
                removeView(view);
                if (taskAfterAnimation != null) {
                    taskAfterAnimation.run();
                }
                if (Settings.isProductivityDockEnable()) {
                    LauncherGenericMotionListener.getInstance(getContext())
                            .setRemoveViewAnimationState(true);
                }
                // Handles the case where the removal left that screen empty. In edit mode the
                // screen is deleted at once; otherwise the workspace scrolls away and blank
                // screens are cleared after the scroll ends.
                if (mLauncher != null && mLauncher.getWorkspace() != null
                        && cl != null && cl.getShortcutsAndWidgets() != null
                        && cl.getShortcutsAndWidgets().getChildCount() == 0) {
                    if (mLauncher.isInEditMode()) {
                        mLauncher.getWorkspace().deleteScreenInCardMode(cl, false);
                    } else {
                        mLauncher.getWorkspace().isAnimRemove = true;
                        mLauncher.getWorkspace().startScrollScreenWidth(
                                cl.getShortcutsAndWidgets());
                        mLauncher.getWorkspace().setOnScrollerEndListener(
                                new PagedView.OnScrollerEndListener() {
                                    @Override public void onScrollEnd() {
                                        // Rechecks this container's child count after the scroll,
                                        // on a later message-queue turn. If a child appeared
                                        // meanwhile, no screen is removed and the scroll-end
                                        // listener stays registered.
                                        post(new Runnable() {
                                            @Override public void run() {
                                                if (mLauncher != null
                                                        && mLauncher.getWorkspace() != null
                                                        && getChildCount() == 0) {
                                                    mLauncher.getWorkspace()
                                                            .findAndRemoveBlankScreens();
                                                    mLauncher.getWorkspace()
                                                            .setOnScrollerEndListener(
                                                                            null);
                                                }
                                            } });}}
                        );
                    }
                }
                // ValueAnimator also calls onAnimationEnd after onAnimationCancel, so these resets
                // and the pending model update also run when the animation is cancelled.
                HandoffTipsManager.getInstance().removeAnimationType(8);
                PackageUpdatedTask.isRemoveAnimationRunning.set(false);
                ProductivityDockInfoUtilities.isAARemovingAnimation.set(false);
                // Called last, after every removal flag above has been cleared.
                mLauncher.getModel().completePendingUpdate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (Settings.isProductivityDockEnable()) {
                    LauncherGenericMotionListener.getInstance(getContext())
                            .setRemoveViewAnimationState(true);
                }
            }
        });
        animator.start();
    }


    /**
     * Returns the view at the specified location. If there is no viewit returns null.
     */
    @Nullable
    @SuppressWarnings("SuspiciousNameCombination")
    public View getChildAt(int cellX, int cellY) {
        // Scans children in order, and the first child whose span covers the cell is returned, so
        // with overlapping spans a later child is never returned. Each child's layout params must
        // be CellLayout.LayoutParams or the cast throws.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if (isChildInCell(lp, cellX, cellY)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns whether the view is a child of this container.
     */
    public boolean hasView(View view) {
        if (view == null) {
            return false;
        }

        // Compares by identity and looks only at direct children, not deeper descendants.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (view == child) {
                return true;
            }
        }
        return false;
    }

    public final boolean isChildInCell(CellLayout.LayoutParams lp, int cellX, int cellY) {
        // Spans are half-open: a child at cellX 2 with cellHSpan 2 covers columns 2 and 3, while
        // column 4 fails because 2 + 2 > 4 is false.
        final boolean xInside = lp.cellX <= cellX && lp.cellX + lp.cellHSpan > cellX;
        final boolean yInside = lp.cellY <= cellY && lp.cellY + lp.cellVSpan > cellY;
        return xInside && yInside;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        TraceController.traceBegin("Container.dispatchDraw." + hashCode());
        // The draw filter applies only in landscape when the grandparent is a FolderWorkspace.
        // PaintFlagsDrawFilter(DITHER_FLAG, FILTER_BITMAP_FLAG) clears dithering and turns on
        // bitmap filtering for the children.
        final boolean isLandscape = LauncherApplication.isScreenLandscape(getContext());
        if (isLandscape && getParent().getParent() instanceof FolderWorkspace) {
            canvas.save();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
        }
        // A RuntimeException from child drawing is logged and swallowed, so the canvas is still
        // restored and the trace section still ends.
        try {
            super.dispatchDraw(canvas);
        } catch (RuntimeException e) {
            Logger.err("ShortcutAndWidgetContainer  dispatchDraw with RuntimeException catch");
        }
        // The same condition is tested again after drawing to reset the filter and pop the
        // matching save.
        if (isLandscape && getParent().getParent() instanceof FolderWorkspace) {
            canvas.setDrawFilter(null);
            canvas.restore();
        }
        TraceController.traceEnd();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TraceController.traceBegin("Container.onMeasure." + hashCode());
        int count = getChildCount();
        if (getParent() instanceof CardFolderCellLayout) {
            Logger.info("ShortcutAndWidgetContainer ", "onMeasure, this is in " +
                    "CardFolderCellLayout, this = " + this + ", ChildCount = " + count);
        }
        // Children go through measureChild, so every lp is rebuilt from mLayoutInfo on each pass.
        // The container then takes the full spec sizes whatever their mode.
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            measureChild(child);
        }

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(maxWidth, maxHeight);
        TraceController.traceEnd();
    }

    // Give the option for subclasses to re-layout when necessary
    public void setupLp(CellLayout.LayoutParams lp) {
        if (lp == null) {
            return;
        }
        // Workspace screens reserve the edit-mode icon height and other containers pass 0.
        // getParent() must be non-null when this is called.
        if (getParent().getParent() instanceof Workspace) {
            lp.setup(mLayoutInfo, DimensResource.getHomeIconHeightInEditMode(), mMaxCellXCount);
        } else {
            lp.setup(mLayoutInfo, 0, mMaxCellXCount);
        }
    }

    // Give the option for subclasses to re-layout when necessary in hotseat
    public void setupLp(CellLayout.LayoutParams lp, boolean isLeft, boolean isRight) {
        if (lp == null) {
            return;
        }
        // Icons at neither end use the shared gaps. An end icon keeps the shared cell size and
        // height gap but uses its own mWidthGapBuffer as the width gap.
        if ((!isLeft) && (!isRight)) {
            lp.setupHotSeat(mLayoutInfo, mMaxCellXCount);
        } else {
            lp.setupHotSeat(new CellLayoutInfo(mLayoutInfo.getCellWidth(),
                    mLayoutInfo.getCellHeight(), lp.mWidthGapBuffer,
                    mLayoutInfo.getHeightGap()), mMaxCellXCount);
        }
    }

    public final int measureChildTahiti() {
        // Cell width truncated to int, used by measureChild as the measure width.
        return (int) mLayoutInfo.getCellWidth();
    }

    public void measureChild(View child) {
        // A null child only logs a warning, and the trace section is never opened for it.
        if (child == null) {
            Logger.warn("ShortcutAndWidgetContainer ", "measureChild. child is null.");
            return;
        }

        TraceController.traceBegin("measureChild." + child.getClass().getSimpleName());

        int measureWidth = measureChildTahiti();
        final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();

        // Without a Launcher instance, rotation is treated as NORMAL.
        final RotationMode rotationMode = Launcher.getLauncher() != null ?
                Launcher.getLauncher().getRotationMode() : RotationMode.NORMAL;

        int measureHeight = (int) mLayoutInfo.getCellHeight();
        // The grandparent picks the setup: workspace screens reserve the edit-mode icon height, a
        // transposed hotseat swaps cell width and height, and everything else gets plain
        // dimensions. Each branch builds a fresh CellLayoutInfo, so lp.setup never writes into
        // mLayoutInfo.
        if (getParent().getParent() instanceof Workspace) {
            lp.setup(
                    new CellLayoutInfo(
                            measureWidth, measureHeight, mLayoutInfo.getWidthGap(),
                            mLayoutInfo.getHeightGap()), DimensResource.getHomeIconHeightInEditMode(),
                            mMaxCellXCount);
        } else if (getParent().getParent() instanceof Hotseat
                && rotationMode.isTransposed) {
            // Width and height are swapped for a transposed hotseat
            lp.setup(new CellLayoutInfo(measureHeight, measureWidth, mLayoutInfo.getWidthGap(),
                    mLayoutInfo.getHeightGap()), 0, mMaxCellXCount);
        } else {
            logLayoutParamsForChildInFolderIfNecessary(child, lp);
            lp.setup(
                    new CellLayoutInfo(
                            measureWidth, measureHeight, mLayoutInfo.getWidthGap(),
                            mLayoutInfo.getHeightGap()),0, mMaxCellXCount);
        }
        // Both specs are EXACTLY, taken from the lp size set above, so children are held to their
        // cell size.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        // Card stacks get an UNSPECIFIED width so they can measure wider than the cell. On a
        // portrait tablet with a 7 by 5 grid, lp.width also grows by twice card_iconShift, so a
        // 300 px cell with a 12 px shift becomes 324.
        if (CardstyleUtils.isCardStack(child)) {
            if (RoPropConstant.IS_TABLET && !LauncherApplication.isScreenLandscape(getContext())) {
                int cellNumX = CellNumCalculator.getInstance(getContext()).getCellNumX();
                int cellNumY = CellNumCalculator.getInstance(getContext()).getCellNumY();
                if (cellNumX == 7 && cellNumY == 5) {
                    Resources resources = getContext().getResources();
                    lp.width += resources.getDimensionPixelSize(R.dimen.card_iconShift) * 2;
                }
            }
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.UNSPECIFIED);
        }
        // A child that never calls setMeasuredDimension makes measure throw IllegalStateException.
        // Here it is logged and the loop in onMeasure goes on to the next child.
        try {
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        } catch (IllegalStateException e) {
            Logger.err("ShortcutAndWidgetContainer  child did not set the measured dimension : " + child);
        }

        TraceController.traceEnd();
    }

    public final void logLayoutParamsForChildInFolderIfNecessary(View child,
                                                            CellLayout.LayoutParams cellLayoutParams) {
        if (child == null) {
            return;
        }
        if (cellLayoutParams == null) {
            return;
        }
        ViewParent parent = getParent();
        // Only a direct FolderCellLayout parent is checked. A 1 by 1 child returns silently and
        // any other span is logged as an error.
        if (!(parent instanceof FolderCellLayout)) {
            return;
        }

        int cellHSpan = cellLayoutParams.cellHSpan;
        int cellVSpan = cellLayoutParams.cellVSpan;
        if (cellHSpan == 1 && cellVSpan == 1) {
            return;
        }

        Logger.err("ShortcutAndWidgetContainer ", "logLayoutParamsForChildInFolderIfNecessary, child = "
                + child + "; cellLayoutParams = "
                + cellLayoutParams + "; parent = "
                + parent);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        TraceController.traceBegin("Container.onLayout." + hashCode());
        int count = getChildCount();

        final RotationMode rotationMode = Launcher.getLauncher() != null ?
                Launcher.getLauncher().getRotationMode() : RotationMode.NORMAL;
        // cellNumPaddingX is the grid's horizontal padding. In a two-column layout paddingX
        // becomes 0, but phone card stacks still use cellNumPaddingX directly.
        int cellNumPaddingX = (int)CellNumCalculator.getInstance(getContext()).getCellLayoutHorizonPadding();
        int paddingX = LayoutUtil.isTwoColumnLayout() ? 0 : cellNumPaddingX;
        boolean bubbleSizeLoaded = false;
        // Collects each visible child's "x/y" pixel origin so a repeated origin is logged as an
        // overlap. Layout still goes on for that child.
        List<String> indexes = new ArrayList<>(8);

        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            if (child.getVisibility() != GONE) {
                TraceController.traceBegin("onLayout." + child.getClass().getSimpleName());
                final CellLayout.LayoutParams lp =
                        (CellLayout.LayoutParams) child.getLayoutParams();
                int childLeft = lp.x;
                int childTop = lp.y;
                String index = childLeft + "/" + childTop;
                if (indexes.contains(index)) {
                    Logger.err("ShortcutAndWidgetContainer ", "Views have overlapped");
                } else {
                    indexes.add(index);
                }

                // A transposed hotseat child, measured with swapped dimensions, is moved left by
                // half the width-height difference and pivots at its centre. With lp.width 200 and
                // lp.height 120 it moves 40 px left.
                if (getParent().getParent() instanceof Hotseat
                        && rotationMode.isTransposed) {
                    final int cellWidth = lp.width;
                    final int cellHeight = lp.height;
                    childLeft -= (cellWidth - cellHeight) / 2;
                    child.setPivotX(cellWidth / 2.0f);
                    child.setPivotY(cellHeight / 2.0f);
                }

                // Hotseat bubble size comes from the first visible child of a non-transposed
                // hotseat only, and is written to the portrait profile.
                if (!bubbleSizeLoaded && getParent().getParent() instanceof Hotseat
                        && !rotationMode.isTransposed) {
                    loadHotseatBubbleSize(lp.width, lp.height);
                    bubbleSizeLoaded = true;
                }
                // On tablets a card stack is shifted right by paddingX. On phones in two-column
                // layout it extends cellNumPaddingX on both sides; otherwise it keeps its left
                // edge and grows by 2 * paddingX, so lp.x 0, lp.width 300 and paddingX 16 give
                // left 0 and right 332.
                if (CardstyleUtils.isCardStack(child)){
                    if (RoPropConstant.IS_TABLET) {
                        child.layout(childLeft + paddingX, childTop, childLeft + lp.width + paddingX, childTop + lp.height);
                    } else {
                        if (LayoutUtil.isTwoColumnLayout()) {
                            child.layout(childLeft - cellNumPaddingX, childTop, childLeft + lp.width + cellNumPaddingX, childTop + lp.height);
                        } else {
                            child.layout(childLeft, childTop, childLeft + lp.width + paddingX * 2, childTop + lp.height);
                        }
                    }
                } else if (!CardUtils.isInWorkSpaceCellLayout(getParent())) {
                    child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
                } else {
                    child.layout(childLeft + paddingX, childTop, childLeft + lp.width + paddingX, childTop + lp.height);
                }
                // dropped is consumed here, so the wallpaper command is sent only on the first
                // layout after a drop. The point is this container's screen location plus
                // childLeft plus half of lp.width, without paddingX.
                if (lp.dropped) {
                    lp.dropped = false;

                    // Reuses the shared scratch array to avoid an allocation, and its contents
                    // matter only within this block.
                    final int[] cellXY = mTmpCellCords;
                    getLocationOnScreen(cellXY);
                    mWallpaperManager.sendWallpaperCommand(getWindowToken(),
                            WallpaperManager.COMMAND_DROP,
                            cellXY[0] + childLeft + lp.width / 2,
                            cellXY[1] + childTop + lp.height / 2, 0, null);

                }
                TraceController.traceEnd();
            }
        }

        TraceController.traceEnd();
    }

    public final void loadHotseatBubbleSize(int width, int height) {
        LauncherAppState app = LauncherAppState.getInstance(getContext());
        // Returns quietly when there is no app state. The size is stored only in the portrait
        // profile, and only when that profile exists.
        if (app == null) {
            return;
        }
        InvariantDeviceProfile inv = app.getInvariantDeviceProfile();
        DeviceProfile grid = inv.getPortraitProfile();
        if (grid != null) {
            grid.setHotseatBubbleWidth(width);
            grid.setHotseatBubbleHeight(height);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Besides the default focus handling, asks for the focused child's drawing rect to be
        // brought onto the screen.
        if (child != null) {
            Rect r = new Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every early return keeps default interception. The tracking below runs only when the
        // grandparent is the Workspace and the launcher and workspace exist.
        if (mLauncher == null) {
            return super.onInterceptTouchEvent(event);
        }
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            return super.onInterceptTouchEvent(event);
        }
        if (getParent() == null) {
            return super.onInterceptTouchEvent(event);
        }
        ViewParent pp = getParent().getParent();
        if (pp == null) {
            return super.onInterceptTouchEvent(event);
        }
        if (!(pp instanceof Workspace)) {
            return super.onInterceptTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // In overview state every touch-down is intercepted, so children never receive it.
            if (RecentsAnimUtils.isOverviewState()) {
                Logger.info("ShortcutAndWidgetContainer ", "onInterceptTouchEvent: isOverviewState press");
                return true;
            }
            int screenX = (int)event.getX();
            int screenY = (int)event.getY();

            // The down is first marked as being in empty space, and the mark is cleared only when
            // the point falls inside some child's padded bounds. Both the event coordinates and
            // the child bounds are relative to this container.
            workspace.setDownEventInSpace(true);

            for (int i = 0; i < getChildCount(); i++) {
                View icon = getChildAt(i);
                if (icon == null) {
                    continue;
                }
                Rect rect = new Rect(icon.getLeft() + icon.getPaddingLeft(),
                        icon.getTop() + icon.getPaddingTop(),
                        icon.getRight() - icon.getPaddingRight(),
                        icon.getBottom() - icon.getPaddingBottom());
                if (rect.contains(screenX, screenY)) {
                    workspace.setDownEventInSpace(false);
                    break;
                }
            }
        }
        // Outside overview state interception is never forced here, and the space flag is only a
        // side effect.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();

        // Cancel long press for all children
        final int count = getChildCount();
        // Each direct child is cancelled too, not only this container.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.cancelLongPress();
        }
    }

    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            view.setDrawingCacheEnabled(enabled);
            // Update the drawing caches
            if (!view.isHardwareAccelerated() && enabled) {
                view.buildDrawingCache(true);
            }
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false shows a child's pressed state at once instead of after the delay
        // ViewGroup uses for scrolling containers.
        return false;
    }

    public void wrapSetChildrenDrawnWithCacheEnabled(boolean enabled) {
        // Public wrapper around the protected ViewGroup method of the same name.
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Adding or removing a child refreshes the parent CellLayout's screen remove button, but
        // only when the direct parent is a CellLayout.
        if (getParent() instanceof CellLayout) {
            ((CellLayout) getParent()).updateScreenRemoveBtnStatus();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (getParent() instanceof CellLayout) {
            ((CellLayout) getParent()).updateScreenRemoveBtnStatus();
        }
        // Recent-app icons removed from the productivity dock skip the exception check. Every
        // other removal triggers it.
        if (Settings.isProductivityDockEnable() && child instanceof BubbleTextView
                && ((BubbleTextView) child).isDockRecent()) {
            return;
        }
        ExceptionMonitor.getInstance().handleCheck("onViewRemoved", "check");
    }

    public void setMaxCellXCount(int count) {
        mMaxCellXCount = count;
    }

    public int getMaxCellXCount() {
        return mMaxCellXCount;
    }

    @Override
    public String toString() {
        // Appends alpha, scale and translation to the default view string, such as in the
        // onMeasure log for a CardFolderCellLayout parent.
        StringBuilder builder = new StringBuilder(256);
        builder.append(super.toString()).append(' ');
        builder.append("alpha = ").append(getAlpha());
        builder.append(',');
        builder.append("scaleX = ").append(getScaleX());
        builder.append(',');
        builder.append("scaleY = ").append(getScaleY());
        builder.append(',');
        builder.append("translationX = ").append(getTranslationX());
        builder.append(',');
        builder.append("translationY = ").append(getTranslationY());
        return builder.toString();
    }
}
