/*
 * Draws a bordered frame with four edge handles around a launcher item in the drag layer, and
 * turns drags on those edges into new cell spans for that item. A touch near an edge starts a
 * gesture: beginResizeIfPointInRegion picks the active edges and records baselines. updateDeltas
 * clamps the drag in pixels, and getCurrentDeltaSpans turns the part not yet applied into
 * whole-cell steps. resizeWidget then clamps those steps by the item's expandability and minimum
 * spans and writes them into the item's CellLayout layout params. refreshResizeView marks the
 * cells again, and snapToView moves the frame onto the item's new bounds, with or without
 * animation. Subclasses supply the resize mode and minimum spans, plus the size calculation that
 * snapToView uses.
 */
package com.hihonor.android.launcher.resizeview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherWallpaperManager;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.model.bean.GridExpandableZoom;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * ResizeFrame
 *
 */
public abstract class BaseResizeFrame extends FrameLayout {
    /**
     * Log prefix; the trailing space separates it from the message where it is concatenated in
     * checkExpand.
     */
    private static final String TAG = "BaseResizeFrame ";

    /**
     * A fractional cell step must exceed this before roundSpanDelta reports any span change, e.g.
     * 0.6 gives 0 while 0.7 rounds to 1.
     */
    private static final float MIN_DELTA = 0.66f;

    /**
     * Duration in milliseconds of the snap animation set.
     */
    private static final int ADDITIONAL_ANIMATION_TIME = 150;

    /**
     * Drawable alpha on the 0-255 scale, used with the white tint.
     */
    private static final int FULL_ALPHA_MAX = 255;

    /**
     * Reduced drawable alpha, used with the black tint.
     */
    private static final int ALPHA_MAX = 191;

    /**
     * Divisor that turns the integer multiscale resource into a fraction, e.g. 90 becomes 0.9.
     */
    private static final int ALPHA_SCALE = 100;

    public Launcher mLauncher;

    public CellLayout mCellLayout;

    public DragLayer mDragLayer;

    public Workspace mWorkspace;

    public View mResizeView;

    public ItemInfo mItemInfo;

    public int mResizeViewPaddingLeft;

    public int mResizeViewPaddingTop;

    /**
     * Compared exactly with RESIZE_HORIZONTAL and RESIZE_VERTICAL to hide handles, but tested bit
     * by bit when a gesture starts.
     */
    public int mResizeMode;

    public int mWidgetPaddingRight;

    public int mWidgetPaddingBottom;

    /**
     * Lower bound for the horizontal span: shrinking stops once params.cellHSpan reaches this
     * value.
     */
    public int mMinHSpan;

    public int mMinVSpan;

    public HwImageView mLeftHandle;

    public HwImageView mRightHandle;

    public HwImageView mTopHandle;

    public HwImageView mBottomHandle;

    /**
     * The four border flags refer to physical edges; resizeWidget maps left and right to logical
     * start and end for RTL.
     */
    public boolean mLeftBorderActive;

    public boolean mRightBorderActive;

    public boolean mTopBorderActive;

    public boolean mBottomBorderActive;

    /**
     * Baselines hold the frame's measured size and position when the gesture starts; updateDeltas
     * clamps against them.
     */
    public int mBaselineWidth;

    public int mBaselineHeight;

    public int mBaselineX;

    public int mBaselineY;

    /**
     * Pixel offsets of the dragged edges from the baselines, already clamped by updateDeltas.
     */
    public int mDeltaX;

    public int mDeltaY;

    public float mFinalScale;

    /**
     * Logical start and end edges, derived from the physical flags and layout direction in
     * resizeWidget.
     */
    public boolean mIsStartBorderActive;

    public boolean mIsEndBorderActive;

    /**
     * Target frame bounds in drag-layer pixels, filled by calculatorLocationAndNewSize and
     * calculateLayoutParams and then read by snapToView.
     */
    public int mNewWidth;

    public int mNewHeight;

    public int mNewX;

    public int mNewY;

    /**
     * Spans already applied during the current gesture, so getCurrentDeltaSpans reports only the
     * remainder; a new object is created at each gesture start.
     */
    public Spans mRunningDeltaSpans = new Spans();

    /**
     * Receives the nine-patch padding, which sets both the border offset and the touch target
     * width.
     */
    public Rect mDrawablePadding = new Rect();

    public int mTouchTargetWidth;

    /**
     * Workspace scale factor while in edit mode; stays 1 otherwise.
     */
    public float mEditScale = 1f;

    /**
     * Free cells around the item in each direction, recomputed at gesture start, at each span
     * update and on refresh.
     */
    public GridExpandableZoom mExpandability = new GridExpandableZoom();

    /**
     * The context is cast to Launcher, and the drag layer must contain the workspace view. The
     * steps run in a fixed order: the background fills mDrawablePadding, initResizeSpanAndMode
     * must set mResizeMode before the handle checks, and initResizeBorder must create the handles
     * before they are hidden. The abstract call runs before subclass field initializers.
     */
    public BaseResizeFrame(Context context, ItemInfo itemInfo, View view, CellLayout cellLayout, DragLayer dragLayer) {
        super(context);
        mLauncher = (Launcher) context;
        mItemInfo = itemInfo;
        mCellLayout = cellLayout;
        mResizeView = view;
        mDragLayer = dragLayer;
        mWorkspace = (Workspace) dragLayer.findViewById(R.id.workspace);

        initNinePathDrawableGraphic(context);

        // setBackground adopts the nine-patch padding as view padding; zeroing it keeps the
        // gravity-placed handles on the frame's outer edges.
        setPadding(0, 0, 0, 0);

        initResizeSpanAndMode();

        initResizeBorder(context);

        // Exact comparison, so a mode with both axis bits set hides no handle.
        if (mResizeMode == AppWidgetProviderInfo.RESIZE_HORIZONTAL) {
            mTopHandle.setVisibility(GONE);
            mBottomHandle.setVisibility(GONE);
        } else if (mResizeMode == AppWidgetProviderInfo.RESIZE_VERTICAL) {
            mLeftHandle.setVisibility(GONE);
            mRightHandle.setVisibility(GONE);
        }

        // One width serves as the touch band for all four edges; if the background failed to load
        // it is 0, and no edge can become active.
        mTouchTargetWidth = mDrawablePadding.left + mDrawablePadding.right;
        if (mLauncher.isInEditMode()) {
            // get dynamic mEditScale
            mEditScale = mWorkspace.getFinalScaleFactor();
        }
    }

    public final void initNinePathDrawableGraphic(Context context) {
        if (context == null) {
            Logger.err(TAG, "initNinePathDrawableGraphic, context is null");
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            Logger.err(TAG, "initNinePathDrawableGraphic, resources is null");
            return;
        }
        Drawable backgroundDrawable = resources.getDrawable(R.drawable.ninepatch_edit_card_layer_boder);
        backgroundDrawable.getPadding(mDrawablePadding);
        setBackground(backgroundDrawable);
    }

    /**
     * Uses the theme's text colour when the theme sets one. Otherwise it picks black at alpha 191
     * or white at full alpha to match the wallpaper's text colour. Each early return leaves the
     * drawable unchanged.
     */
    private void setColorAndAlphaForDrawable(Drawable imgDrawable) {
        if (mLauncher == null) {
            Logger.err(TAG, "setColorForDrawable, mLauncher is null");
            return;
        }
        if (imgDrawable == null) {
            Logger.err(TAG, "setColorForDrawable, drawable is null");
            return;
        }
        if (ResUtils.isThemeSetTextColor(mLauncher)) {
            LauncherWallpaperManager launcherWallpaperManager = mLauncher.getLauncherWallpaperManager();
            if (launcherWallpaperManager == null) {
                Logger.warn(TAG, "setColorForDrawable, launcherWallpaperManager is null");
                return;
            }
            TextColor launcherWallpaperManagerTextColor = launcherWallpaperManager.getTextColor();
            if (launcherWallpaperManagerTextColor == null) {
                Logger.warn(TAG, "setColorForDrawable, launcherWallpaperManagerTextColor is null");
                return;
            }
            imgDrawable.setTint(launcherWallpaperManagerTextColor.getTextColor());
        } else {
            int tintColor;
            if (WallpaperResolver.isTextBlack()) {
                tintColor = Color.BLACK;
            } else {
                tintColor = Color.WHITE;
            }
            imgDrawable.setTint(tintColor);
            if (tintColor == Color.BLACK) {
                imgDrawable.setAlpha(ALPHA_MAX);
            } else {
                imgDrawable.setAlpha(FULL_ALPHA_MAX);
            }
        }
    }

    /**
     * Left and right share one drawable instance, as do top and bottom. START and END gravity
     * follow layout direction, so under RTL mLeftHandle sits on the right edge; setHandleAlpha
     * accounts for this.
     */
    public final void initResizeBorder(Context context) {
        if (context == null) {
            Logger.err(TAG, "initResizeBorder, context is null");
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            Logger.err(TAG, "initResizeBorder, resources is null");
            return;
        }
        Drawable sideBorderHandle = resources.getDrawable(R.drawable.edit_card_border_handle_side);
        Drawable topBottomBorderHandle = resources.getDrawable(R.drawable.edit_card_border_handle_bottom_top);
        // create a imageview for the pattern of left handle
        mLeftHandle = new HwImageView(context);
        mLeftHandle.setImageDrawable(sideBorderHandle);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        addView(mLeftHandle, params);

        mRightHandle = new HwImageView(context);
        mRightHandle.setImageDrawable(sideBorderHandle);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.END | Gravity.CENTER_VERTICAL);
        addView(mRightHandle, params);

        mTopHandle = new HwImageView(context);
        mTopHandle.setImageDrawable(topBottomBorderHandle);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addView(mTopHandle, params);

        mBottomHandle = new HwImageView(context);
        mBottomHandle.setImageDrawable(topBottomBorderHandle);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(mBottomHandle, params);
    }

    /**
     * Start resize
     * @param x the x
     * @param y the y
     * @return the if begin resize
     */
    public boolean beginResizeIfPointInRegion(int x, int y) {
        // Bit tests, so a mode carrying both flags enables both axes.
        initBorderActiveAndBaseLine(x, y, (mResizeMode & AppWidgetProviderInfo.RESIZE_HORIZONTAL) != 0,
            (mResizeMode & AppWidgetProviderInfo.RESIZE_VERTICAL) != 0);
        // Left and right can both be true on a narrow frame; later code checks the left or start
        // edge first.
        boolean wasXChanged = mLeftBorderActive || mRightBorderActive;
        boolean wasYChanged = mTopBorderActive || mBottomBorderActive;
        boolean resize = wasXChanged || wasYChanged;
        if (resize) {
            setHandleAlpha();
        }
        // Captured at gesture start so that later clamping works from the current free space.
        mExpandability = ResizeManager.getInstance().getExpandabilityArrayForView(mCellLayout, mResizeView);
        return resize;
    }

    /**
     * An edge is active when the touch falls within mTouchTargetWidth of it and the resize mode
     * allows that axis. A frame narrower than two touch targets can activate both opposite edges.
     * Baselines capture the frame at gesture start, and all later deltas are measured from them;
     * the spans applied so far start again at 0 with each gesture.
     */
    public void initBorderActiveAndBaseLine(int x, int y, boolean hBorderActive, boolean vBorderActive) {
        mRunningDeltaSpans = new Spans();
        mLeftBorderActive = (x < mTouchTargetWidth) && hBorderActive;
        mRightBorderActive = (x > (getWidth() - mTouchTargetWidth)) && hBorderActive;
        mTopBorderActive = (y < mTouchTargetWidth) && vBorderActive;
        mBottomBorderActive = (y > (getHeight() - mTouchTargetWidth)) && vBorderActive;
        // x and y must be in this frame's local coordinates, because the edge tests compare them
        // against 0 and the frame's own width and height.
        mBaselineWidth = getMeasuredWidth();
        mBaselineHeight = getMeasuredHeight();
        mBaselineX = getLeft();
        mBaselineY = getTop();
    }

    /**
     * Shows only the handles of the active edges. Under RTL the physical flags are swapped because
     * the START-gravity handle sits on the right.
     */
    public void setHandleAlpha() {
        if (RtlUtil.isLayoutRtl(this)) {
            // set alpha values so that only the relevant borders are displayed
            mLeftHandle.setAlpha(mRightBorderActive ? 1.0f : 0.0f);
            mRightHandle.setAlpha(mLeftBorderActive ? 1.0f : 0.0f);
        } else {
            mLeftHandle.setAlpha(mLeftBorderActive ? 1.0f : 0.0f);
            mRightHandle.setAlpha(mRightBorderActive ? 1.0f : 0.0f);
        }
        mTopHandle.setAlpha(mTopBorderActive ? 1.0f : 0.0f);
        mBottomHandle.setAlpha(mBottomBorderActive ? 1.0f : 0.0f);
    }

    /**
     * Update deltas
     * @param deltaXRaw the delta rawX
     * @param deltaYRaw the delta rawY
     */
    @SuppressLint("AvoidMax/Min")
    public void updateDeltas(int deltaXRaw, int deltaYRaw) {
        if (mLeftBorderActive) {
            mDeltaX = Math.max(-mBaselineX, deltaXRaw);
            mDeltaX = Math.min(mBaselineWidth - (2 * mTouchTargetWidth), mDeltaX);
        } else if (mRightBorderActive) {
            mDeltaX = Math.min(mDragLayer.getWidth() - (mBaselineX + mBaselineWidth), deltaXRaw);
            mDeltaX = Math.max(-mBaselineWidth + (2 * mTouchTargetWidth), mDeltaX);
        }
        if (mTopBorderActive) {
            mDeltaY = Math.max(-mBaselineY, deltaYRaw);
            mDeltaY = Math.min(mBaselineHeight - (2 * mTouchTargetWidth), mDeltaY);
        } else if (mBottomBorderActive) {
            mDeltaY = Math.min(mDragLayer.getHeight() - (mBaselineY + mBaselineHeight), deltaYRaw);
            mDeltaY = Math.max(-mBaselineHeight + (2 * mTouchTargetWidth), mDeltaY);
        }
    }

    /**
     * Called from the constructor; the constructor reads mResizeMode right after it returns.
     */
    public abstract void initResizeSpanAndMode();

    /**
     * snapToView calls this before calculateLayoutParams. That method then replaces mNewX and
     * mNewY and may shrink mNewHeight, so mNewWidth and mNewHeight come from this override.
     */
    public abstract void calculatorLocationAndNewSize(float snapToScale);

    /**
     * updateCellSpansByExpandability releases the item's cells; this marks them as occupied again
     * at the current params and recomputes expandability.
     */
    public void refreshResizeView() {
        mExpandability = ResizeManager.getInstance().getExpandabilityArrayForView(mCellLayout, mResizeView);
        mCellLayout.markCellsAsOccupiedForView(mResizeView);
        mResizeView.requestLayout();
    }

    /**
     * Get round Span by delta
     *
     * @param deltaX the delta X
     * @param deltaY the delta Y
     * @return the Spans
     */
    public Spans roundSpanDelta(float deltaX, float deltaY) {
        // Each axis is rounded on its own once it passes MIN_DELTA: 1.4 gives 1, 1.6 gives 2, -0.7
        // gives -1 and 0.5 gives 0.
        int spanX = 0;
        int spanY = 0;
        if (Math.abs(deltaX) > MIN_DELTA) {
            spanX = Math.round(deltaX);
        }
        if (Math.abs(deltaY) > MIN_DELTA) {
            spanY = Math.round(deltaY);
        }
        return new Spans(spanX, spanY);
    }

    public Spans getCurrentDeltaSpans() {
        // One cell step in pixels is a cell plus its gap, e.g. 200 + 20 = 220.
        int xThreshold = mCellLayout.getCellWidth() + mCellLayout.getWidthGap();
        int yThreshold = mCellLayout.getCellHeight() + mCellLayout.getHeightGap();

        float hSpanIncrease;
        // The horizontal value is measured in the start-to-end direction, so RTL negates the pixel
        // delta. Subtracting the spans already applied leaves only new movement. Example: a deltaX
        // of 330 over a 220 step gives 1.5, which rounds to 2; once 2 is recorded, the same delta
        // gives -0.5, which rounds to 0.
        if (RtlUtil.isLayoutRtl(this)) {
            hSpanIncrease = ((-mDeltaX * 1.0f) / xThreshold) - mRunningDeltaSpans.getSpanX();
        } else {
            hSpanIncrease = ((mDeltaX * 1.0f) / xThreshold) - mRunningDeltaSpans.getSpanX();
        }
        float vSpanIncrease = ((mDeltaY * 1.0f) / yThreshold) - mRunningDeltaSpans.getSpanY();
        return roundSpanDelta(hSpanIncrease, vSpanIncrease);
    }

    /**
     * Clamps the requested span change in place and returns the start-edge cell offsets. On
     * return, spans holds growth as positive and shrink as negative for each active axis. The
     * item's cells are released first; refreshResizeView marks them again later.
     */
    public GridCellIndex updateCellSpansByExpandability(Spans spans) {
        mCellLayout.markCellsAsUnoccupiedForView(mResizeView);
        mExpandability = ResizeManager.getInstance().getExpandabilityArrayForView(mCellLayout, mResizeView);
        CellLayout.LayoutParams params = (CellLayout.LayoutParams) mResizeView.getLayoutParams();
        int xIncrease = spans.getSpanX();
        int yIncrease = spans.getSpanY();
        GridCellIndex gridPos = new GridCellIndex().setCellX(0).setCellY(0);

        // At the start edge, positive movement means the edge moves inward, so the sign flips to
        // express growth. Growth is capped by free cells on that side, and shrink by span minus
        // minimum. Example with span 4, min 2 and 1 free cell: -3 becomes +3 and is capped at 1,
        // while +3 becomes -3 and is held at -2. The running total records the movement in
        // getCurrentDeltaSpans' direction.
        if (mIsStartBorderActive) {
            gridPos.setCellX(DataProcessUtil.getLargerValue(
                    mExpandability.getVectorialLeft(),
                    xIncrease, params.cellHSpan - mMinHSpan));
            xIncrease = Math.max(-(params.cellHSpan - mMinHSpan),
                    Math.min(mExpandability.getLeft(), xIncrease * (-1)));
            mRunningDeltaSpans.addSpanX(-xIncrease);
        } else if (mIsEndBorderActive) {
            xIncrease = Math.max(-(params.cellHSpan - mMinHSpan),
                    Math.min(mExpandability.getRight(), xIncrease));
            mRunningDeltaSpans.addSpanX(xIncrease);
        }
        // The vertical axis works like the horizontal one: the top edge inverts the sign, and the
        // bottom edge keeps it.
        if (mTopBorderActive) {
            gridPos.setCellY(DataProcessUtil.getLargerValue(
                    mExpandability.getVectorialTop(),
                    yIncrease, params.cellVSpan - mMinVSpan));
            yIncrease = Math.max(-(params.cellVSpan - mMinVSpan),
                    Math.min(mExpandability.getTop(), yIncrease * (-1)));
            mRunningDeltaSpans.addSpanY(-yIncrease);
        } else if (mBottomBorderActive) {
            yIncrease = Math.max(-(params.cellVSpan - mMinVSpan),
                    Math.min(mExpandability.getBottom(), yIncrease));
            mRunningDeltaSpans.addSpanY(yIncrease);
        }

        spans.setSpanX(xIncrease).setSpanY(yIncrease);
        return gridPos;
    }

    /**
     * Returns true when the candidate cell blocks growth, either because it lies beyond the grid's
     * cell count or because a view occupies it. An invalid index returns false, so the caller does
     * not stop there.
     */
    public final boolean checkExpand(GridCellIndex gridPos, Spans spans) {
        if (!gridPos.isCellValid()) {
            Logger.info(TAG, "expandInHorizon. Cell invalid:" + gridPos);
            return false;
        }
        boolean positionWithinBounds = gridPos.getCellX() < ModelWriter.getCellCountX()
                && gridPos.getCellY() < ModelWriter.getCellCountY();
        if (!positionWithinBounds) {
            Logger.info(TAG + "expandInHorizon. Cell out bound:" + gridPos);
            return true;
        }
        if (mCellLayout.isExistView(gridPos.getCellX(), gridPos.getCellY())) {
            Logger.info(TAG + "expandInHorizon. Cell occupied:" + gridPos + " Spans:" + spans);
            return true;
        }
        return false;
    }

    /**
     * Adds columns one at a time beyond the active edge and checks every row the item covers,
     * stopping at the first blocked column. Example: cellX 3, span 2, rows 1-2, end edge, growth
     * 2. Columns 5 and 6 are checked; if column 6, row 2 is occupied, the span becomes 3. For the
     * start edge, cellX moves left by the columns added. gridPos serves only as scratch, and
     * params changes in place.
     */
    public final void expandInHorizon(CellLayout.LayoutParams params, GridCellIndex gridPos, Spans spans) {
        int hSpanIncrement = 0;
        int xPosDelta = 0;
        boolean hasMeetBoundary = false;
        for (int incX = 0; incX < spans.getSpanX(); incX++) {
            for (int i = params.cellY; i < (params.cellY + params.cellVSpan); i++) {
                if (mIsStartBorderActive) {
                    gridPos.setCellX(params.cellX - incX - 1).setCellY(i);
                } else if (mIsEndBorderActive) {
                    gridPos.setCellX(params.cellX + params.cellHSpan + incX).setCellY(i);
                }

                if (checkExpand(gridPos, spans)) {
                    hasMeetBoundary = true;
                    Logger.info(TAG, "hasMeetBoundary1");
                    break;
                }
            }
            if (hasMeetBoundary) {
                Logger.err(TAG, "hasMeetBoundary1");
                break;
            }
            hSpanIncrement++;
            if (mIsStartBorderActive) {
                xPosDelta--;
            }
        }
        params.cellHSpan += hSpanIncrement;
        params.cellX += xPosDelta;
    }

    /**
     * Shrinking, or no change, applies the clamped span change directly and moves cellX by the
     * start-edge offset from updateCellSpansByExpandability. Growth goes through the per-column
     * scan.
     */
    public final void resizeInHorizon(GridCellIndex gridPos, CellLayout.LayoutParams params,
                                      GridCellIndex expandingPos, Spans spans) {
        if (spans.getSpanX() <= 0) {
            params.cellHSpan += spans.getSpanX();
            params.cellX += gridPos.getCellX();
        } else {
            expandInHorizon(params, expandingPos, spans);
        }
    }

    /**
     * Mirrors expandInHorizon for rows: it checks every column the item covers in the row above or
     * below. Adding rows at the top moves cellY up.
     */
    public final void expandInVertical(CellLayout.LayoutParams params, GridCellIndex gridPos, Spans spans) {
        int vSpanIncrement = 0;
        int yPosDelta = 0;
        boolean hasMeetBoundary = false;
        for (int incY = 0; incY < spans.getSpanY(); incY++) {
            for (int i = params.cellX; i < (params.cellX + params.cellHSpan); i++) {
                if (mTopBorderActive) {
                    gridPos.setCellX(i).setCellY(params.cellY - incY - 1);
                } else if (mBottomBorderActive) {
                    gridPos.setCellX(i).setCellY(params.cellY + params.cellVSpan + incY);
                }

                if (checkExpand(gridPos, spans)) {
                    hasMeetBoundary = true;
                    break;
                }
            }
            if (hasMeetBoundary) {
                break;
            }
            vSpanIncrement++;
            if (mTopBorderActive) {
                yPosDelta--;
            }
        }
        params.cellVSpan += vSpanIncrement;
        params.cellY += yPosDelta;
    }

    /**
     * Mirrors resizeInHorizon: shrinking applies the change and moves cellY by the top offset, and
     * growth scans rows.
     */
    public final void resizeInVertical(GridCellIndex gridPos, CellLayout.LayoutParams params,
                                       GridCellIndex expandingPos, Spans spans) {
        if (spans.getSpanY() <= 0) {
            params.cellVSpan += spans.getSpanY();
            params.cellY += gridPos.getCellY();
        } else {
            expandInVertical(params, expandingPos, spans);
        }
    }

    /**
     * Physical edges map to logical start and end by layout direction. The horizontal axis is
     * applied first, so the vertical scan checks the item's updated columns.
     */
    public void resizeWidget(Spans spans) {
        mIsStartBorderActive = RtlUtil.isLayoutRtl(this) ? mRightBorderActive : mLeftBorderActive;
        mIsEndBorderActive = RtlUtil.isLayoutRtl(this) ? mLeftBorderActive : mRightBorderActive;
        GridCellIndex gridPos = updateCellSpansByExpandability(spans);
        // The copy is the scratch cell for the expansion scans, so their writes cannot change the
        // offsets that the shrink branches read from gridPos.
        GridCellIndex expandingPos = new GridCellIndex(gridPos);
        CellLayout.LayoutParams params = (CellLayout.LayoutParams) mResizeView.getLayoutParams();

        if (mIsStartBorderActive || mIsEndBorderActive) {
            resizeInHorizon(gridPos, params, expandingPos, spans);
        }

        if (mTopBorderActive || mBottomBorderActive) {
            resizeInVertical(gridPos, params, expandingPos, spans);
        }
    }

    /**
     * Snap to widget
     *
     * @param animate is animate
     */
    public void snapToView(boolean animate) {
        Resources r = getContext().getResources();
        int finalMultiscale;
        if (LauncherApplication.getActiveInstance().isMultiWindowExist()) {
            finalMultiscale = r.getInteger(R.integer.multiwindow_final_multiscale);
        } else {
            finalMultiscale = r.getInteger(R.integer.final_multiscale);
        }
        float snapToScale = finalMultiscale / (float) ALPHA_SCALE;
        mFinalScale = snapToScale;
        if (mWorkspace.getState() != GridPagedWorkspace.State.EDIT_MODE) {
            mFinalScale = 1f;
        }
        DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
        calculatorLocationAndNewSize(mFinalScale);
        calculateLayoutParams(mFinalScale);
        if (!animate) {
            lp.width = mNewWidth;
            lp.height = mNewHeight;
            lp.x = mNewX;
            lp.y = mNewY;
            mLeftHandle.setAlpha(1f);
            mRightHandle.setAlpha(1f);
            mTopHandle.setAlpha(1f);
            mBottomHandle.setAlpha(1f);
            requestLayout();
            return;
        }
        doSnapToWidgetAnimation(lp, mNewWidth, mNewHeight, mNewX, mNewY);
    }

    /**
     * Maps the item's top-left from the shortcuts-and-widgets container into drag-layer
     * coordinates. It then subtracts the nine-patch padding so the border surrounds the item, and
     * adds the item's padding at the snap scale. A negative y is clipped to 0 and the height
     * shrinks by the same amount, e.g. y -10 with height 300 gives y 0 and height 290. In portrait
     * the bottom is also cut at the drag layer's height.
     */
    public void calculateLayoutParams(float snapToScale) {
        // Update the fields & the layout parameters
        int[] pos = new int[2];
        pos[0] = mResizeView.getLeft();
        pos[1] = mResizeView.getTop();
        mDragLayer.getDescendantCoordRelativeToSelf(mCellLayout.getShortcutsAndWidgets(), pos);
        mNewX = pos[0] - mDrawablePadding.left + (int) (snapToScale * (mResizeViewPaddingLeft));
        mNewY = pos[1] - mDrawablePadding.top + (int) (snapToScale * (mResizeViewPaddingTop));
        if (mNewY < 0) {
            mNewHeight -= -mNewY;
            mNewY = 0;
        }
        if (mNewY + mNewHeight > mDragLayer.getHeight() && !mLauncher.isLand()) {
            mNewHeight -= (mNewY + mNewHeight - mDragLayer.getHeight());
        }
    }

    /**
     * ObjectAnimator sets the width, height, x and y fields of the layout params through their
     * setters. Changing them does not re-lay out the frame, hence the requestLayout on each
     * update. Handles fade in only on the mode's axes; any other mode fades all four, over 150 ms.
     */
    public void doSnapToWidgetAnimation(final DragLayer.LayoutParams lp, int newWidth, int newHeight, int newX,
        int newY) {
        PropertyValuesHolder width = PropertyValuesHolder.ofInt("width", lp.width, newWidth);
        PropertyValuesHolder height = PropertyValuesHolder.ofInt("height", lp.height, newHeight);
        PropertyValuesHolder x = PropertyValuesHolder.ofInt("x", lp.x, newX);
        PropertyValuesHolder y = PropertyValuesHolder.ofInt("y", lp.y, newY);
        ObjectAnimator leftAnim = ObjectAnimator.ofFloat(mLeftHandle, "alpha", 1f);
        ObjectAnimator rightAnim = ObjectAnimator.ofFloat(mRightHandle, "alpha", 1f);
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(mTopHandle, "alpha", 1f);
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(mBottomHandle, "alpha", 1f);
        ObjectAnimator resizeAnim = ObjectAnimator.ofPropertyValuesHolder(lp, width, height, x, y);
        resizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                requestLayout();
            }
        });

        AnimatorSet snapToWidgeAnimatorSet = new AnimatorSet();
        if (mResizeMode == AppWidgetProviderInfo.RESIZE_VERTICAL) {
            snapToWidgeAnimatorSet.playTogether(resizeAnim, topAnim, bottomAnim);
        } else if (mResizeMode == AppWidgetProviderInfo.RESIZE_HORIZONTAL) {
            snapToWidgeAnimatorSet.playTogether(resizeAnim, leftAnim, rightAnim);
        } else {
            snapToWidgeAnimatorSet.playTogether(resizeAnim, leftAnim, rightAnim, topAnim, bottomAnim);
        }
        snapToWidgeAnimatorSet.setDuration(ADDITIONAL_ANIMATION_TIME);
        snapToWidgeAnimatorSet.start();
    }

    /**
     * Replaces the target view only; expandability is recomputed at the next gesture start or
     * refresh.
     */
    public void setResizeView(View resizeView) {
        mResizeView = resizeView;
    }

    /**
     * Visualize resize for delta.
     *
     * @param deltaX the delta X
     * @param deltaY the delta Y
     */
    public void visualizeResizeForDelta(int deltaX, int deltaY) {
    }

    /**
     * Commit resize for delta.
     *
     * @param deltaX the delta X
     * @param deltaY the delta Y
     */
    public void commitResizeForDelta(int deltaX, int deltaY) {
    }

    /**
     * clear all resize frame
     */
    public static void clearAllResizeView() {
        // Static entry point; it does nothing if the launcher instance or its drag layer is null.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("clearAllResizeView get launcher null");
            return;
        }

        DragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer != null) {
            dragLayer.clearAllResizeFrames();
        }
    }
}
