/*
 * Extends the normal hotseat into a productivity dock: a row made of the main hotseat cells, a
 * draggable split line, and a cell layout of recent apps, centred across the screen width and
 * mirrored for right-to-left locales. init builds the recent layout, its listener and the line
 * area, and later callbacks dereference them. onLayoutImpl computes one shared left edge and hands
 * it to the three layout helpers. Dragging the line area resizes the recent layout live; on
 * release the width snaps to whole cells and the resulting counts are stored in Settings. Unlock
 * and centring animations, clipping toggles and recent-view removal also live here, while
 * subclasses supply the line's size and gravity.
 */
package com.hihonor.android.launcher.hotseat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.CubicBezierInterpolator;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.HotseatCellLayout;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.handoff.HandoffTipsManager;
import com.hihonor.android.launcher.handoff.HandoffTipsUtils;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.controller.HotseatRecentCellVc;
import com.hihonor.android.launcher.model.PackageUpdatedTask;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.productivity.ProRecentAndWallpaperListener;
import com.hihonor.android.launcher.productivity.ProductivityDockLine;
import com.hihonor.android.launcher.productivity.WorkspacePopupMenu;
import com.hihonor.android.launcher.productivity.data.ProductivityDockData;
import com.hihonor.android.launcher.productivity.report.ProductivityReporter;
import com.hihonor.android.launcher.productivity.utilities.ProductivityAnimationUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.interact.VibratorUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.util.function.Consumer;

public abstract class ProductivityHotseatImpl extends NormalHotseatImpl {
    /**
     * Easing used for the vertical slide of every dock part in addUnlockAnimForHotseat.
     */
    public static final TimeInterpolator FRICTION_CURVES = new CubicBezierInterpolator(0.4f, 0.0f, 0.4f,
            1.0f);

    /**
     * Created in initRecentCellLayout; setInsetsImpl, onDetachedFromWindow and loadRecentTask use
     * it without a null check, so init must have completed first.
     */
    public ProRecentAndWallpaperListener mProRecentListener = null;

    /**
     * Inflated without a parent, so getParent() == null is used throughout as the test for "recent
     * area not shown"; resetDockRecentState attaches and detaches it.
     */
    public CellLayout mRecentCelllayout = null;

    /**
     * Wraps mDockLine and receives the drag touches, so the whole area width, not just the drawn
     * line, can be grabbed; layoutDockLine adds and removes it from the hotseat.
     */
    public FrameLayout mDockLineArea = null;

    public ProductivityDockLine mDockLine = null;

    public int mDockPinedMaxIconNum = 0;

    public boolean mIsRTL = false;

    /**
     * The line area's leftMargin captured on ACTION_DOWN; moves are measured from it and a
     * cancelled drag restores it.
     */
    public int mLineLocationX = 0;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so layoutDockLine stops
     * repositioning the line while the finger owns it.
     */
    public boolean mIsLineDrag = false;

    /**
     * Last leftMargin written by updateLineLocation; starting at -1 lets the first real position
     * through its unchanged-value check.
     */
    public int mLineOldLocation = -1;

    public Vibrator mVibrator = null;

    @Override
    public void init(Context context, Hotseat hotseat) {
        // Returning before super.init leaves every dock field null.
        if (context == null || hotseat == null) {
            Logger.warn("ProductivityHotseatImpl ", "Init with null param.");
            return;
        }

        super.init(context, hotseat);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        hotseat.setDefaultFocusHighlightEnabled(false);
        // Runs after super.init so the base state it reads is set up.
        initDock();
    }

    @Override
    public void setInsetsImpl(Rect rect) {
        super.setInsetsImpl(rect);
        // Insets can change orientation, so the focus background is dropped, the recent listener
        // told, and each attached part re-laid out.
        ProductivityFocusUtilities.dismissFocusViewBackground();
        mProRecentListener.updateOrientation();
        refreshLayoutAndLine();
    }

    @Override
    public void onFinishInflateImpl() {
        if (mHotseat == null) {
            return;
        }
        super.onFinishInflateImpl();
        mContent.setDefaultFocusHighlightEnabled(false);
        // the main dock takes the width of its cells: the line and the recent area sit beside it,
        // the row centred on the screen (onLayoutImpl)
        mContent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        HwImageView imageView = mHotseat.findViewById(R.id.savescreen_portal);
        if (imageView != null) {
            imageView.setDefaultFocusHighlightEnabled(false);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Generic (non-touch pointer) motion on either cell layout opens a WorkspacePopupMenu.
        mContent.setOnGenericMotionListener(
            new WorkspacePopupMenu(mLauncher.getWorkspace(), mLauncher));
        mRecentCelllayout.setOnGenericMotionListener(
            new WorkspacePopupMenu(mLauncher.getWorkspace(), mLauncher));
    }

    @Override
    public void onDetachedFromWindow() {
        // Pairs with registerListener in initRecentCellLayout.
        mProRecentListener.unRegisterListener();
    }

    @Override
    public void removeRecentView(View view, boolean isShiftCells, boolean isResizeGrid,
        boolean recentLayoutShowing) {
        // Only plain icons are handled here; handoff capsules come through
        // removeHandOffRecentView.
        if (!(view instanceof BubbleTextView) || mRecentCelllayout == null) {
            return;
        }
        boolean viewShowedInRecentLayout = recentLayoutShowing &&
            ProductivityDockUtilities.isShowInRecentLayout(view);

        // Sets a shared flag in PackageUpdatedTask that a visible removal animation is running;
        // lite devices skip this unless full animation is forced by a system property.
        if (viewShowedInRecentLayout
                && (!Settings.isLiteDevice() || RoPropConstant.IS_FORCE_FULL_ANIM_ENABLE)) {
            Logger.info("ProductivityHotseatImpl ", "isRemoveAnimationRunning start");
            PackageUpdatedTask.isRemoveAnimationRunning.set(true);
        }

        ShortcutAndWidgetContainer container = mRecentCelllayout.getShortcutsAndWidgets();
        // Acts only when the view is a direct child of the recent container.
        if (container != null && container.equals(view.getParent())) {
            // Shifting happens before removal so the neighbours' cells and model items already
            // point one cell left when the listener removes the view.
            if (isShiftCells) {
                setChildCellXY(view, container);
            }
            mProRecentListener.removeRecentApp(view, !isShiftCells || isResizeGrid,
                viewShowedInRecentLayout);
            // A visible removal is finished by the listener, so the grid resize and hide check
            // below are skipped.
            if (viewShowedInRecentLayout) {
                return;
            }
            if (isResizeGrid) {
                // Grid becomes one row with one column per remaining child, and the dock cells are
                // rebuilt for the current orientation.
                mRecentCelllayout.setGridSize(container.getChildCount(), 1, false);
                mRecentCelllayout.makeDockCellsForView(container.getChildCount(), true,
                    mLauncher.isLand());
            }
            ProductivityDockUtilities.judgeToHideRecentLayout(mHotseat, mRecentCelllayout);
        }
    }

    @Override
    public void removeHandOffRecentView(ViewGroup view, boolean isShiftCells,
        boolean isResizeGrid, boolean recentLayoutShowing) {
        // Same flow as removeRecentView for a capsule that wraps a recent icon, except the shift
        // happens before visibility is judged and visibility is read from the inner icon.
        if (!(view instanceof RelativeLayout) || mRecentCelllayout == null) {
            return;
        }
        View handoffRecentView = HandoffTipsUtils.getCapsuleRecentIconView(view);
        if (handoffRecentView == null) {
            return;
        }
        ShortcutAndWidgetContainer container = mRecentCelllayout.getShortcutsAndWidgets();
        if (container == null || !container.equals(view.getParent())) {
            return;
        }
        if (isShiftCells) {
            setChildCellXY(view, container);
        }
        boolean viewShowedInRecentLayout = recentLayoutShowing &&
            ProductivityDockUtilities.isShowInRecentLayout(handoffRecentView);
        mProRecentListener.removeCapsuleRecentApp(view, handoffRecentView, !isShiftCells
            || isResizeGrid, viewShowedInRecentLayout);
        if (viewShowedInRecentLayout) {
            return;
        }
        if (isResizeGrid) {
            mRecentCelllayout.setGridSize(container.getChildCount(), 1, false);
            mRecentCelllayout.makeDockCellsForView(container.getChildCount(), true,
                mLauncher.isLand());
        }
        ProductivityDockUtilities.judgeToHideRecentLayout(mHotseat, mRecentCelllayout);
    }

    /**
     * Moves every view to the right of the removed one a cell left, scanning cells cellX+1 up to
     * the child count on row 0, which assumes the children fill cells 0..count-1. Example:
     * removing cellX 2 from five children turns cells 3 and 4 into 2 and 3. Capsules are shifted
     * only when their inner icon is a BubbleTextView, using that icon's info.
     */
    public final void setChildCellXY(View view, ShortcutAndWidgetContainer container) {
        CellLayout.LayoutParams parentlp = (CellLayout.LayoutParams) view.getLayoutParams();
        int viewCellX = parentlp.cellX + 1;
        for (int i = viewCellX; i < container.getChildCount(); ++i) {
            View rightView = mRecentCelllayout.getChildAt(i, 0);
            if (rightView instanceof BubbleTextView) {
                BubbleTextView rightBtv = (BubbleTextView) rightView;
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) rightBtv.getLayoutParams();
                setCellXY(lp, (ItemInfo) rightBtv.getTag());
            } else if (rightView instanceof RelativeLayout) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) rightView.getLayoutParams();
                RelativeLayout handoffRecentView = (RelativeLayout) rightView;
                View capsuleRecentIcon = HandoffTipsUtils.getCapsuleRecentIconView(
                    handoffRecentView);
                if (capsuleRecentIcon instanceof BubbleTextView) {
                    setCellXY(lp, ((BubbleTextView) capsuleRecentIcon).getInfo());
                }
            }
        }
    }

    /**
     * Updates the layout params and the model item together so view position and stored position
     * stay equal; the row is forced to 0.
     */
    public final void setCellXY(CellLayout.LayoutParams lp, ItemInfo item) {
        lp.cellX--;
        item.setCellX(item.getCellX() - 1);
        lp.cellY = 0;
        item.setCellY(0);
    }

    @Override
    public void onLayoutImpl(boolean changed, int left, int top, int right, int bottom) {
        // The line area width counts only when the recent layout is attached, since layoutDockLine
        // removes the line otherwise.
        int recentLayoutWidth = mRecentCelllayout.getParent() == null ? 0 :
            ProductivityDockData.getLineAreaWidth() + mRecentCelllayout.getMeasuredWidth();
        boolean isIncludeRecent = mRecentCelllayout.getParent() != null;
        int totalWidth = mContent.getMeasuredWidth() + recentLayoutWidth;
        int left0 = (CellNumCalculator.getScreenSize(mLauncher).x - totalWidth) / 2;
        int top0 = 0;
        if (LauncherApplication.isScreenLandscape(mLauncher)) {
            // In landscape the cell layout is centred vertically inside the hotseat.
            top0 = (mHotseat.getMeasuredHeight() - mHotseat.getLayout().getMeasuredHeight()) / 2;
        }
        layoutMainCell(left0, top0, recentLayoutWidth, isIncludeRecent);
        layoutRecentCell(left0, top0, isIncludeRecent);
        layoutDockLine(left0, isIncludeRecent);
    }

    @Override
    public void loadRecentTask() {
        TraceController.traceBegin("hotseat.loadRecentTask");
        // Recents load on the calling thread; the plugin is notified later on the offload
        // executor, outside the trace section.
        mProRecentListener.loadRecentTaskToShow();
        Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
                    @Override
                    public void accept(IPlugin.IAction action) {
                        action.onRecentDockChanged();
                    }
                });
            }
        });
        TraceController.traceEnd();
    }

    @Override
    public CellLayout getRecentLayout() {
        return mRecentCelllayout;
    }

    public void initDock() {
        // Direction is read once here; later locale changes are not picked up by the layout
        // helpers.
        mIsRTL = RtlUtil.isRtl(mLauncher.getResources());
        initRecentCellLayout();
        mDockLine = new ProductivityDockLine(mLauncher);
        mDockLine.setDefaultFocusHighlightEnabled(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getDockLineWidth(),
            getDockLineHeight());
        // The drawn line is centred inside the wider touch area.
        lp.gravity = Gravity.CENTER; // true center layout
        mDockLineArea = new FrameLayout(mLauncher);
        mDockLineArea.addView(mDockLine, lp);
        mDockLineArea.setOnTouchListener(mTouchListener);
        mDockLineArea.setDefaultFocusHighlightEnabled(false);
    }

    public final void initRecentCellLayout() {
        // No parent yet, so the layout stays off screen until resetDockRecentState adds it.
        mRecentCelllayout = (CellLayout) LayoutInflater.from(mLauncher).inflate(
            R.layout.hotseat_recent_layout, null);
        mRecentCelllayout.setIsRecentlayout(true);
        mRecentCelllayout.setIsHotseat(true);
        mRecentCelllayout.setViewController(new HotseatRecentCellVc(mRecentCelllayout));
        mRecentCelllayout.setClickable(true);
        mRecentCelllayout.setCellHeight(ProductivityDockData.getDockCellHeight());
        mRecentCelllayout.setCellWidth(ProductivityDockData.getDockCellWidth());
        mRecentCelllayout.setDefaultFocusHighlightEnabled(false);
        // This padding is subtracted again when widths are turned into cell counts in
        // handleTouchUp and clearWillHideViewFocus.
        int horPadding = ProductivityDockData.getLayoutHorPadding();
        mRecentCelllayout.setPadding(horPadding, 0, horPadding, 0);
        mRecentCelllayout.setClipToPadding(true);
        mProRecentListener = new ProRecentAndWallpaperListener(mLauncher, mHotseat,
            mRecentCelllayout);
        mProRecentListener.registerListener();
    }

    /**
     * Fades the recent layout and line area together over 150 ms; it changes alpha only, and
     * layoutDockLine sets both back to 1 when it re-adds the line area.
     */
    public void removeRecentCellLayoutAnimation() {
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        alphaAnim.setDuration(150);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mRecentCelllayout.setAlpha(value);
                mDockLineArea.setAlpha(value);
            }
        });
        alphaAnim.start();
    }

    public void layoutMainCell(int left, int top, int recentLayoutWidth, boolean isIncludeRecent) {
        // In RTL the main dock sits to the right of the recent layout and line, so it starts after
        // their combined width.
        int widthExpect = mIsRTL && isIncludeRecent ? left + recentLayoutWidth : left;
        mContent.layout(widthExpect, top, widthExpect + mContent.getMeasuredWidth(),
            top + mContent.getMeasuredHeight());
    }

    public void layoutRecentCell(int left, int top, boolean isIncludeRecent) {
        if (!isIncludeRecent) {
            return;
        }
        // In RTL the recent layout takes the row's left edge; in LTR it follows the main dock and
        // the line area.
        int recentLeft = mIsRTL ? left : left + mContent.getMeasuredWidth() +
            ProductivityDockData.getLineAreaWidth();
        mRecentCelllayout.layout(recentLeft, top, recentLeft + mRecentCelllayout.getMeasuredWidth(),
            top + mRecentCelllayout.getMeasuredHeight());
    }

    public abstract int getDockLineWidth();

    public abstract int getDockLineHeight();

    public abstract int getDockLineLpGravity();

    public void layoutDockLine(int left, boolean isIncludeRecent) {
        // With no recent layout the line has nothing to split, so it is detached.
        if (!isIncludeRecent && mDockLineArea.getParent() != null) {
            mHotseat.removeView(mDockLineArea);
        }
        if (isIncludeRecent && !mIsLineDrag) {
            // The line sits right after whichever part comes first in the row: recent in RTL, main
            // in LTR.
            int wValue = mIsRTL ? mRecentCelllayout.getMeasuredWidth() :
                mContent.getMeasuredWidth();
            int lineLeft = left + wValue;
            if (mDockLineArea.getParent() == null) {
                mDockLineArea.setAlpha(1.0f);
                mRecentCelllayout.setAlpha(1.0f);
                mHotseat.addView(mDockLineArea);
                // addView without params gives the area default params from mHotseat, which are
                // cast to FrameLayout.LayoutParams and filled in once; later layouts only move
                // leftMargin via updateLineLocation.
                FrameLayout.LayoutParams lineLp = (FrameLayout.LayoutParams) mDockLineArea
                    .getLayoutParams();
                lineLp.width = ProductivityDockData.getLineAreaWidth();
                lineLp.height = ProductivityDockData.getDockCellHeight();
                lineLp.leftMargin = lineLeft;
                lineLp.gravity = getDockLineLpGravity();
                setTwoColumnFixHeight(lineLp);
                mDockLineArea.setLayoutParams(lineLp);
            } else {
                updateLineLocation(lineLeft);
            }
        }
    }

    /**
     * Called after a drag shrinks the recent area: if a child about to be hidden holds focus,
     * focus moves to the first child still shown. The shown children are the last showNum cells.
     * Example: six children, old width fitting 4, new count 2: cells 2 and 3 lose visibility, and
     * focus in either goes to cell 4. Growth, or an old count not above the new one, returns
     * early.
     */
    public final void clearWillHideViewFocus(int showNum, int laneRecentWidth) {
        if (mRecentCelllayout.getMeasuredWidth() > laneRecentWidth) {
            return;
        }
        int beforeChangeShowNum = (laneRecentWidth - ProductivityDockData.getLayoutHorPadding())
            / ProductivityDockData.getDockCellWidth();
        if (beforeChangeShowNum <= showNum) {
            return;
        }
        ShortcutAndWidgetContainer container = mRecentCelllayout.getShortcutsAndWidgets();
        int count = container.getChildCount();
        int startPos = count - beforeChangeShowNum;
        int endPos = count - showNum;
        boolean isFocus = false;
        for (int i = startPos; i < endPos; ++i) {
            View v = container.getChildAt(i, 0);
            if (v != null && v.hasFocus()) {
                isFocus = true;
                break;
            }
        }
        if (!isFocus) {
            return;
        }
        View requestViewOne = container.getChildAt(endPos, 0);
        if (requestViewOne == null) {
            return;
        }
        requestViewOne.requestFocus();
    }

    /**
     * These fields persist across the events of one gesture and are reset on ACTION_DOWN.
     */
    public View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        public int oldWidth = 0;

        public int offsetX = 0;

        public int maxRightDrag = 0;

        public int minLeftDrag = 0;

        public boolean isFirstMove = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When recents are disabled, or a pad-like display has an empty main dock, touches are
            // still consumed so nothing underneath reacts.
            if (!Settings.getShowRecentCheckSharePre()) {
                return true;
            }
            if (FoldDeviceManager.isDisplayLikePad() && mContent
                .getShortcutsAndWidgets().getChildCount() == 0) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsLineDrag = true;
                    isFirstMove = true;
                    // Touch x inside the area, so raw x minus it tracks where the area's left
                    // margin should move.
                    offsetX = (int) event.getX();
                    oldWidth = getRecentLayoutWidth();
                    mLineLocationX = getLineLocation();
                    int dockWidth = mContent.getMeasuredWidth();
                    int countRecentWidth = ProductivityDockData.getCountRecentWidth(1);
                    int lineAreaWidth = ProductivityDockData.getLineAreaWidth();
                    int screenWidth = CellNumCalculator.getScreenSize(mLauncher).x;
                    int recentMaxWidth = getRecentMaxWidth();
                    int maxRightBase = (screenWidth - recentMaxWidth - dockWidth - lineAreaWidth)
                        / 2;
                    int minLeftBase = (screenWidth - countRecentWidth - dockWidth - lineAreaWidth)
                        / 2;
                    if (mIsRTL) {
                        minLeftDrag = minLeftBase + countRecentWidth;
                        maxRightDrag = maxRightBase + recentMaxWidth;
                    } else {
                        minLeftDrag = maxRightBase + dockWidth;
                        maxRightDrag = minLeftBase + dockWidth;
                    }
                    VibratorUtil.doVibrateExWhenDragDockLine(mVibrator);
                    // Clipping is off during the drag so resized content can draw past its bounds,
                    // and orientation is locked; both are restored on up or cancel.
                    setClipChildren(false);
                    mLauncher.lockScreenOrientation("ProductivityHotseatImpl "
                        + ".productivity dock split line drag start");
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isFirstMove) {
                        isFirstMove = false;
                        // Done once per gesture, on the first move only.
                        AnimationSinkUtil.hideIconFromSwipeHandler(false);
                    }
                    int rawX = (int) event.getRawX() - offsetX;
                    handleTouchMove(rawX, maxRightDrag, minLeftDrag, oldWidth);
                    // Any open shortcut popup is closed on every move.
                    mLauncher.closeShortcutsContainer(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // fall through
                case MotionEvent.ACTION_OUTSIDE:
                    mIsLineDrag = false;
                    handleTouchCancelOutside(oldWidth);
                    break;
                case MotionEvent.ACTION_UP:
                    mIsLineDrag = false;
                    handleTouchUp(oldWidth);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Puts back the width and line position captured on ACTION_DOWN and reports the drag with
     * unchanged before and after counts.
     */
    public final void handleTouchCancelOutside(int oldWidth) {
        ProductivityDockUtilities.updateRecentLayoutWidth(mRecentCelllayout, oldWidth);
        updateLineLocation(mLineLocationX);
        int lastShowNum = Settings.getShowCountOfRecents();
        int includeLineAppNum = mContent.getInnerChildCount();
        ProductivityReporter.reportDragLine(mLauncher, includeLineAppNum, lastShowNum,
            includeLineAppNum, lastShowNum);
        setClipChildren(true);
        mLauncher.unlockScreenOrientation("ProductivityHotseatImpl "
            + ".productivity dock split line drag cancel");
    }

    public final void handleTouchUp(int oldWidth) {
        // Rounds the dragged content width to the nearest cell count, with an exact half rounding
        // down. Example: measured 570, padding 20, cell 200: width 550, num 2, remainder 150 >
        // 100, so num 3.
        int width = mRecentCelllayout.getMeasuredWidth() -
            ProductivityDockData.getLayoutHorPadding();
        int dockWidth = ProductivityDockData.getDockCellWidth();
        int num = width / dockWidth;
        int moreWidth = width % dockWidth;
        if (moreWidth > dockWidth / 2) {
            num++;
        }
        Settings.setMaxCountOfRecents(num);
        // The shown count cannot exceed the number of recent children, while the maximum keeps the
        // dragged value.
        int showNum = DataProcessUtil.getMinValue(
            mRecentCelllayout.getShortcutsAndWidgets().getChildCount(), num);
        // Read before the writes below so the change check and report compare old with new.
        int lastShowNum = Settings.getShowCountOfRecents();
        // The landscape count is always written; the portrait count only when not in landscape.
        if (!LauncherApplication.isScreenLandscape(mLauncher)) {
            Settings.setPortShowCountOfRecents(showNum, false);
        }
        Settings.setLandShowCountOfRecents(showNum, true);
        // Must run before the width snaps, while the measured width still reflects the drag.
        clearWillHideViewFocus(showNum, oldWidth);
        // Plugins hear about the change only when the shown count actually changed.
        if (lastShowNum != showNum) {
            Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
                        @Override
                        public void accept(IPlugin.IAction action) {
                            action.onRecentDockChanged();
                        }
                    });
                }
            });
        }
        // Snaps the layout to the exact width of the shown count.
        int recentLayoutWidth = ProductivityDockData.getCountRecentWidth(showNum);
        ProductivityDockUtilities.updateRecentLayoutWidth(mRecentCelllayout,
            recentLayoutWidth);
        int includeLineAppNum = mContent.getInnerChildCount();
        ProductivityReporter.reportDragLine(mLauncher, includeLineAppNum, lastShowNum,
            includeLineAppNum, showNum);
        setClipChildren(true);
        mLauncher.unlockScreenOrientation("ProductivityHotseatImpl "
            + ".productivity dock split line drag end");
    }

    public final void handleTouchMove(int rawX, int maxRightDrag, int minLeftDrag, int oldWidth) {
        // Clamps to the bounds from ACTION_DOWN; the min check runs last, so it wins if the bounds
        // cross.
        int rawX0 = rawX > maxRightDrag ? maxRightDrag : rawX;
        rawX0 = rawX0 < minLeftDrag ? minLeftDrag : rawX0;
        updateLineLocation(rawX0);
        // Because the row stays centred, moving the line by d changes the recent width by 2d.
        // Example LTR: line from 1000 to 950 with old width 360 gives 460.
        int offset = mIsRTL ? (rawX0 - mLineLocationX) * 2 : (mLineLocationX - rawX0) * 2;
        offset += oldWidth;
        ProductivityDockUtilities.updateRecentLayoutWidth(mRecentCelllayout, offset);
    }

    /**
     * Returns 0 when the area has no params yet, meaning it was never attached.
     */
    public final int getLineLocation() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDockLineArea.getLayoutParams();
        if (lp != null) {
            return lp.leftMargin;
        }
        return 0;
    }

    public final int getRecentLayoutWidth() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRecentCelllayout.getLayoutParams();
        if (lp != null) {
            return lp.width;
        }
        return 0;
    }

    /**
     * Skips the write when the margin equals the last one written; gravity, height and the
     * subclass height hook are reapplied on each write so they survive orientation changes.
     */
    public final void updateLineLocation(int moveOffset) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDockLineArea.getLayoutParams();
        if (lp != null && moveOffset != mLineOldLocation) {
            lp.leftMargin = moveOffset;
            lp.gravity = getDockLineLpGravity();
            lp.height = ProductivityDockData.getDockCellHeight();
            mLineOldLocation = moveOffset;
            setTwoColumnFixHeight(lp);
            mDockLineArea.setLayoutParams(lp);
        }
    }

    /**
     * Recent slots left after pinned icons, converted to pixels; this is the widest the line drag
     * allows.
     */
    public final int getRecentMaxWidth() {
        int maxShowNum = ProductivityDockData.getDockRecentMaxNum(mLauncher) -
            ProductivityDockData.getPinedNum(mHotseat);
        return ProductivityDockData.getCountRecentWidth(maxShowNum);
    }

    @Override
    public void resetDockRecentState(boolean isNeedShow) {
        boolean recentLayoutDetached = mRecentCelllayout.getParent() == null;
        boolean isShowHandoffTipsView = HandoffTipsManager.getInstance().isShowHandoffTipsView();
        // When nothing must change, the layout stays as it is.
        if (!isNeedChangeDockRecent(isNeedShow, recentLayoutDetached, isShowHandoffTipsView)) {
            return;
        }
        if (isShowHandoffTipsView) {
            // With handoff tips the recent area must be shown; counts are reset only when it was
            // just attached, but the width is always refreshed.
            if (recentLayoutDetached) {
                mHotseat.addView(mRecentCelllayout);
                mProRecentListener.resetDockRecentShowCount(
                    Settings.getRealLandShowCountOfRecents(),
                    Settings.getRealPortShowCountOfRecents());
            }
            ProductivityDockUtilities.updateRecentLayoutWidth(mHotseat, mRecentCelllayout);
        } else if (isNeedShow) {
            // Reaching here with isNeedShow means the layout was detached, so adding is safe from
            // double attachment.
            mHotseat.addView(mRecentCelllayout);
            mProRecentListener.resetDockRecentShowCount(
                    Settings.getRealLandShowCountOfRecents(),
                    Settings.getRealPortShowCountOfRecents());
            ProductivityDockUtilities.updateRecentLayoutWidth(mHotseat, mRecentCelllayout);
        } else {
            // Here isNeedShow is false and the layout is attached.
            mHotseat.removeView(mRecentCelllayout);
        }
    }

    public void refreshLayoutAndLine() {
        if (mContent != null && mContent.getParent() != null) {
            mContent.requestLayout();
        }
        if (mDockLineArea != null && mDockLineArea.getParent() != null) {
            // The area's attachment is checked, but the line inside it is what gets re-laid out.
            mDockLine.requestLayout();
        }
        if (mRecentCelllayout != null && mRecentCelllayout.getParent() != null) {
            mRecentCelllayout.requestLayout();
        }
    }

    public void refreshViewBackground() {
        if (mContent != null && mContent.getParent() != null) {
            mContent.invalidate();
        }
        if (mDockLineArea != null && mDockLineArea.getParent() != null) {
            mDockLine.invalidate();
        }
        if (mRecentCelllayout != null && mRecentCelllayout.getParent() != null) {
            mRecentCelllayout.invalidate();
        }
    }

    /**
     * False at unlock start, true at its end. With clipping off, cells beyond the shown count
     * could draw, so the first (count - shown) children are hidden meanwhile. Example: five
     * children with three shown hides cells 0 and 1.
     */
    public final void setHotseatViewOutline(boolean isToFinal) {
        setClipChildren(isToFinal);
        if (mContent != null) {
            mContent.setClipToOutline(isToFinal);
        }
        if (mRecentCelllayout != null && mRecentCelllayout.getParent() != null) {
            mRecentCelllayout.setClipToOutline(isToFinal);
            int count = mRecentCelllayout.getInnerChildCount() - Settings.getShowCountOfRecents();
            for (int i = 0; i < count; ++i) {
                View view = mRecentCelllayout.getChildAt(i, 0);
                if (view != null) {
                    view.setVisibility(isToFinal ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
        refreshLayoutAndLine();
    }

    @Override
    public void addUnlockAnimForHotseat(AnimatorSet unlockAnimation) {
        setHotseatViewOutline(false);
        // Distance from the main dock's top to the screen bottom, so each part starts below the
        // screen and slides up.
        int feedback = LauncherLayoutManager.getInstance()
            .getCurrentConfig(mLauncher, false).getDisplayInfo().getScreenHeight();
        feedback -= mHotseat.getTop();
        feedback -= mContent.getTop();
        unlockAnimation.play(ProductivityAnimationUtilities.getTranslationYAnim(mContent,
            FRICTION_CURVES, feedback, 300, 200));
        if (mDockLineArea != null && mDockLineArea.getParent() != null) {
            unlockAnimation.play(ProductivityAnimationUtilities.getTranslationYAnim(mDockLineArea,
                FRICTION_CURVES, feedback, 300, 200));
        }
        if (mRecentCelllayout != null && mRecentCelllayout.getParent() != null) {
            unlockAnimation.play(ProductivityAnimationUtilities.getTranslationYAnim(
                mRecentCelllayout, FRICTION_CURVES, feedback, 300, 200));
        }
        unlockAnimation.addListener(mAnimatorListener);
        // Generic motion handling is switched off for the unlock and back on in mAnimatorListener.
        LauncherGenericMotionListener.getInstance(mLauncher).setLauncherUnlockAnimationState(false);
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel, so a cancelled unlock first zeroes
     * translations and then still restores outline and motion state.
     */
    public AnimatorListenerAdapter mAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            LauncherGenericMotionListener.getInstance(mLauncher)
                .setLauncherUnlockAnimationState(true);
            setHotseatViewOutline(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (mContent != null) {
                mContent.setTranslationY(0);
            }
            if (mDockLineArea != null && mDockLineArea.getParent() != null) {
                mDockLineArea.setTranslationY(0);
            }
            if (mRecentCelllayout != null && mRecentCelllayout.getParent() != null) {
                mRecentCelllayout.setTranslationY(0);
            }
        }
    };

    public final void setClipChildren(boolean isClip) {
        if (mContent != null) {
            mContent.setClipChildren(isClip);
            mContent.setClipToPadding(isClip);
        }
        // The recent layout is touched only while attached.
        if (mRecentCelllayout != null && mRecentCelllayout.getParent() != null) {
            mRecentCelllayout.setClipChildren(isClip);
            mRecentCelllayout.setClipToPadding(isClip);
        }
    }

    @Override
    public int getLayoutChildCount() {
        // Never reports fewer than one child, even with an empty main dock.
        return Math.max(mContent.getShortcutsAndWidgets().getChildCount(), 1);
    }

    /**
     * Hook called after every change to the line area's params; the base does nothing.
     */
    public void setTwoColumnFixHeight(FrameLayout.LayoutParams lp) {
    }

    public void animateDockToCenterPosition(Handler.Callback unlockScreenCallback) {
        if (!(mContent instanceof HotseatCellLayout) || mDockLineArea == null
                || mRecentCelllayout == null) {
            return;
        }

        float unlockValueToBeAdded = (mIsRTL ? -1F : 1F) * (mRecentCelllayout.getWidth()
            + ProductivityDockData.getLineAreaWidth()) / 2F;

        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(mContent,
                View.TRANSLATION_X, 0.0F, unlockValueToBeAdded);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(Curves.HOTSEAT_DISPLACEMENT_INTERPOLATOR);
        translateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Translation is cleared when the slide ends, then the callback receives a fresh
                // Message.
                mContent.setTranslationX(0.0F);
                if (unlockScreenCallback != null) {
                    unlockScreenCallback.handleMessage(Message.obtain());
                }
            }
        });
        translateAnimation.start();
    }

    /**
     * True when handoff tips are shown, or when the wanted state contradicts the current one: show
     * while detached, or hide while attached.
     */
    public final boolean isNeedChangeDockRecent(boolean isNeedShow, boolean recentLayoutDetached,
        boolean isShowHandoffTipsView) {
        return isShowHandoffTipsView || isNeedShow == recentLayoutDetached;
    }

    @Override
    public ProRecentAndWallpaperListener getProRecentAndWallpaperListener() {
        return mProRecentListener;
    }
}
