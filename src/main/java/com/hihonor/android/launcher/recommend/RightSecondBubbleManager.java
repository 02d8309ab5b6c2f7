/*
 * Places a one-time recommendation bubble card on the workspace's right-second screen, counts how
 * often it is seen, and shows a popup hint anchored to a card view. The manager is a process-wide
 * singleton. mHasCardBubbleAdded stops addCardBubbleToDesk from adding the bubble again, and it
 * stays true once the bubble is added, dismissed through showPop, or closed from the bubble's own
 * OK button. mRightSecondBubbleView is the view that setBubbleExposureCount and showPop later
 * remove. The popup views are inflated in the constructor. clear() drops them, and
 * showBubblePopWindow inflates them again before use.
 */
package com.hihonor.android.launcher.recommend;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.cardpreview.NetWorkHelper;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.loader.ResLoaderUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class RightSecondBubbleManager {
    // 气泡总露出
    public int bubbleExposureCount = 0;

    public boolean mHasCardBubbleAdded = false;
    public HwPopupWindow mPopupWindow;
    public HwTextView mPopupText;
    public HwImageView mPopupArrow;
    public LinearLayout mPopupLayout;
    public CellNumCalculator mCalculator;
    public Paint mPaint;
    public RightSecondBubbleView mRightSecondBubbleView;

    public RightSecondBubbleManager() {
        mCalculator = CellNumCalculator
            .getInstance(LauncherApplication.getActiveInstance());
        initPopupLayout();
    }

    /**
     * Only mPopupLayout and the two child views are created here; the HwPopupWindow is built
     * lazily in showBubblePopWindow.
     */
    public final void initPopupLayout() {
        mPopupLayout = (LinearLayout) LayoutInflater
            .from(Launcher.getLauncher()).inflate(
                R.layout.hn_bubble_popup_layout, null, false);
        mPopupText
            = mPopupLayout.findViewById(R.id.hn_bubble_popup_text);
        mPopupArrow
            = mPopupLayout.findViewById(R.id.hn_bubble_arrow_image);
    }

    /**
     * Uses the holder-class idiom: INSTANCE is built when Holder is first initialised, so the
     * JVM's class-initialisation lock makes creation happen once without explicit synchronisation.
     */
    public static RightSecondBubbleManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The right-second screen is at the end of the reading direction: the first page in a
     * right-to-left locale, the last page in a left-to-right one.
     */
    public static boolean isRightSecondScreen(Workspace workspace) {
        if (!RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            return false;
        }
        if (workspace == null) {
            return false;
        }
        boolean isLTR = !RtlUtil.isRtl(LauncherApplication
                                                .getActiveInstance()
                                                .getResources());
        return (!isLTR && workspace.isFirstPage())
                || (isLTR && workspace.isLastPage());
    }

    /**
     * Each guard returns early after logging, so the bubble is added only when all conditions
     * hold. The bubble is placed directly below the last card on the right-second screen, spanning
     * every column and two rows.
     */
    public void addCardBubbleToDesk() {
        if (mHasCardBubbleAdded) {
            Logger.info("RightSecondBubbleManager ",
                        "bubble has added");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (null == launcher || launcher.isInEditMode()) {
            Logger.info("RightSecondBubbleManager ",
                        "mLauncher == null || mLauncher.isInEditMode");
            return;
        }
        if (NetWorkHelper.getInstance(launcher).isNetworkConnected()) {
            Logger.info("RightSecondBubbleManager ",
                        "network is not connect");
            return;
        }

        if (!RecommendCardManager.getAbnormal()) {
            Logger.info("RightSecondBubbleManager ",
                        "abnormal = false");
            return;
        }

        if (GridPagedWorkspace.getRightSecondScreenId() == -1) {
            Logger.info("RightSecondBubbleManager ",
                        "right second screen id is null");
            return;
        }

        Workspace workSpace = launcher.getWorkspace();
        if (workSpace == null || !isRightSecondScreen(workSpace)) {
            Logger.info("RightSecondBubbleManager ",
                        "is not right second screen");
            return;
        }

        if (launcher.getModel() != null
            && launcher.getModel().isLoaderTaskRunning()) {
            Logger.info("RightSecondBubbleManager ",
                        "loader task is running");
            return;
        }

        // Assigned before the screen and card checks below, so this field can hold a view that was
        // never put on screen.
        mRightSecondBubbleView = new RightSecondBubbleView(launcher);
        CellLayout cellLayout = workSpace.getScreenById(
            GridPagedWorkspace.getRightSecondScreenId());
        if (cellLayout == null) {
            Logger.info("RightSecondBubbleManager ",
                        "cell layout is null ");
            return;
        }
        if (cellLayout.getInnerChildCount() <= 0) {
            Logger.info("RightSecondBubbleManager ",
                        "cell layout not inner child ");
            return;
        }
        // Only the last inner child is examined; the bubble is positioned relative to that card.
        View endView = cellLayout.getInnerChildAt(
            cellLayout.getInnerChildCount() - 1);
        if (endView == null) {
            Logger.info("RightSecondBubbleManager ",
                        "end view is null");
            return;
        }
        if (!(endView instanceof AppCardRootView)) {
            Logger.info("RightSecondBubbleManager ",
                        "end view is not AppCardRootView");
            return;
        }
        AppCardRootView cardRootView = (AppCardRootView) endView;
        CardstyleItemInfo cardItemInfo = cardRootView.getCardItemInfo();
        if (cardItemInfo == null) {
            Logger.info("RightSecondBubbleManager ",
                        "card item info is null");
            return;
        }
        GridCell cell = cardItemInfo.getGridCell();
        if (cell == null) {
            Logger.info("RightSecondBubbleManager ",
                        "grid cell is null");
            return;
        }
        // First free row under the card; for example, a card at cellY 2 with spanY 2 gives row 4.
        int cellYPos = cell.getCellY() + cell.getSpanY();
        if (cellYPos <= 0) {
            Logger.info("RightSecondBubbleManager ",
                        "not cards in right second screen");
            return;
        }
        GridCell convertCell = new GridCell(0, cellYPos);
        // Succeeds only if a full-width, two-row area starting at column 0 of that row is free;
        // otherwise nothing is added and the flag stays false.
        if (cellLayout.findCellForSpan(new int[]{0, cellYPos},
                                       mCalculator.getCellNumX(),
                                       2)) {
            Logger.info("RightSecondBubbleManager ",
                        "bubble view add in screen");
            convertCell.setContainer(-100L);
            convertCell.setScreenId(GridPagedWorkspace.getRightSecondScreenId());
            convertCell.setSpanX(mCalculator.getCellNumX());
            convertCell.setSpanY(2);
            convertCell.setCell(mRightSecondBubbleView);
            workSpace.addInScreen(mRightSecondBubbleView, convertCell);
            // Set only after addInScreen so a failed placement allows a later retry.
            mHasCardBubbleAdded = true;
        }
        Logger.info("RightSecondBubbleManager ",
                    "not find cell for span");
    }

    /**
     * Exposures are counted only while the bubble is added and the workspace is on the
     * right-second screen.
     */
    public void setBubbleExposureCount() {
        if (!RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            return;
        }
        if (!mHasCardBubbleAdded) {
            return;
        }
        if (Launcher.getLauncher() != null
            && !isRightSecondScreen(Launcher.getLauncher().getWorkspace())) {
            return;
        }
        // If the bubble's parent holds no other child, there are no cards left beside it, so the
        // bubble is removed.
        if (mRightSecondBubbleView != null
            && mRightSecondBubbleView.getParent() instanceof ViewGroup
            && ((ViewGroup) mRightSecondBubbleView.getParent()).getChildCount()
            == 1) {
            Logger.info("RightSecondBubbleManager ",
                        "cards is null, remove card bubble.");
            mRightSecondBubbleView.removeCardBubble();
        }
        int maxCount = 3;
        // Counting runs 0→1→2→3, and the bubble is removed on the third counted exposure. A later
        // call raises the count to 4 and removes again; after that the method returns here.
        if (bubbleExposureCount > maxCount) {
            Logger.info("RightSecondBubbleManager bubble count > max");
            return;
        }
        bubbleExposureCount++;
        if (bubbleExposureCount >= maxCount
            && mRightSecondBubbleView != null) {
            Logger.info("RightSecondBubbleManager remove card bubble");
            mRightSecondBubbleView.removeCardBubble();
        }
        Logger.info("RightSecondBubbleManager ",
                    "bubbleExposureCount = " + bubbleExposureCount);
    }

    /**
     * Handles both card view types; any other view is only logged.
     */
    public void showBubblePopWindow(View view) {
        Logger.info("RightSecondBubbleManager ",
                    "showBubblePopWindow view = " + view);
        if (mPopupLayout == null) {
            initPopupLayout();
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // The popup window is created once and reused. If clear() caused the layout to be inflated
        // again, the new layout is swapped in as content.
        if (mPopupWindow == null) {
            mPopupWindow = new HwPopupWindow(mPopupLayout,
                                             ViewGroup.LayoutParams.WRAP_CONTENT,
                                             ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        } else if (mPopupWindow.getContentView() != mPopupLayout) {
            mPopupWindow.setContentView(mPopupLayout);
        }
        mPopupText.setText(R.string.hn_bubble_popup_text);
        if (view instanceof AppCardRootView) {
            AppCardRootView cardRootView = (AppCardRootView) view;
            int startMargin = LauncherApplication.getActiveInstance()
                .getResources().getDimensionPixelSize(
                    R.dimen.hn_right_second_window_margins);
            // Horizontal start of the anchor card including the screen margin; showPop uses it to
            // tell whether the popup would run past the right screen edge.
            int viewX = (int) (cardRootView.getX() + startMargin);
            int viewWidth = cardRootView.getCardWidth();
            int spanX = cardRootView.getCardItemInfo().getSpanX();
            showPop(view, spanX, viewX, viewWidth);
        } else if (view instanceof HnIndicatorCardSetView) {
            HnIndicatorCardSetView indicatorCardView
                = (HnIndicatorCardSetView) view;
            int startMargin = LauncherApplication.getActiveInstance()
                .getResources().getDimensionPixelSize(
                    R.dimen.hn_right_second_window_margins);
            int viewX = (int) (indicatorCardView.getX() + startMargin);
            int viewWidth = indicatorCardView.getWidth();
            // A card set is treated as four columns wide, which sends showPop down the centred,
            // wide-card branch.
            int spanX = 4;
            showPop(view, spanX, viewX, viewWidth);
        } else {
            Logger.info("RightSecondBubbleManager ",
                        "showBubblePopWindow view is not AppCardRootView"
                            + " or HnIndicatorCardSetView");
        }
    }

    /**
     * Sizes the popup text and arrow, then shows the popup directly over the anchor view. The
     * arrow height is used as a negative y offset in showAsDropDown, which pulls the popup up.
     */
    public final void showPop(View view, int spanX, int viewX,
                         int viewWidth) {
        int maxSpace = 4;
        int screenHalf = 2;
        int screenWidth = LauncherLayoutManager.getInstance()
            .getCurrentConfig(LauncherApplication.getActiveInstance(),
                              false)
            .getDisplayInfo().getScreenWidth();
        // popup text is limited to two thirds of the screen width
        int screenMaxWidth = screenWidth * screenHalf / 3;
        int horizontalPadding = (int) mCalculator.getCellLayoutHorizonPadding();
        int horizontalLargePadding
            = ResLoaderUtil.getDimensionPixelSize(
            LauncherApplication.getActiveInstance(),
            "magic_dimens_element_horizontal_large");
        String popupStr;
        if (mPopupText.getText() instanceof String) {
            popupStr = (String) mPopupText.getText();
        } else {
            popupStr = "";
        }
        // Measured text plus the large horizontal padding on both sides.
        int textWidth = getTextWidth(popupStr) + horizontalLargePadding
            * screenHalf;
        if (!(mPopupText.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        int pos;
        LinearLayout.LayoutParams textLayoutParams
            = (LinearLayout.LayoutParams) mPopupText.getLayoutParams();
        // The text width is clamped to screenMaxWidth. pos is the popup's right edge in screen
        // coordinates: viewX plus the clamped width, or the text width when it is not clamped.
        if (textWidth > screenMaxWidth) {
            textLayoutParams.width = screenMaxWidth;
            pos = viewX + screenMaxWidth;
        } else {
            textLayoutParams.width = Math.max(textWidth, viewWidth);
            pos = viewX + textWidth;
        }
        // Positive diff is how many pixels the popup would extend past the right screen edge;
        // negative means it fits.
        int diff = pos - screenWidth;
        if (!(mPopupArrow.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams arrowLayoutParams
            = getLayoutParams(viewWidth, screenMaxWidth, horizontalPadding,
                              diff);
        // Cards narrower than four columns align the text to the view's start. A 10 px shift is
        // added only when the grid itself has four columns.
        if (spanX < maxSpace) {
            textLayoutParams.leftMargin = 0;
            int cellNumX = mCalculator.getCellNumX();
            int xOffset = (cellNumX == maxSpace) ? 10 : 0;
            mPopupWindow.showAsDropDown(view, xOffset, -arrowLayoutParams.height);
        } else {
            // Wide cards centre the text under the view, e.g. viewWidth 1000 and textWidth 600
            // give leftMargin (1000−600)/2 = 200. The assignment inside the expression also sets
            // the text width.
            textWidth = Math.min(textWidth, screenMaxWidth);
            textLayoutParams.leftMargin
                = (viewWidth - (textLayoutParams.width = textWidth)) / screenHalf;
            mPopupWindow.showAsDropDown(view, 0, -arrowLayoutParams.height);
        }
        // Showing the popup consumes the bubble. Setting the flag keeps addCardBubbleToDesk from
        // adding the bubble again.
        if (mRightSecondBubbleView != null) {
            mRightSecondBubbleView.removeCardBubble();
            setHasCardBubbleAdded(true);
        }
    }

    /**
     * Mutates the arrow's existing layout params in place and returns them; the caller must
     * already have checked that they are LinearLayout.LayoutParams.
     */
    public final LinearLayout.LayoutParams getLayoutParams(int viewWidth, int screenMaxWidth,
                                         int horizontalPadding, int diff) {
        int screenHalf = 2;
        LinearLayout.LayoutParams arrowLayoutParams
            = (LinearLayout.LayoutParams) mPopupArrow.getLayoutParams();
        if (!Utilities.isMirrorLanguage()) {
            // Centres the arrow under the anchor view, e.g. viewWidth 300 and arrow width 40 give
            // a start margin of 130. If the popup would overflow the screen, the margin grows by
            // diff.
            int arrowOffset = viewWidth / screenHalf - arrowLayoutParams.width
                / screenHalf;
            if (diff < 0) {
                arrowLayoutParams.setMarginStart(arrowOffset);
                arrowLayoutParams.setMarginEnd(horizontalPadding);
            } else {
                arrowLayoutParams.setMarginStart(arrowOffset + diff);
            }
        } else {
            // In mirrored layouts the start margin is measured from the popup's far edge. When the
            // popup fits, it is screenMaxWidth minus half the clamped view width and half the
            // arrow width.
            if (diff < 0) {
                viewWidth = Math.min(viewWidth, screenMaxWidth);
                arrowLayoutParams.setMarginStart(screenMaxWidth
                                                     - (viewWidth / screenHalf
                                                            + arrowLayoutParams.width
                                                            / screenHalf));
            } else {
                int diffTemp = viewWidth / screenHalf
                    + arrowLayoutParams.width / screenHalf;
                arrowLayoutParams.setMarginStart(Math.max(viewWidth,
                                                          screenMaxWidth)
                                                     - diff - diffTemp);
            }
        }
        return arrowLayoutParams;
    }

    /**
     * Returns true only if a showing popup was dismissed, so callers can tell whether the event
     * was consumed.
     */
    public boolean dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return true;
    }
    return false;
    }

    /**
     * The Paint is created and sized once, on first use. Later text-size resource changes are not
     * picked up. The result is truncated to whole pixels.
     */
    public final int getTextWidth(String str) {
        if (mPaint == null) {
            mPaint = new Paint();
            int textSize1
                = ResLoaderUtil.getDimensionPixelSize(
                LauncherApplication.getActiveInstance(),
                "magic_text_size_body2");
            mPaint.setTextSize(textSize1 + (float) 0.5);
        }
        return (int) mPaint.measureText(str);
    }

    public void setHasCardBubbleAdded(boolean hasCardBubbleAdded) {
        Logger.info(RightSecondBubbleManager.class.getSimpleName()
                        + " mHasCardBubbleAdded = "
                        + mHasCardBubbleAdded);
        this.mHasCardBubbleAdded = hasCardBubbleAdded;
    }

    public RightSecondBubbleView getCardBubbleView() {
        return mRightSecondBubbleView;
    }

    /**
     * Called by RightSecondBubbleView when the night-mode state is applied. It does nothing after
     * clear() has dropped the popup views.
     */
    public void setPopupWindowBackground(boolean isTransparentTextColor) {
        if (mPopupText == null || mPopupArrow == null) {
            return;
        }
        if (isTransparentTextColor) {
            mPopupText.setBackgroundResource(
                R.drawable.right_second_bubble_popup_dark_bg);
            mPopupArrow.setBackgroundResource(R.drawable.hn_bubble_arrow_dark);
        } else {
            mPopupText.setBackgroundResource(
                R.drawable.right_second_bubble_popup_light_bg);
            mPopupArrow.setBackgroundResource(R.drawable.hn_bubble_arrow_light);
        }
    }

    /**
     * Releases the popup views, but mPopupWindow is kept; showBubblePopWindow inflates the views
     * again and rebinds the window to them.
     */
    public void clear() {
        if (mPopupLayout != null) {
            mPopupLayout.removeAllViews();
            mPopupLayout = null;
        }
        if (mPopupText != null) {
            mPopupText = null;
        }
        if (mPopupArrow != null) {
            mPopupArrow = null;
        }
    }

    public static final class Holder {
        public static final RightSecondBubbleManager INSTANCE
                = new RightSecondBubbleManager();
    }
}
