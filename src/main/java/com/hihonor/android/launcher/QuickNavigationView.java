/*
 * A drop target that sits at the bottom of the launcher workspace and lets a dragged item be sent
 * to any home page by sliding over a row of page points. While a drag hovers, the points are
 * spread by a fish-eye effect around the touch X. After a 500 ms dwell, the workspace snaps to the
 * page under the finger, and mCurrentScreen records it. acceptDrop then looks for a free cell on
 * that page and leaves the result in mCoordinates and mFoundCell, which onDrop reads to place the
 * item, so the calls must run in that order. Drag start and drag end flip static flags, run a
 * 0-to-1 animator that drives mPosValue, and swap the view with the desktop search entry. Outside
 * drags, the view acts as a tap target for search and slides its bottom margin, and the search
 * entry's, with edit-mode progress.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.animutils.InterruptibleInOutAnimator;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.drawer.AllAppsContainerView;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.newsimpleui.NewSimpleLauncher;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.report.DragIconReporter;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;

/**
 * QuickNavigation is quick navigation view
 */
public class QuickNavigationView extends BaseQuickNavigationView implements DropTarget, DragController.DragListener,
        Insettable {
    /**
     * Static, so it is shared by every instance. onDragStart sets it before animateIn and
     * onDragEnd clears it before animateOut, so the animator listener can tell an in-run from an
     * out-run.
     */
    public static boolean mIsAnimateIn = false;
    /**
     * Set to true only when dragStartSearchToNaviView hides the search entry to show this view.
     * Other code reads and resets it through the static accessors below.
     */
    public static boolean mIsBeforeDragSearchVis = false;
    /**
     * A 300 ms in/out animator over 0..1. Each constructor builds it, so it is never null once
     * construction finishes.
     */
    public InterruptibleInOutAnimator mAnimator;
    /**
     * SystemClock.uptimeMillis() value of the last onDragEnter. onDragOver ignores drags for 500
     * ms after it.
     */
    public long mLastDragEnterTime;

    /**
     * Maps each point index to |touchX - evenly spaced position|^0.6, rewritten on every
     * computeCurrentPos call.
     */
    public SparseArray<Float> mFishEyePointScaleMap = new SparseArray<Float>();
    /**
     * Maps entry i to the midpoint between warped points i and i+1. These midpoints are the page
     * boundaries that computeCurrentScreen tests against.
     */
    public SparseIntArray mNaviPointMiddlePosMap = new SparseIntArray();
    /**
     * Holds the cell column and row that findCell writes during acceptDrop, which the drop paths
     * then read. whenDragSingle resets both to -1 after it places an item.
     */
    public int[] mCoordinates = new int[2];
    /**
     * Holds the result of the latest cell search in acceptDrop. onDragOver clears it each time it
     * gets past the dwell check, so a stale success cannot carry into a drop.
     */
    public boolean mFoundCell = false;

    /**
     * Copies the animator's current value into mPosValue and redraws, so the drawn state tracks
     * the in/out animation frame by frame.
     */
    public ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            mPosValue = (float) valueAnimator.getAnimatedValue();
            invalidate();
        }
    };

    /**
     * Every constructor calls setAnimator, so the animator exists however the view is inflated.
     */
    public QuickNavigationView(Context context) {
        super(context);
        setAnimator();
    }

    public QuickNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimator();
    }

    public QuickNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAnimator();
    }

    /**
     * The listener raises mIsDragging as soon as an in-run starts but lowers it only when an
     * out-run ends. The view therefore counts as dragging for the whole fade-out. Cancel and
     * repeat are ignored, so a cancelled run leaves mIsDragging as it was.
     */
    public final void setAnimator() {
        mAnimator = new InterruptibleInOutAnimator(300L, 0, 1);
        mAnimator.getAnimator().addUpdateListener(mUpdateListener);
        mAnimator.getAnimator().addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                if (mIsAnimateIn) {
                    mIsDragging = true;
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                if (!mIsAnimateIn) {
                    mIsDragging = false;
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
    }

    /**
     * Warps the evenly spaced points around touchX while pinning both ends. Each point's offset
     * from the touch grows as distance^0.6, which widens gaps near the finger and squeezes far
     * ones. rate2 scales the two end offsets so they add up to the full span, which makes offLeft
     * equal offRight. Example: points at 0, 100, 200 with touchX 50 give s = 10.46, 10.46, 20.21
     * and rate2 = 200/30.67 = 6.52, so the offsets are 18.2. The points land at 0, 136 and 200,
     * and the midpoints are 68 and 168.
     */
    public final void computeCurrentPos(float touchX) {
        // count is the index of the last point, so the arrays hold count + 1 points and count
        // segments.
        int count = getScreenCount() - 1;
        // judge position in which part
        int part = 0;
        // Finds the segment holding touchX. Points up to and including it are placed to the left
        // of the touch and later ones to the right. If no segment matches, part stays 0.
        for (int i = 0; i < count; i++) {
            if ((mEquidistantPointPosMap.get(i) <= touchX) && (touchX <= mEquidistantPointPosMap.get(i + 1))) {
                part = i;
                break;
            }
        }
        // compute each part scale
        for (int i = 0; i <= count; i++) {
            float distance = Math.abs(touchX - mEquidistantPointPosMap.get(i));
            float scale = (float) Math.pow(distance, 0.6);
            mFishEyePointScaleMap.put(i, scale);
        }
        // compute each part x pos
        // compute scale of difference x
        float k = (mFishEyePointScaleMap.get(0) + mFishEyePointScaleMap.get(count));
        float rate = (mEquidistantPointPosMap.get(count) - mEquidistantPointPosMap.get(0));
        float rate2 = rate / k;
        float offLeft = mEquidistantPointPosMap.get(0) - (touchX - mFishEyePointScaleMap.get(0) * rate2);
        float offRight = mEquidistantPointPosMap.get(count) - (touchX + mFishEyePointScaleMap.get(count) * rate2);
        for (int i = 0; i <= count; i++) {
            int xPos;
            if (i <= part) {
                xPos = (int) (touchX - mFishEyePointScaleMap.get(i) * rate2 + offLeft);
                mFishEyePointPosMap.put(i, xPos);
            } else {
                xPos = (int) (touchX + mFishEyePointScaleMap.get(i) * rate2 + offRight);
                mFishEyePointPosMap.put(i, xPos);
            }
        }

        // compute middle point pos
        for (int i = 0; i <= count - 1; i++) {
            int posMiddle = (mFishEyePointPosMap.get(i) + mFishEyePointPosMap.get(i + 1)) / 2;
            mNaviPointMiddlePosMap.put(i, posMiddle);
        }

        // set map to the device profile
        if (!mLauncher.getRotationMode().isTransposed) {
            mLauncher.getDeviceProfile().setFishEyePointScaleMap(mFishEyePointPosMap);
        }
    }

    /**
     * screenCount here is the number of midpoints, which is the last page index. It returns 0 at
     * or left of the first midpoint, count right of the last one, and otherwise the i with
     * midpoint(i-1) <= x < midpoint(i). With midpoints 68 and 168, x = 50 gives 0, x = 100 gives 1
     * and x = 180 gives 2. The fall-through -1 is treated by isNeedSnapToPage as "don't snap".
     */
    public final int computeCurrentScreen(float touchX, int screenCount) {
        int count = screenCount;
        if (touchX <= mNaviPointMiddlePosMap.get(0)) {
            return 0;
        }
        if (touchX > mNaviPointMiddlePosMap.get(count - 1)) {
            return count;
        }
        for (int i = 1; i < count; i++) {
            if (touchX >= mNaviPointMiddlePosMap.get(i - 1) && touchX < mNaviPointMiddlePosMap.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Touches are refused in edit mode, simple mode, during the enter-search animation, when the
     * search icon is off, or in split screen. The remaining events go to the base view, which runs
     * the click listener set in onAttachedToWindow.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLauncher == null || event == null) {
            Logger.warn("QuickNavigationView ", " onTouchEvent.mLauncher == null or event == null");
            return false;
        }

        if (mLauncher.isInEditMode() || mLauncher.isNewSimpleMode() || mLauncher.isEnterSearchAnimatorDoing()) {
            // when dragging, can't responses touch event
            return false;
        }

        if (!GlobalSearchUtils.isEnableSearchIcon()) {
            // only respond when the global search icon is enabled
            return false;
        }

        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Returning false on ACTION_DOWN means Android sends the rest of the gesture
            // elsewhere. A press outside the widened hot region therefore never becomes a click.
            if (!isTouchInHotRegion(event)) {
                return false;
            }
            mLauncher.removeTwoSecondCallBack();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // This is called on every UP or CANCEL, even outside the hot region, before the region
            // test decides whether to consume the event.
            mLauncher.callBackShowNavigationAnim();
            if (!isTouchInHotRegion(event)) {
                return false;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * In order to improve the hot area on quick navigation view
     *
     * @param event Any MotionEvent
     * @return true if the motion event is in the nav view area
     */
    public final boolean isTouchInHotRegion(MotionEvent event) {
        // Widens the band from getPosXLeft() to getPosXLen() and the view's height by
        // quick_navigation_view_offset on every side. getPosXLen() is used directly as the right
        // edge.
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        int diff = getResources().getDimensionPixelSize(R.dimen.quick_navigation_view_offset);
        Rect rect = new Rect(getPosXLeft() - diff, 0 - diff, getPosXLen() + diff, getHeight() + diff);
        // Passing the point as a zero-size rect makes Rect.contains inclusive on all four edges.
        // It returns false if the widened rect is empty.
        return rect.contains(touchX, touchY, touchX, touchY);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Returning true without calling super consumes the hover, which suppresses hover handling
        // in these states.
        if (mLauncher == null || mLauncher.isInEditMode() || mLauncher.isNewSimpleMode()) {
            return true;
        }

        if (!GlobalSearchUtils.isEnableSearchIcon() || SplitScreenMgr.getInstance().isInSplitScreenState()) {
            return true;
        }
        return super.onHoverEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // buildLayer is called as soon as the view is attached.
        buildLayer();
        if (mLauncher == null) {
            return;
        }
        // The click listener is installed only when a launcher is present, so a launcher-less view
        // stays unclickable.
        setOnClickListener((v) -> mLauncher.handleClickViewEnterSearchEvent());
        setContentDescription(mLauncher.getString(R.string.global_search));
    }

    /**
     * When drop an ItemIcon to QuickNavigation, the QuickNavigation should move up
     *
     * @param startOffset The start position of ui
     * @param progress The progress of animation
     * @param endOffset The end position of ui
     * @param defaultOffset default position
     */
    public void animateQuickNaviView(float startOffset, float progress, float endOffset, int defaultOffset) {
        // When enter the editHome mode, quick navigation should move up
        // according to progress
        if (mWorkspace == null || mLauncher == null) {
            Logger.warn("QuickNavigationView ", "animateQuickNaviView() workspace or launcher is null, "
                + "and value = " + progress);
            return;
        }
        // The start value is overwritten on every branch below.
        int bottomMargin = 0;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        bottomMargin = lp.bottomMargin;
        // default bottom margin when pages at normal mode
        int tableHomeDefaultBottomMargin = defaultOffset;

        // In edit mode the bar rises with progress. Outside edit mode, it drops by progress *
        // endOffset below the default.
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            if (Utilities.isPad()) {
                // Foldables and portrait tablets simply add progress * endOffset to the default
                // margin.
                if (FoldDeviceManager.isFoldable()
                        || (RoPropConstant.IS_TABLET && !LauncherApplication.isScreenLandscape(mLauncher))) {
                    bottomMargin = (int) (progress * endOffset) + tableHomeDefaultBottomMargin;
                }
                // for tablet, it would move at the end
                else {
                    // Other pads place the bar just below the cell layout's bottom edge and then
                    // add progress * endOffset on top.
                    bottomMargin =
                        mWorkspace.getMeasuredHeight() - mLauncher.mCellLayoutBottomY - BaseActivity.getStatusBarHeight()
                            - getHeight() + (int) (progress * endOffset);
                }
            } else {
                // for phone, it need move up to top
                int distance = mWorkspace.getMeasuredHeight() - mLauncher.mCellLayoutBottomY
                    - BaseActivity.getStatusBarHeight() - getNavigationViewHeight() - getNaviBottomMarginOffset()
                    - tableHomeDefaultBottomMargin;
                bottomMargin = (int) (progress * distance) + tableHomeDefaultBottomMargin;
            }
        } else {
            bottomMargin = tableHomeDefaultBottomMargin - (int) (progress * endOffset);
        }
        lp.bottomMargin = bottomMargin;
        setLayoutParams(lp);
        // The search entry gets the same bottom margin so the two stay aligned while they swap
        // places.
        updateMarginParamsForSearchView(bottomMargin, mLauncher);
    }

    /**
     * The entry is changed only when the search icon is enabled, the entry and its params exist,
     * and the margin actually differs. This avoids a relayout request on every animation frame
     * when nothing moved.
     */
    public final void updateMarginParamsForSearchView(int bottomMargin, Launcher launcher) {
        View searchEnter = launcher.getDesktopSearchEnter();
        if (GlobalSearchUtils.isEnableSearchIcon() && (searchEnter != null)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) searchEnter.getLayoutParams();
            if (layoutParams != null) {
                int oldBottomMargin = layoutParams.bottomMargin;
                if (oldBottomMargin != bottomMargin) {
                    layoutParams.bottomMargin = bottomMargin;
                    searchEnter.setLayoutParams(layoutParams);
                }
            }
        }
    }

    private int getScreenCount() {
        int count = mWorkspace.getChildCount();
        // One extra page is counted while the workspace reports isMovingOutPiflow.
        return mWorkspace.isMovingOutPiflow() ? count + 1 : count;
    }

    @Override
    public void onDragStart(DragObject dragObject, DragOptions options) {
        mLauncher.removeTwoSecondCallBack();
        // The flag must be set before animateIn so that the start listener sees an in-run and
        // raises mIsDragging.
        mIsAnimateIn = true;
        dragStartSearchToNaviView();
        mAnimator.animateIn();
    }

    public final void dragStartSearchToNaviView() {
        // case for support global search icon on desktop
        if (mLauncher == null || (mLauncher.getDesktopSearchEnter() == null) || !GlobalSearchUtils.isEnableSearchIcon() || (mWorkspace == null)) {
            return;
        }
        UserSearchEnter userSearchEnter = mLauncher.getDesktopSearchEnter();
        // A still-running search-to-navigation animation is ended first so it cannot reverse the
        // swap below.
        if (UserSearchEnter.isAnimDoing()) {
            userSearchEnter.endNaviToSearchAnim();
        }

        ManualStack openedStack = ManualStackManager.getInstance().getOpenedManualStack();
        /**
         * the scene of drag while navigation view is invisible: 1.If drawer
         * view does not display completely, the quick navigation keep
         * visibility(GONE), then the global search icon would be visible
         * incorrectly 2.If any manual stack folder is open , the quick
         * navigation keep visibility(invisible), then the global search icon
         * would be visible incorrectly 3.If any normal folder is open the quick
         * navigation keep visibility(invisible), then the global search icon
         * would be visible incorrectly 4.the openedFolder is null, and the
         * navigation is invisible 5. If any floatingview is open, such as
         * popWindow, the quick navigation keep visibility(invisible), then the
         * global search icon would be visible incorrectly
         */
        if (getVisibility() != VISIBLE) {
            if (mLauncher instanceof DrawerLauncher && !((DrawerLauncher) mLauncher).isUserGuideFlipperRemove()) {
                // user guide is still showing
                return;
            }
            if (openedStack == null && mWorkspace.getOpenFolder() == null
                && AbstractFloatingView.getOpen(mLauncher) == null) {
                // Remembers that the search entry was hidden here so the end of the drag can
                // restore it.
                mIsBeforeDragSearchVis = true;
                userSearchEnter.setVisibility(View.INVISIBLE);
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * return padding bottom for amelioration per device
     */
    public int getNaviBottomMarginOffset() {
        // no need to offset padding for pad which has no bottom navigationbar.
        if (RoPropConstant.IS_TABLET) {
            return 0;
        }

        return getCenterNavigationBottomMarginOffset();
    }

    private int getCenterNavigationBottomMarginOffset() {
        // Falls back to 0 when there is no launcher or no Resources.
        if (mLauncher == null) {
            return 0;
        }
        Resources resources = mLauncher.getResources();
        if (resources == null) {
            return 0;
        }
        return resources.getDimensionPixelSize(getNavigationBottomMarginOffsetResId());
    }

    private int getNavigationBottomMarginOffsetResId() {
        // Picks the offset by precedence: landscape, then display-like-pad, then foldable, then
        // phone. Each tier has an edit-mode variant. The simple-launcher value applies only
        // outside edit mode. mLauncher must be non-null, which the caller checks.
        boolean isInEditMode = mLauncher.isInEditMode();
        // landscape bottom padding value
        if (ResourceUtil.isLandscape(mLauncher)) {
            return isInEditMode ? R.dimen.landscape_navigation_bottom_margin_offset_edit_mode :
                    R.dimen.landscape_navigation_bottom_margin_offset;
        }

        // pad bottom padding value
        if (FoldDeviceManager.isDisplayLikePad()) {
            return isInEditMode ? R.dimen.foldable_device_display_like_pad_md_bottom_margin_offset_edit_mode
                : R.dimen.foldable_device_display_like_pad_md_bottom_margin_offset;
        }

        // foldable md padding value
        if (FoldDeviceManager.isFoldable()) {
            return isInEditMode ? R.dimen.foldable_device_display_md_bottom_margin_offset_edit_mode :
                R.dimen.foldable_device_display_md_bottom_margin_offset;
        }

        // phone padding value
        if (isInEditMode) {
            return R.dimen.navigation_bottom_margin_offset_edit_mode;
        }
        if (mLauncher instanceof NewSimpleLauncher) {
            return R.dimen.navigation_simple_bottom_margin_offset;
        } else {
            return R.dimen.navigation_bottom_margin_offset;
        }
    }

    /**
     * get height of navigationView
     *
     * @return navigationView height
     */
    public int getNavigationViewHeight() {
        // Returns mHeight from the base view, not the current layout height.
        return mHeight;
    }

    @Override
    public boolean isDropEnabled() {
        // INVISIBLE still accepts drops; only GONE, for example as forced by setVisibility for the
        // user guide, turns them off.
        return getVisibility() != View.GONE;
    }

    @Override
    public void onDragEnd() {
        // Cleared before animateOut so the end listener sees an out-run and lowers mIsDragging.
        mIsAnimateIn = false;
        mAnimator.animateOut();
        dragEndCallBackSearchToNaviAnim();
    }

    /**
     * Asks the launcher to bring the search entry back. This happens only when no folder, manual
     * stack or floating view is open and the search icon is enabled.
     */
    public final void dragEndCallBackSearchToNaviAnim() {
        // case for support global search icon on desktop
        if (mLauncher != null && mWorkspace != null && mWorkspace.getOpenFolder() == null
            && GlobalSearchUtils.isEnableSearchIcon()) {
            if (ManualStackManager.getInstance().getOpenedManualStack() != null) {
                return;
            }
            if (AbstractFloatingView.getOpen(mLauncher) == null) {
                mLauncher.callBackShowNavigationAnim();
            }
        }
    }

    public void dropToAddWidgetToDesktop(final DragObject dragObject, final CellLayout layout) {
        DragLayer dragLayer = mLauncher.getDragLayer();
        // The drop is ignored while the drag layer is already animating a moved view.
        if (dragLayer.isMoveViewAnimating()) {
            return;
        }
        final PendingAddItemInfo pendingInfo = (PendingAddItemInfo) dragObject.dragInfo;
        if (pendingInfo == null) {
            Logger.warn("QuickNavigationView  dropToAddWidgetToDesktop: the "
                + "dragged widget view's tag is null,return");
            return;
        }

        // Spans are clamped to the grid size. Example: a 5x2 widget on a 4-column grid becomes
        // 4x2. A -1 span passes the clamp unchanged and is resolved just below.
        int spanX = pendingInfo.getSpanX() < ModelWriter.getCellCountX() ? pendingInfo.getSpanX()
            : ModelWriter.getCellCountX();
        int spanY = pendingInfo.getSpanY() < ModelWriter.getCellCountY() ? pendingInfo.getSpanY()
            : ModelWriter.getCellCountY();
        pendingInfo.setSpanX(spanX).setSpanY(spanY);
        // An unknown span takes the launcher's computed widget span, or 1x1 for other pending
        // items.
        if (spanX == -1 || spanY == -1) {
            Spans span;
            if (pendingInfo instanceof PendingAddWidgetInfo) {
                span = mLauncher.getSpanForWidget((PendingAddWidgetInfo) pendingInfo);
                spanX = span.getSpanX();
                spanY = span.getSpanY();
            } else {
                spanX = 1;
                spanY = 1;
            }
            pendingInfo.setSpanX(spanX).setSpanY(spanY);
        }

        Logger.info("QuickNavigationView ", "QuickNavigation dropToAddWidgetToDesktop x " + mCoordinates[0] + ", y" + mCoordinates[1]
            + ",spanX " + spanX + ",spanY " + spanY + ",found " + mFoundCell);

        // mFoundCell and mCoordinates come from acceptDrop, which must have run for this drag.
        if (!mFoundCell) {
            LauncherApplication.showToast(R.string.still_no_space_tips, 0);
            return;
        }
        Rect allAppsButtonRect = new Rect();
        dragLayer.getViewRectRelativeToSelf(dragObject.dragView, allAppsButtonRect);

        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(mCoordinates[0], mCoordinates[1], spanX, spanY);
        int[] finalPos = layout.getCellCoordRelativeToDragLayer(lp, true);
        int dragViewWidth = dragObject.dragView.getWidth();
        int dragViewHeight = dragObject.dragView.getHeight();

        // Center it in the cell
        int x = finalPos[0];
        // Centres the drag view inside the target cell area: the left edge moves by half of (cell
        // width - view width), and the top edge likewise.
        x += (lp.width - dragViewWidth) / 2;
        int y = finalPos[1];
        y += (lp.height - dragViewHeight) / 2;
        Rect to = new Rect(x, y, dragObject.dragView.getMeasuredWidth() + x, y + dragObject.dragView.getMeasuredHeight());
        final long screenId = mWorkspace.getScreenIdByCellLayout(layout);
        // The cell is copied when the runnable is created, since it runs only after the 1000 ms
        // animation.
        final int[] targetCell = new int[] {mCoordinates[0], mCoordinates[1]};
        Runnable onAddedRunnable = new Runnable() {
            @Override
            public void run() {
                mLauncher.getWorkspace().addPendingAddItemInfoToDesktop(pendingInfo, LauncherSettings.Favorites.CONTAINER_DESKTOP,
                    screenId, targetCell);
            }
        };
        DragLayer.AnimatorEntity ae = new DragLayer.AnimatorEntity();
        ae.mDropView = dragObject.dragView;
        ae.mDropViewScale = ae.mDropView.getScaleX();
        // The pending item is written to the desktop only after this 1000 ms animation finishes,
        // through onAddedRunnable.
        dragLayer.animateView(ae, allAppsButtonRect, to, 0f, 1f, 1000, null, null, null, onAddedRunnable, false, true);
    }

    @Override
    public void getLocationInDragLayer(int[] loc) {
        mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
    }

    @Override
    public void onDrop(DragObject dragObject) {
        // mCurrentScreen is the page chosen by the last onDragOver.
        CellLayout dropTargetLayout = (CellLayout) mWorkspace.getChildAt(mCurrentScreen);
        if (dropTargetLayout == null) {
            Logger.warn("QuickNavigation onDrop the CellLayout of screen " + mCurrentScreen + " is null.");
            return;
        }
        if (AbstractFloatingView.isShowing(mLauncher)) {
            Logger.info("QuickNavigation onDrop return because AbstractFloatingView is isShowing.");
            return;
        }

        // A plus screen becomes a real page right away when the workspace is still. While it is
        // still scrolling in, the conversion is deferred to the end of the scroll.
        if (dropTargetLayout.isPlusScreen()) {
            if (!mWorkspace.isPageMoving()) {
                mWorkspace.addNewScreenByPlusScreen(dropTargetLayout);
                mCurrentScreen = mWorkspace.getCurrentPage();
                invalidate();
            } else {
                // 1.set dropLayout as the plusScreen(which is scrolling into the viewport)
                mWorkspace.setDropToLayout(dropTargetLayout);
                // 2.set flag equal to true,when the plusScreen is into viewport, addNewScreen
                mWorkspace.setNeedAddScreenAfterScroll(true);
            }
        }
        // The screen id is read after any plus-screen conversion so the item goes to the new page.
        final long screenId = mWorkspace.getScreenIdByCellLayout(dropTargetLayout);
        if (dragObject.getIsDragMultiIcons()) {
            mLauncher.getMutilSelectedIcons().dropAtWorkspace(dropTargetLayout, LauncherSettings.Favorites.CONTAINER_DESKTOP);
        } else {
            whenDragSingle(dragObject, dropTargetLayout, screenId);
        }
    }

    public final void whenDragSingle(DragObject dragObject, CellLayout dropTargetLayout, long screenId) {
        // Widgets coming from the widget picker take the pending-add path instead.
        if ((dragObject.dragSource instanceof WidgetCustomizeContainer) && (dragObject.dragInfo instanceof PendingAddItemInfo)) {
            dropToAddWidgetToDesktop(dragObject, dropTargetLayout);
            return;
        }
        ItemInfo info = (ItemInfo) dragObject.dragInfo;

        int spanX = info.getSpanX();
        int spanY = info.getSpanY();
        Logger.info("QuickNavigationView ", " QuickNavigation onDrop spanX " + spanX + " spanY " + spanY + ", "
            + "mCurrentScreen " + mCurrentScreen + ", foundCell " + mFoundCell);

        // With no free cell the item goes back to its original cell. Folder sources are skipped.
        if (!mFoundCell) {
            LauncherApplication.showToast(R.string.still_no_space_tips, 0);

            // animate the dragged view back to its original cell
            if (!(dragObject.dragSource instanceof Folder)) {
                View cell = mWorkspace.getDragInfo().getCell();
                if (cell != null) {
                    mLauncher.getDragLayer().animateViewIntoPosition(dragObject.dragView, cell);
                }
            }
            return;
        }

        View view = null;
        ShortcutInfo newInfo = null;
        Boolean isAppToNavi = false;
        // Folder and popup drags get a freshly created icon view. All-apps drags may first create
        // a new item copy and are flagged for reporting. Any other source moves the existing
        // workspace cell view after detaching it from its old layout.
        if ((dragObject.dragSource instanceof Folder || dragObject.dragSource instanceof PopupContainerWithArrow)
            && (info instanceof ShortcutInfo)) {
            view = mLauncher.createShortcut(R.layout.application, dropTargetLayout, (ShortcutInfo) info);
        } else if (dragObject.dragSource instanceof AllAppsContainerView && (info instanceof ShortcutInfo)) {
            newInfo = LauncherApplication.getLauncherPolicy().createNewItemIfNeeded((ShortcutInfo) info);
            view = mLauncher.createShortcut(R.layout.application, dropTargetLayout, newInfo);
            isAppToNavi = true;
        } else {
            view = mWorkspace.getDragInfo().getCell();
            mWorkspace.removeViewFromCellLayout(view);
        }

        GridCell gridCell = new GridCell(LauncherSettings.Favorites.CONTAINER_DESKTOP, screenId,
            mCoordinates[0], mCoordinates[1]);
        gridCell.setSpanX(spanX).setSpanY(spanY).setCell(view);
        boolean isScreenChange = mWorkspace.addInScreen(gridCell);
        // The layout params, id, database row and drop animation are updated only when addInScreen
        // returns true. When the copy from all apps exists, it is the item that gets saved.
        if (isScreenChange) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
            lp.cellX = lp.tmpCellX = mCoordinates[0];
            lp.cellY = lp.tmpCellY = mCoordinates[1];
            lp.cellHSpan = info.getSpanX();
            lp.cellVSpan = info.getSpanY();
            lp.isLockedToGrid = true;

            view.setId(ViewUtils.getCellLayoutChildId(LauncherSettings.Favorites.CONTAINER_DESKTOP, screenId, mCoordinates[0],
                mCoordinates[1]));
            ModelWriter.addOrUpdateItemInDatabase(mLauncher, newInfo == null ? info : newInfo,
						new GridCell(LauncherSettings.Favorites.CONTAINER_DESKTOP, screenId, mCoordinates[0], mCoordinates[1]));
            mLauncher.getDragLayer().animateViewIntoPosition(dragObject.dragView, view);
			// The report carries the new item's title, or an empty string if it has none.
			if (isAppToNavi) {
                CharSequence quickName = "";
                if (newInfo != null) {
                    quickName = newInfo.getTitle();
                }
                LauncherReporter.reportData(mLauncher, 1073,
                    "{\"title\":\"%s\"}", quickName == null ? "" : quickName.toString());
			}
        }
        // The reset runs after every placement attempt that got past the no-space check, so the
        // next drop cannot reuse these coordinates.
        mCoordinates[0] = -1;
        mCoordinates[1] = -1;
    }

    @Override
    public void onDragEnter(DragObject dragObject) {
        mLastDragEnterTime = SystemClock.uptimeMillis();
    }

    /**
     * when drag over, update the fish eye positions and snap to the page under the touch point
     */
    @Override
    public void onDragOver(DragObject dragObject) {
        // When Utilities.alarmPending reports true for this source, the pass is skipped.
        if (Utilities.alarmPending(dragObject.dragSource, 1)) {
            return;
        }
        Object dragInfo = dragObject.dragInfo;
        // Dragging a hotseat shortcut or folder marks the visible hotseat so it resets its dock
        // layout.
        if ((dragInfo instanceof ShortcutInfo || dragInfo instanceof FolderInfo)
            && ((ItemInfo) dragInfo).getContainer() == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
            if (mLauncher.getHotseat().getVisibility() == View.VISIBLE) {
                mLauncher.getHotseat().setResetDockLayout(true);
            }
        }

        final long interval = 500L;
        // For the first 500 ms after entering, nothing is computed, so a drag that only crosses
        // the bar does not flip pages.
        if (SystemClock.uptimeMillis() - mLastDragEnterTime < interval) {
            return;
        }
        mFoundCell = false;
        mIsDragIn = true;
        // when drag position out of left or right, currentPosX reset to left or right
        int count = getScreenCount() - 1;
        float currentPosX = dragObject.dragView.getTouchX();
        // Clamping to the first and last points keeps the fish-eye pinned and the page index in
        // range.
        if (currentPosX <= mEquidistantPointPosMap.get(0)) {
            currentPosX = mEquidistantPointPosMap.get(0);
        } else if (currentPosX >= mEquidistantPointPosMap.get(count)) {
            currentPosX = mEquidistantPointPosMap.get(count);
        }
        Logger.info("QuickNavigationView ", "QuickNavigationView onDragOver touchX: " + currentPosX);

        computeCurrentPos(currentPosX);
        int currentX = computeCurrentScreen(currentPosX, getScreenCount() - 1);

        if (isNeedSnapToPage(currentX)) {
            mCurrentScreen = fixCurrentScreen(currentX);

            Logger.info("QuickNavigationView ", "QuickNavigationView onDragOver mCurrentScreen: "
                + mCurrentScreen);
            mWorkspace.snapToPage(mCurrentScreen);
            DragIconReporter.setIconMoveType("MOVE_TYPE_SLIDE_ON_QUICKNAVIGATION");
        }

        invalidate();
    }
    
    /**
     * A result of -1 never snaps. In two-column layouts mCurrentScreen is the left page of a
     * visible pair, so touching it or the page after it does not snap. Example: with
     * mCurrentScreen 2, currentX 2 or 3 stays put and 4 snaps.
     */
    public final boolean isNeedSnapToPage(int currentX) {
        // do not need current X that not in navigation view
        if (currentX == -1) {
            return false;
        }
        // when don't snap, current screen is two column left or right,
        // don't need to snap to page
        if (LayoutUtil.isTwoColumnLayout()) {
            if ((currentX == mCurrentScreen) || (currentX == mCurrentScreen + 1)) {
                return false;
            }
        }
        // snap when current touch x is in other current screen page
        return mCurrentScreen != currentX;
    }

    /**
     * Maps a touched page to the page to snap to in two-column layouts. In normal mode an odd
     * index drops to the even page before it, so 3 becomes 2. In edit mode 0 and 1 stay as they
     * are. Otherwise the index drops by one when it is even and below the last index, or when it
     * is the last index. With 6 pages: 2 becomes 1, 3 stays 3, 4 becomes 3, 5 becomes 4, and 6
     * stays 6.
     */
    public final int fixCurrentScreen(int currentX) {
        // do not need to fix current Screen id under two column layout
        if (!LayoutUtil.isTwoColumnLayout()) {
            return currentX;
        }

        if (mLauncher != null && mLauncher.isInEditMode()) {
            int screenCount = mWorkspace.getChildCount();
            // first page screen id don't need to fix
            if (currentX == 0 || currentX == 1) {
                return currentX;
            }
            // special page Screen id don't need to fix
            if (((currentX % 2 != 0) || currentX >= screenCount - 1) && (currentX != screenCount - 1)) {
                return currentX;
            }
            currentX --;
        } else {
            // mCurrentScreen will be even in normal mode
            if (currentX % 2 != 0) {
                currentX = currentX - 1;
            }
        }
        return currentX;

    }

    @Override
    public void onDragExit(DragObject dragObject) {
        // Clears mIsDragIn and redraws.
        mIsDragIn = false;
        invalidate();
    }

    @Override
    public DropTarget getDropTargetDelegate(DragObject d) {
        // Returning null means drops are handled here and never passed to a delegate.
        return null;
    }

    @Override
    public boolean acceptDrop(DragObject dragObj) {
        // The drop is refused when Utilities.alarmPending reports true for this source.
        if (Utilities.alarmPending(dragObj.dragSource, 0)) {
            return false;
        }
        CellLayout dropTargetLayout = (CellLayout) mWorkspace.getChildAt(mCurrentScreen);
        if (dropTargetLayout == null) {
            Logger.warn("QuickNavigation acceptDrop: the CellLayout of screen " + mCurrentScreen + " is null.");
            return false;
        }
        // Drops are refused while the all-apps view is showing.
        if (mLauncher.isAppsViewVisible()) {
            Logger.warn("QuickNavigationView ", " QuickNavigationView acceptDrop() return");
            return false;
        }

        if ((dragObj.dragSource instanceof WidgetCustomizeContainer) && (dragObj.dragInfo instanceof PendingAddItemInfo)) {
            PendingAddItemInfo pendingInfo = (PendingAddItemInfo) dragObj.dragInfo;
            // This applies the same clamp and -1 resolution as dropToAddWidgetToDesktop, so the
            // pending info already holds final spans when findCell runs.
            int spanX = pendingInfo.getSpanX() < ModelWriter.getCellCountX() ? pendingInfo.getSpanX()
                : ModelWriter.getCellCountX();
            int spanY = pendingInfo.getSpanY() < ModelWriter.getCellCountY() ? pendingInfo.getSpanY()
                : ModelWriter.getCellCountY();
            pendingInfo.setSpanX(spanX).setSpanY(spanY);
            if (spanX == -1 || spanY == -1) {
                Spans span;
                if (pendingInfo instanceof PendingAddWidgetInfo) {
                    span = mLauncher.getSpanForWidget((PendingAddWidgetInfo) pendingInfo);
                    spanX = span.getSpanX();
                    spanY = span.getSpanY();
                } else {
                    spanX = 1;
                    spanY = 1;
                }
                pendingInfo.setSpanX(spanX).setSpanY(spanY);
            }
            // The cell search result is stored in mFoundCell for onDrop to read.
            return mFoundCell = findCell(dropTargetLayout, spanX, spanY);
        }
        ItemInfo info = (ItemInfo) dragObj.dragInfo;
        return mFoundCell = findCell(dropTargetLayout, info.getSpanX(), info.getSpanY());
    }

    /**
     * Writes the found cell into mCoordinates and shows the no-space toast when the page is full.
     */
    public final boolean findCell(CellLayout dropTargetLayout, int spanX, int spanY) {
        boolean result = dropTargetLayout.findCellForSpan(mCoordinates, spanX, spanY);
        if (!result) {
            LauncherApplication.showToast(R.string.still_no_space_tips, 0);
        }
        return result;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only the drawer launcher outside edit mode can override the requested visibility.
        if (!(mLauncher instanceof DrawerLauncher)) {
            super.setVisibility(visibility);
            return;
        }

        // do not need to hide navigation home in edit mode
        if (mLauncher.isInEditMode()) {
            super.setVisibility(visibility);
            return;
        }

        // hide navigation view if user guide showing
        if (((DrawerLauncher) mLauncher).needHideNavgationView()) {
            Logger.info("QuickNavigationView  hide navgation view for user guide flipper");
            super.setVisibility(View.GONE);
            return;
        }

        super.setVisibility(visibility);
    }

    @Override
    public void onFlingToDelete(final DragObject dragObject, int x, int y, PointF vec) {
        // nothing to do
    }

    @Override
    public void setInsets(Rect insets) {
        Logger.info("QuickNavigationView ", "setInsets:" + insets);
        if (mLauncher != null) {
            mRotationMode = mLauncher.getRotationMode();
        }
    }

    /**
     * Reports whether the last drag start hid the search entry to show this view.
     */
    public static boolean isBeforeDragSearchVis() {
        return mIsBeforeDragSearchVis;
    }

    /**
     * Lets other code reset the shared flag once it has restored the search entry.
     */
    public static void setIsBeforeDragSearchVis(boolean mIsBeforeDragSearchVis) {
        QuickNavigationView.mIsBeforeDragSearchVis = mIsBeforeDragSearchVis;
    }

    /**
     * Reports true between onDragStart and onDragEnd.
     */
    public static boolean isAnimateIn() {
        return mIsAnimateIn;
    }

}
