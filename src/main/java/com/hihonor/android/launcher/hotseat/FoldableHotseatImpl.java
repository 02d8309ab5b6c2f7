/*
 * Lays out the foldable-device dock as three views side by side: the main content cell layout, a
 * divider line area and a recent-apps cell layout, centered across the screen width. initDock
 * reads the maximum pinned icon count and the two-column top offset before the parent setup runs,
 * and window attach applies corner clipping and the divider background. onLayoutImpl derives one
 * left margin and one top (from getChildTop) and places all three views from them. Two
 * ValueAnimator paths slide the same three views when the content empties or refills, and the
 * public flag isRemoveDock2ZeroAnimationIng tells onLayoutImpl when the removal animation is
 * running.
 */
package com.hihonor.android.launcher.hotseat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.productivity.data.ProductivityDockData;
import com.hihonor.android.launcher.productivity.utilities.ProductivityBackgroundUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityUtilities;
import com.hihonor.android.launcher.res.DeviceResourceManager;

public class FoldableHotseatImpl extends ProductivityHotseatImpl {
    /**
     * Set in onAnimationStart and cleared in onAnimationEnd of removeDock2ZeroLayoutAnimation;
     * while it is true, onLayoutImpl skips its empty-content margin.
     */
    public boolean isRemoveDock2ZeroAnimationIng = false;

    /**
     * Pixel offset read once in initDock; it is applied only in two-column layout in portrait,
     * both as a top margin and inside getChildTop.
     */
    public int mTwoColumnFixHeight;

    /**
     * The max icon count is published to LauncherApplication and ProductivityDockData, and the
     * offset is read, before super.initDock runs, so these values are already set during the
     * parent initialization.
     */
    @Override
    public void initDock() {
        Logger.info("FoldableHotseatImpl ", "init FoldableHotseatImpl Dock");
        //init hotseat icon num
        mDockPinedMaxIconNum = DeviceResourceManager.getDeviceResource(mLauncher)
                .getHotseatMaxIconNum();
        LauncherApplication.setDockMaxIconNum(mDockPinedMaxIconNum);

        ProductivityDockData.initFoldDockData(mLauncher, mDockPinedMaxIconNum);

        mTwoColumnFixHeight = mLauncher.getResources()
                .getDimensionPixelSize(R.dimen.tablet_dock_two_column_layout_fix_height);
        super.initDock();
    }

    @Override
    public int getDockLineWidth() {
        return mLauncher.getResources().getDimensionPixelSize(R.dimen.fold_dock_line_width);
    }

    @Override
    public int getDockLineHeight() {
        return mLauncher.getResources().getDimensionPixelSize(R.dimen.fold_dock_line_height);
    }

    @Override
    public void onAttachedToWindow() {
        // Clipping and the divider background are applied only after the parent attach;
        // setDockLineBg also updates divider visibility and refreshes the layout.
        super.onAttachedToWindow();

        setClipViewCorner();
        setDockLineBg();
    }

    /**
     * Both the recent layout and the divider get the same top corner radius, so their rounded tops
     * match.
     */
    public final void setClipViewCorner() {
        int topCorner = mLauncher.getResources()
                .getDimensionPixelSize(R.dimen.productivity_background_corner_top);
        ProductivityUtilities.setClipViewCornerRadius(mRecentCelllayout, topCorner);
        ProductivityUtilities.setClipViewCornerRadius(mDockLine, topCorner);
    }

    public void setDockLineBg() {
        Resources resources = mLauncher.getResources();

        // When blur is available the divider gets a solid denoise color; otherwise its background
        // is removed entirely.
        if (ProductivityBackgroundUtilities.isCanBlurView(mLauncher)) {
            mDockLine.setBackground(new ColorDrawable(
                    resources.getColor(R.color.productivity_line_background_denoise)));
        } else {
            mDockLine.setBackground(null);
        }

        // The divider only separates content from recent items, so it is hidden while the content
        // layout has no children.
        if (getContentDockCount() == 0) {
            hideDockLine();
        } else {
            showDockLine();
        }

        refreshLayoutAndLine();
    }

    /**
     * Counts children of the content layout's shortcuts container; if mContent or that container
     * is null it logs and returns 0, which callers treat exactly like an empty dock.
     */
    public int getContentDockCount() {
        if (mContent != null && mContent.getShortcutsAndWidgets() != null) {
            return mContent.getShortcutsAndWidgets().getChildCount();
        } else {
            Logger.err("FoldableHotseatImpl ", "getContentDockCount exception");
            return 0;
        }
    }

    /**
     * A detached recent layout (null parent) contributes no width; otherwise its width plus the
     * line area width is added to the content width to get the total dock width.
     */
    @Override
    public void onLayoutImpl(boolean changed, int left, int top, int right, int bottom) {
        //if hotseat  do not have recent icon， hotseat start pos = (one_screen_width - contentWidth) / 2 ;
        //if hotseat has recent icon， hotseat start pos =  (one_screen_width - contentWidth - recentWidth -
        // DOCK_LINE_WIDTH) /2;
        final boolean isHasRecent = null != mRecentCelllayout.getParent();
        //recent view layout width
        final int recentCellWidth = ((isHasRecent) ? (mRecentCelllayout.getMeasuredWidth() +
                ProductivityDockData.getLineAreaWidth()) : 0);

        final int dockWidth = recentCellWidth + mContent.getMeasuredWidth();

        // Centers the whole dock, e.g. screen 2000, content 500, recent 400, line area 40:
        // dockWidth 940, leftMargin (2000 - 940) / 2 = 530.
        int leftMargin = (CellNumCalculator.getScreenSize(mLauncher).x - dockWidth) / 2;

        // while the remove-to-zero animation runs, the start position is left to the animation
        if (isHasRecent && getContentDockCount() == 0 && !isRemoveDock2ZeroAnimationIng) {
            // In RTL the recent layout leads, so with empty content the margin is just the
            // centered recent position, (2000 - 400) / 2 = 800.
            if (mIsRTL) {
                leftMargin = (CellNumCalculator.getScreenSize(mLauncher).x - mRecentCelllayout
                        .getMeasuredWidth()) / 2;
            } else {
                // Chosen so that margin + content + line area equals the centered recent position:
                // (2000 - 1000 - 400 - 80) / 2 = 260, and 260 + 500 + 40 = 800 = (2000 - 400) / 2.
                leftMargin = (CellNumCalculator.getScreenSize(mLauncher).x - mContent.getMeasuredWidth() * 2
                        - mRecentCelllayout.getMeasuredWidth()
                        - ProductivityDockData.getLineAreaWidth() * 2) / 2;
            }
        }

        // layout top align. only care top pos
        int top2Start = getChildTop();

        //layout main content
        layoutMainCell(leftMargin, top2Start, recentCellWidth, isHasRecent);

        //layout recent view
        layoutRecentCell(leftMargin, top2Start, isHasRecent);

        //layout dock line
        layoutDockLine(leftMargin, isHasRecent);
    }

    /**
     * Any layout other than two-column portrait resets the top margin to 0, so an offset set
     * earlier is not carried over after a rotation or layout change.
     */
    @Override
    public void setTwoColumnFixHeight(FrameLayout.LayoutParams lp) {
        // In two-column layout and portrait mode, add a fixed top margin for the hotseat
        if (LayoutUtil.isTwoColumnLayout()) {
            lp.topMargin = LauncherApplication.isScreenLandscape(mLauncher) ? 0 : mTwoColumnFixHeight;
        } else {
            lp.topMargin = 0;
        }
    }

    /**
     * Visibility is changed only when it differs, so repeated calls neither log nor re-set it.
     */
    public void showDockLine() {
        if ((null != mDockLine) && (mDockLine.getVisibility() != View.VISIBLE)) {
            Logger.info("FoldableHotseatImpl ", "showDockLine");
            mDockLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the divider view keeps taking part in measure and
     * layout.
     */
    public final void hideDockLine() {
        if ((null != mDockLine) && (mDockLine.getVisibility() != View.INVISIBLE)) {
            Logger.info("FoldableHotseatImpl ", "hideDockLine");
            mDockLine.setVisibility(View.INVISIBLE);
        }
    }

    /*
        when remove last folder or mobile folder from hotseat,there are no dock data now
        dock start pos from center to start, dock line hide
    */
    public void removeDock2ZeroLayoutAnimation() {
        Logger.info("FoldableHotseatImpl ", "removeDock2ZeroLayoutAnimation");
        final boolean isHasRecent = mRecentCelllayout.getParent() != null;
        // With no attached recent layout or in main display mode there is nothing to slide, so
        // only the divider is hidden.
        if (!isHasRecent || FoldDeviceManager.isMainDisplayMode()) {
            Logger.warn("FoldableHotseatImpl ", "removeDock2ZeroLayoutAnimation !isHasRecent or isMainDisplayMode");
            hideDockLine();
            return;
        }

        final int screenWidth = CellNumCalculator.getScreenSize(mLauncher).x;
        final int recentCellWidth = mRecentCelllayout.getMeasuredWidth() + ProductivityDockData
                .getLineAreaWidth();
        int startPos = mContent.getLeft();
        int endPos = (screenWidth - mRecentCelllayout.getMeasuredWidth()) / 2
                - ProductivityDockData.getLineAreaWidth() - mContent.getMeasuredWidth();
        // In RTL the recent layout leads, so the animation tracks its left edge and ends with it
        // centered at (2000 - 400) / 2 = 800.
        if (mIsRTL) {
            startPos = mRecentCelllayout.getLeft();
            endPos = (screenWidth - mRecentCelllayout.getMeasuredWidth()) / 2;
        }

        // Top is computed once before starting, so every frame places the views on the same row.
        final int top2Start = getChildTop();

        //start animation
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(400L);
        animator.setInterpolator(Curves.HOTSEAT_DISPLACEMENT_INTERPOLATOR);
        final int startLeft = startPos;
        final int endLeft = endPos;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedValue() instanceof Float) {
                    float fraction = (float) animation.getAnimatedValue();

                    // Linear interpolation of the left edge, the curve coming from the
                    // interpolator: start 530, end 260, fraction 0.5 gives 530 + (-270 * 0.5) =
                    // 395.
                    int curPos = (int) (startLeft + (endLeft - startLeft) * fraction);
                    layoutRecentCellForAnim(curPos, top2Start, isHasRecent);
                    layoutDockLineForAnim(curPos, top2Start);
                    layoutMainCellForAnim(curPos, top2Start, recentCellWidth, isHasRecent);
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.info("FoldableHotseatImpl ", "start removeDock2ZeroLayoutAnimation");
                // The divider is hidden as soon as the slide starts, since the content it
                // separates is already gone.
                isRemoveDock2ZeroAnimationIng = true;
                hideDockLine();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info("FoldableHotseatImpl ", "end removeDock2ZeroLayoutAnimation");
                // Clearing the flag lets later layout passes apply the empty-content margin in
                // onLayoutImpl again.
                isRemoveDock2ZeroAnimationIng = false;
            }
        });

        animator.start();
    }

    /*
    insert data when there are no dock data now
    */
    public void insertDockFromZreoLayoutAnimation() {
        Logger.info("FoldableHotseatImpl ", "insertDockFromZreoLayoutAnimation");
        final boolean isHasRecent = mRecentCelllayout.getParent() != null;
        // Sliding needs the recent layout as an anchor; without it the method returns and does not
        // animate.
        if (!isHasRecent) {
            Logger.warn("FoldableHotseatImpl ", "insertDockFromZreoLayoutAnimation !isHasRecent");
            return;
        }

        final int screenWidth = CellNumCalculator.getScreenSize(mLauncher).x;
        int startPos = mContent.getLeft();
        if (mIsRTL) {
            startPos = mRecentCelllayout.getLeft();
        }
        // End position is the normal centered margin from onLayoutImpl: (2000 - 400 - 500 - 40) /
        // 2 = 530; this path sets no flag and leaves divider visibility unchanged.
        int endPos = (screenWidth - mRecentCelllayout.getMeasuredWidth() - mContent
                .getMeasuredWidth() - ProductivityDockData.getLineAreaWidth()) / 2;
        final int recentCellWidth = mRecentCelllayout.getMeasuredWidth()
                + ProductivityDockData.getLineAreaWidth();

        final int top2Start = getChildTop();

        //start animation
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(400L);
        animator.setInterpolator(Curves.HOTSEAT_DISPLACEMENT_INTERPOLATOR);
        final int startLeft = startPos;
        final int endLeft = endPos;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();

                int curPos = (int) (startLeft + (endLeft - startLeft) * fraction);
                layoutDockLineForAnim(curPos, top2Start);
                layoutMainCellForAnim(curPos, top2Start, recentCellWidth, isHasRecent);
                layoutRecentCellForAnim(curPos, top2Start, isHasRecent);
            }
        });
        animator.start();
    }

    @Override
    public void setInsetsImpl(Rect insets) {
        super.setInsetsImpl(insets);

        // After the parent applies the insets, the launcher is asked to reset the hotseat layout
        // so positions reflect the new insets.
        mLauncher.resetHotseatLayout(true);
    }

    @Override
    public int getDockLineLpGravity() {
        // The divider area is centered vertically within its parent.
        return Gravity.CENTER_VERTICAL;
    }

    public int getChildTop() {
        // layout top align. only care top pos
        if (!LayoutUtil.isTwoColumnLayout()) {
            // Outside two-column layout the content is bottom-aligned in the hotseat: hotseat 300
            // tall, layout 200 tall gives top 100.
            return mHotseat.getMeasuredHeight() - mHotseat.getLayout().getMeasuredHeight();
        }

        // Locate the center position
        int top2Start = (mHotseat.getMeasuredHeight() - mHotseat.getLayout().getMeasuredHeight()) / 2;
        // In two-column layout the content is first centered, 300 and 200 giving 50, then pushed
        // down by mTwoColumnFixHeight in portrait only.
        if (LayoutUtil.isTwoColumnLayout() && !LauncherApplication.isScreenLandscape(mLauncher)) {
            top2Start += LauncherApplication.isScreenLandscape(mLauncher) ? 0 : mTwoColumnFixHeight;
        }
        return top2Start;
    }

    /**
     * In RTL with a recent layout the content sits after recent and the divider, so the offset
     * (recent width plus line area width) is added to its left edge.
     */
    public final void layoutMainCellForAnim(int leftMargin, int top2Start, int offset,
            boolean isHasRecent) {
        //main content layout left
        int left2Start = (mIsRTL && isHasRecent) ? (leftMargin + offset) : leftMargin;
        mContent.layout(left2Start, top2Start, left2Start + mContent.getMeasuredWidth(),
                top2Start + mContent.getMeasuredHeight());
    }

    /**
     * The divider starts right after whichever layout leads: the content in LTR, the recent layout
     * in RTL.
     */
    public final void layoutDockLineForAnim(int leftMargin, int top2Start) {
        //dock line layout left
        int left2Start = leftMargin + (mIsRTL ? mRecentCelllayout.getMeasuredWidth() : mContent
                .getMeasuredWidth());
        mDockLineArea.layout(left2Start, top2Start, left2Start + mDockLineArea.getMeasuredWidth(),
                top2Start + mDockLineArea.getMeasuredHeight());
    }

    /**
     * Does nothing when the recent layout is detached; in LTR it is placed after the content and
     * the line area, in RTL directly at the margin.
     */
    public final void layoutRecentCellForAnim(int leftMargin, int top2Start, boolean isHasRecent) {
        if (!isHasRecent) {
            return;
        }
        //recent view layout left
        int left2Start = leftMargin;
        if (!mIsRTL) {
            left2Start += mContent.getMeasuredWidth() + ProductivityDockData.getLineAreaWidth();
        }
        mRecentCelllayout.layout(left2Start, top2Start,
                left2Start + mRecentCelllayout.getMeasuredWidth(),
                top2Start + mRecentCelllayout.getMeasuredHeight());
    }

    @Override
    public void setPadding() {
        // A pad-like display gets symmetric horizontal padding from ProductivityDockData, main
        // display mode uses the shared cell-layout padding, and any other mode leaves the content
        // padding unchanged.
        if (FoldDeviceManager.isDisplayLikePad()) {
            int paddingLeftRight = ProductivityDockData.getLayoutHorPadding();
            mContent.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        } else if (FoldDeviceManager.isMainDisplayMode()) {
            setPaddingForCellLayout();
        }

        // Cell height comes from the device dock height scaled by the current dpi ratio; cell
        // width comes from the current layout model's docker.
        int contentHeight = mLauncher.getDeviceProfile().getDeviceResource()
                .getDockCellHeight(MoreDpiAdapter.getInstance()
                        .getSrctoRealDpiScale(), false);
        mContent.setCellHeight(contentHeight);
        mContent.setCellWidth((int) LauncherLayoutManager.getInstance().getCurrentLayoutModel()
                .getDocker().getCellWidth());
        Logger.info("FoldableHotseatImpl mContent.mCellWidth = " + mContent.getCellWidth()
                + "   mContent.mCellHeight = " + mContent.getCellHeight());
    }
}
