package com.hihonor.android.launcher.popup;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.BubbleTip;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

@TargetApi(Build.VERSION_CODES.N)
@PluginDependClass
public class PopupContainerWithArrow extends AbstractFloatingView implements DragSource,
        DragController.DragListener {
    public static int sTransYyAnimDistance = 0;
    public static Boolean sIsPadRecentItemLongClicked =
            PopupContainerWithArrow.sIsPadButtonSecondaryClicked = Boolean.FALSE;

    public final Launcher mLauncher;
    public final boolean mIsRtl;
    public final Rect mTempRect = new Rect();

    public int mMaxItemWidth;

    public boolean mIsAboveIcon;
    public boolean mIsLeftAligned;
    public boolean mIsTopAligned;
    public ShortcutsItemView mShortcutsItemView;
    public int mWidth;
    public boolean mIsNeedShrink;
    public boolean mShortcutsScrollable = false;
    public HwRecyclerView mRecyclerView;
    public boolean mRecyclerViewScrollable;

    public boolean mIsNextToIconNeedShrink = false;
    public boolean mIsNextToIcon;
    public boolean mIsShrinkAbove;

    /**
     * Places the popup around the icon. It picks x from the alignment and RTL, and picks y above,
     * below or beside the icon. It shrinks the shortcut list or recycler view when the popup does
     * not fit, then applies the blur background. It returns early through doTransY when the popup
     * is moved instead of shrunk.
     */
    public void orientAboutIcon(View icon) {
        BubbleTextView btv = (icon instanceof BubbleTextView) ? (BubbleTextView) icon : null;

        DragLayer dragLayer = mLauncher.getDragLayer();

        // Get the bounds of the icon and compute how we can expand.
        float scale = dragLayer.getDescendantRectRelativeToSelf(icon, mTempRect);
        final Rect insets = dragLayer.getInsets();
        // Every position below reads mTempRect, so the scale correction must be applied to it
        // first.
        if (sIsPadRecentItemLongClicked || AbilityFormManager.getInstance().isShowSwipeCardView()) {
            restoreToNormalScale(scale);
        } else {
            adjustTempRect(scale);
        }

        // A zero mMaxItemWidth means no item width was recorded, so the measured width is used
        // instead.
        int width = mMaxItemWidth == 0 ? getMeasuredWidth()
                : mMaxItemWidth + getResources().getDimensionPixelSize(2131167148);
        mWidth = width;
        int paddingLeft = icon.getPaddingLeft();
        int paddingRight = icon.getPaddingRight();
        boolean shouldChangeLocation = false;
        boolean isPadCard = false;
        ViewParent parent = icon.getParent();
        boolean isAppCard = parent instanceof AppCardRootView;
        boolean isDoubleAppCard = isAppCard || icon instanceof ManualStackGroup;
        if (isDoubleAppCard) {
            shouldChangeLocation = FoldDeviceManager.isFoldable();
            isPadCard = Utilities.isPurePad();
        }
        int distance = 0;
        boolean isCheckedWidget = false;
        if (isAppCard) {
            AppCardRootView view = (AppCardRootView) parent;
            // With no plugin checker, or a null result from it, this falls back to FALSE.
            isCheckedWidget = (Boolean) PluginManager.getChecker()
                    .map(checker -> checker.checkCurrentWidget(view)).orElse(Boolean.FALSE);
            int displayType = view.getDisplayType();
            if (displayType == 0) {
                paddingLeft = view.getPaddingLeft();
                paddingRight = paddingLeft;
            }
            // On a foldable, a card whose left edge is off screen is clamped. For example, left
            // -30 gives mTempRect.left 30, and x is later reduced by 2 * 30 = 60.
            if (shouldChangeLocation && displayType == 1) {
                int left = mTempRect.left;
                if (left < 0) {
                    distance = Math.abs(left);
                    mTempRect.left = distance;
                }
            }
        } else {
            if (icon instanceof CardFolder) {
                // This centres the folder workspace. For example, width 400 and workspace 360 give
                // 20 on each side.
                paddingLeft = (icon.getWidth() - ((CardFolder) icon).getCardFolderWorkspace().getWidth()) / 2;
                paddingRight = paddingLeft;
            } else if (icon instanceof ManualStackGroup) {
                paddingLeft = ((ManualStackGroup) icon).getLeftBorderDistanceFromManualStackToThis();
                paddingRight = ((ManualStackGroup) icon).getRightBorderDistanceFromManualStackToThis();
            }
        }

        int left = mTempRect.left + paddingLeft - getPaddingLeft();
        int right = mTempRect.right - paddingRight - width + getPaddingRight();
        boolean isCardFolder = icon instanceof CardFolder;
        boolean isFolderIcon = (icon instanceof FolderIcon) && !isCardFolder;
        boolean isIcon = btv != null || isFolderIcon;
        int padding = 0;
        // This centres the icon drawable in its cell. For example, width 200 and icon size 144
        // give 28.
        if (!shouldChangeLocation && isIcon) {
            padding = (icon.getWidth() - (int) CellNumCalculator.getInstance(
                    getContext()).getIconSize(true)) / 2;
        }
        int left2 = mTempRect.left + padding - getPaddingLeft();
        int right2 = mTempRect.right;
        getPaddingRight();

        boolean hasWidth;
        if (isPadCard) {
            CellNumCalculator calculator = CellNumCalculator.getInstance(getContext());
            int cellWidth = (int) calculator.getCellWidth();
            int cellNumX = calculator.getCellNumX();
            // This is the margin on each side of the grid. For example, right 2000 with 8 cells of
            // 230 gives (2000 - 1840) / 2 = 80.
            int gap = (dragLayer.getRight() - cellNumX * cellWidth) / 2;
            hasWidth =
                    left2 + width + insets.left < dragLayer.getRight() - insets.right - gap;
        } else {
            // This is true when the icon's centre is at or left of the layer's middle, because
            // left + right <= layer right.
            hasWidth = dragLayer.getRight() - mTempRect.left >= mTempRect.right;
        }
        boolean isArrowOverFlow = false;
        // False only when the popup is wider than the room on both sides of the icon. In that case
        // x is pulled left by the overflow. For example, left 900, width 400, right 1200 and
        // padding 0 give a shift of 100.
        boolean hasMeasuredWidth = Math.max(mTempRect.right, dragLayer.getRight() - mTempRect.left)
                > width;
        int arrowShiftingDiff = 0;
        if (!hasMeasuredWidth) {
            arrowShiftingDiff = left + width - dragLayer.getRight() + getPaddingRight();
            isArrowOverFlow = true;
        }
        left -= arrowShiftingDiff;
        boolean isRightBoundary = dragLayer.getRight() - mTempRect.left <= mTempRect.right;
        if (!hasWidth || (mIsRtl && isRightBoundary)) {
            left = right + arrowShiftingDiff;
            mIsLeftAligned = false;
        } else {
            mIsLeftAligned = true;
        }

        if (mIsRtl) {
            // In RTL, the popup is to the left of the end of the icon.
            left -= dragLayer.getWidth() - width;
        }

        int iconSizeHeight;
        if (btv != null) {
            btv.getWidth();
            btv.getTotalPaddingLeft();
            btv.getTotalPaddingRight();
            icon.getScaleX();
            iconSizeHeight = btv.getIcon().getBounds().height();
        } else {
            icon.getWidth();
            if (!(icon instanceof ManualStackGroup)) {
                icon.getScaleX();
            }
            iconSizeHeight = icon.getHeight();
        }
        // This lines the popup edge up with the icon drawable instead of the cell, toward the icon
        // when left aligned. The halving is integer division. For example, width 200, icon 144 and
        // padding 10 give (int) (28 + 7.5) - 10 = 25. It is skipped when the overflow shift
        // already moved x.
        if (!shouldChangeLocation && isIcon && !isArrowOverFlow) {
            int realiconSizeWidth = getIconSize(icon);
            int cardStackDistance = -icon.getPaddingLeft()
                    + (int) ((mTempRect.width() - realiconSizeWidth) / 2
                    + realiconSizeWidth * 0.052083332f);
            left += mIsLeftAligned ? cardStackDistance : -cardStackDistance;
        }
        float iconSize = CellNumCalculator.getInstance(getContext()).getIconSize(true);
        // This holds the popup's measured height and is used as such below.
        int ROUND_RADIUS = getMeasuredHeight();
        // This candidate puts the popup's bottom at the icon's top padding line. Above placement
        // is only chosen if its top stays below the top inset.
        int y = mTempRect.top + icon.getPaddingTop() - ROUND_RADIUS;
        boolean hasSpaceAbove = y > dragLayer.getTop() + insets.top;

        mIsAboveIcon = hasSpaceAbove;
        // Below placement adds the height of the visible part for each icon type. If that part is
        // null, y keeps its above value.
        if (!mIsAboveIcon) {
            if (btv != null) {
                y = mTempRect.top + icon.getPaddingTop() + iconSizeHeight;
            } else if (CardstyleUtils.isCardStack(icon)) {
                View viewTarget = CardstyleUtils.getMultiStackView(icon);
                if (viewTarget != null) {
                    y = mTempRect.top + icon.getPaddingTop()
                            + viewTarget.getHeight();
                }
            } else if (isAppCard) {
                AppCardRootView cardRootView = (AppCardRootView) parent;
                View roundView = cardRootView.getAppCardRoundView();
                if (roundView != null) {
                    // Inside a manual stack, the round view height is multiplied by the drag layer
                    // scale.
                    int heightReal = cardRootView.isInManualStack()
                            ? (int) (scale * roundView.getHeight())
                            : roundView.getHeight();
                    y = mTempRect.top + icon.getPaddingTop() + heightReal;
                }
            } else if (icon instanceof FolderIcon) {
                View cellLayout = ((ViewGroup) icon).getChildAt(0);
                if (cellLayout != null) {
                    y = mTempRect.top + icon.getPaddingTop()
                            + cellLayout.getHeight();
                }
            } else if (icon instanceof ManualStackGroup) {
                View manualStackView = ((ManualStackGroup) icon).getManualStack();
                if (manualStackView != null) {
                    y = mTempRect.top + icon.getPaddingTop()
                            + manualStackView.getHeight();
                }
            } else {
                y = mTempRect.top + iconSizeHeight - icon.getPaddingBottom();
            }
        }

        if (isIcon) {
            int realiconSize = (int) (0.052083332f * iconSize);
            y += mIsAboveIcon ? realiconSize : -realiconSize;
        }
        int yBottomOverflow = 0;
        boolean isWidgetOverflow = false;
        int navigationBarSize = mLauncher.getMinNavigationBar() ? 0
                : BaseActivity.getNavigationBarSize();
        if (y < dragLayer.getTop()
                || y + ROUND_RADIUS + navigationBarSize > dragLayer.getBottom()) {// 上下均为出屏状态
            // Pad cards and checked widgets keep y and are shrunk later. Everything else is placed
            // beside the icon.
            if (isPadCard) { // pad
                yBottomOverflow = 1;
            } else if (isCheckedWidget) {
                isWidgetOverflow = true;
            } else {
                y = handleDisplayNextToIcon(icon, dragLayer, insets, y, navigationBarSize);
                // In beside placement, x comes only from the icon's edges, and the earlier
                // alignment is dropped. LTR prefers the right side when it fits, and RTL prefers
                // the left side.
                right = mTempRect.right - paddingRight;
                left = mTempRect.left - width + paddingLeft;
                if (!mIsRtl) {
                    if (right + width < dragLayer.getRight()) {
                        mIsLeftAligned = true;
                        left = right;
                    } else {
                        mIsLeftAligned = false;
                    }
                } else {
                    if (left > dragLayer.getLeft()) {
                        mIsLeftAligned = false;
                    } else {
                        mIsLeftAligned = true;
                        left = right;
                    }
                    left = getRtlX(icon, width, paddingLeft, paddingRight, left);
                }
                mIsAboveIcon = true;
                mIsNextToIcon = true;
            }
        }
        Logger.dbg("PopupContainerWithArrow  orientAboutIcon x = " + left);
        boolean isShownIncomplete = isShownIncomplete(left);
        boolean isChangeLocation = isNeedChangeLocationWhenLongPress(icon);
        Logger.info("PopupContainerWithArrow ", "isChangeLocation " + isChangeLocation
                + ", needShrink: " + isShownIncomplete);
        // A popup that would be cut off is centred horizontally and forced below the icon. For
        // short cards, the earlier mIsLeftAligned is kept.
        if (isShownIncomplete) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            mIsAboveIcon = false;
            left = getOffsetX(icon.getWidth(), CardFolderUtils.isShortCard(icon), paddingLeft,
                    hasWidth, isRightBoundary);
            if (!CardFolderUtils.isShortCard(icon)) {
                mIsLeftAligned = left > 0;
            }
        }

        boolean shouldBreakHere = handleCardStackMenuItem(icon, paddingLeft, paddingRight);
        // When handleCardStackMenuItem returns true, the x computed here is not applied.
        if (!shouldBreakHere) {
            left = left - (distance * 2);
            setX(left);
        }
        // When handleDisplayNextToIcon set CENTER_VERTICAL, the gravity places the popup
        // vertically and y is not applied.
        if (!Gravity.isVertical(((FrameLayout.LayoutParams) getLayoutParams()).gravity)) {
            setY(y);
        }

        sTransYyAnimDistance = 0;

        if ((yBottomOverflow == 1 || isShownIncomplete || isWidgetOverflow
                ) && mShortcutsItemView != null) {
            // This is the same room below the icon that getAvailableHeight computes.
            int maxMenuHeight = dragLayer.getHeight() + getPaddingTop() + getPaddingBottom()
                    + mLauncher.getResources().getDimensionPixelSize(2131167141)
                    - mTempRect.top - icon.getPaddingTop() - iconSizeHeight
                    - mLauncher.getResources().getDimensionPixelSize(
                    com.hihonor.android.launcher.pdk.R.dimen.
                    bg_popup_header_margin_end) - navigationBarSize;
            Logger.info("PopupContainerWithArrow ", "orientAboutIcon, availableHeight: " + maxMenuHeight);
            // This is how far the popup exceeds that room. A value of zero or less means no
            // shrinking is needed.
            int shrinkedHeight = ROUND_RADIUS - maxMenuHeight;
            mIsNeedShrink = true;
            // When the popup may move and shrinking is not allowed, or a pad card overflows, it is
            // translated instead. This returns before the scrollbar and blur are set.
            if (isChangeLocation && (isShrinkIllegal(shrinkedHeight) || yBottomOverflow == 1)) {
                int statusBarHeight = BaseActivity.getStatusBarHeight();
                doTransY(ROUND_RADIUS, statusBarHeight, icon, iconSize);
                return;
            }
            bindHwScrollbar();
            ViewGroup.LayoutParams layoutParam = mShortcutsItemView.getLayoutParams();
            if (isShownIncomplete && mIsNextToIcon && CardFolderUtils.isShortCard(icon)
                    && icon instanceof ViewGroup) {
                View cellLayout = ((ViewGroup) icon).getChildAt(0);
                if (cellLayout != null) {
                    y = mTempRect.top + icon.getPaddingTop()
                            + cellLayout.getHeight();
                }
                setY(y);
            }
            // Short cards and checked widgets go above the icon, pinned under the top inset, when
            // there is more room there. The shrink amount is then measured against that room.
            if (CardFolderUtils.isShortCard(icon) || isCheckedWidget) {
                int aboveAvailableHeight = mTempRect.top - insets.top;
                Logger.info("PopupContainerWithArrow ",
                        "orientAboutIcon, aboveAvailableHeight: " + aboveAvailableHeight);
                if (aboveAvailableHeight > maxMenuHeight) {
                    mIsAboveIcon = true;
                    mIsShrinkAbove = true;
                    shrinkedHeight = ROUND_RADIUS - aboveAvailableHeight;
                    y = insets.top + icon.getPaddingTop();
                    setY(y);
                }
            }

            // The list loses only the overflow. Measuring with 0 uses an UNSPECIFIED MeasureSpec,
            // so the popup takes its children's sizes, including this new height.
            layoutParam.height = shrinkedHeight > 0
                    ? mShortcutsItemView.getMeasuredHeight() - shrinkedHeight
                    : mShortcutsItemView.getMeasuredHeight();
            // will measure popup shortcuts container to renew height
            measure(0, 0);
            mShortcutsScrollable = true;
            Logger.info("PopupContainerWithArrow  shortcuts shrinked " + shrinkedHeight);
        }

        // The second popup of a short card gets the same above-or-below shrink on its recycler
        // view.
        if (isShownIncomplete && CardFolderUtils.isShortCard(icon)
                && mRecyclerView != null) {
            int realiconSizeHeight = getAvailableHeight(dragLayer,
                    iconSizeHeight, icon.getPaddingTop(), navigationBarSize);
            int shrinkedHeight = ROUND_RADIUS - realiconSizeHeight;
            mIsNeedShrink = true;
            ViewGroup.LayoutParams layoutParam = mRecyclerView.getLayoutParams();
            int recyclerViewAvailableHeight = mTempRect.top - insets.top;
            Logger.info("PopupContainerWithArrow ", "orientAboutIcon, second popup aboveAvailableHeight: "
                    + recyclerViewAvailableHeight);
            if (recyclerViewAvailableHeight > realiconSizeHeight) {
                mIsAboveIcon = true;
                mIsShrinkAbove = true;
                shrinkedHeight = ROUND_RADIUS - recyclerViewAvailableHeight;
                y = insets.top + icon.getPaddingTop();
                setY(y);
            }
            int measuredHeight = mRecyclerView.getMeasuredHeight();
            layoutParam.height = shrinkedHeight > 0 ? measuredHeight - shrinkedHeight
                    : measuredHeight;
            // will measure to renew height
            measure(0, 0);
            mRecyclerViewScrollable = true;
            Logger.info("PopupContainerWithArrow orientAboutIcon, recyclerview shrink: "
                    + shrinkedHeight);
        }
        Logger.info("PopupContainerWithArrow ", "orientAboutIcon, last mIsAboveIcon: " + mIsAboveIcon);
        // Beside placement shrinks the popup only if no shrink was done above.
        if (mIsNextToIconNeedShrink && !mIsNeedShrink && mShortcutsItemView != null) {
            shrinkPopupContainerNextToIcon(mIsTopAligned, icon);
        }
        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            Logger.info("PopupContainerWithArrow ", "orientAboutIcon, not support blur effect.");
        } else if (CardFolderUtils.isShortCard(icon)) {
            setBlurBgToChild(icon, width, ROUND_RADIUS);
        } else {
            PopupBlurBgHelper.setBlurBgToChild(this, left, y, width, ROUND_RADIUS);
        }
    }

    /**
     * This is the room below the icon to the layer bottom, minus the navigation bar. For example,
     * height 2400, padding 20 + 20, top 1800, padding top 10, icon 300 and nav 100 give 230, plus
     * the first dimension and minus the second.
     */
    public final int getAvailableHeight(DragLayer dragLayer, int iconSizeHeight,
                                        int paddingTop, int navigationBarSize) {
        return dragLayer.getHeight() + getPaddingTop() + getPaddingBottom()
                + mLauncher.getResources().getDimensionPixelSize(2131167141)
                - mTempRect.top - paddingTop - iconSizeHeight
                - mLauncher.getResources().getDimensionPixelSize(
                com.hihonor.android.launcher.pdk.R.dimen.
                bg_popup_header_margin_end) - navigationBarSize;
    }

    /**
     * Two-panel pad-like layouts and short cards get a y from getDisplayY. Other icons are centred
     * by gravity, and the y passed in is returned unchanged.
     */
    public final int handleDisplayNextToIcon(View icon, DragLayer dragLayer, Rect insets, int y,
                                             int navigationBarSize) {
        boolean isShowTwoPanelFromHome = LayoutUtil.getLayoutIsNeedShowTwoPanel() && FoldDeviceManager.isDisplayLikePad();
        if (isShowTwoPanelFromHome) {
            Logger.info("PopupContainerWithArrow ", "handleDisplayNextToIcon, ShowTwoPanel and FullDisplayMode");
            y = getDisplayY(icon, dragLayer, insets, navigationBarSize);
        } else if (CardFolderUtils.isShortCard(icon)) {
            // 上下均超出屏幕处理方式：1、悬浮窗紧贴icon上边/下边（比较y是否超出屏幕高度）
            Logger.info("PopupContainerWithArrow ", "handleDisplayNextToIcon, top or bottom aligned");
            y = getDisplayY(icon, dragLayer, insets, navigationBarSize);
        } else {
            // 上下均超出屏幕处理方式：2、悬浮窗在屏幕垂直居中
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Gravity is set only for FrameLayout params. Otherwise y alone positions the popup.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
            }
        }
        return y;
    }

    /**
     * 悬浮窗位于卡片内部位置时，调整快捷应用方式布局
     * @param aboveIcon 悬浮窗是否在图标上方
     * @param icon 卡片位置
     */
    public void shrinkSetShortCutPopupWindow(boolean aboveIcon, View icon) {
        // With a null icon or list, the layout is left as it is.
        if (icon == null || mRecyclerView == null) {
            Logger.err("PopupContainerWithArrow ", "shrinkSetShortCutPopupWindow, icon or mRecyclerView is null");
            return;
        }
        DragLayer dragLayer = mLauncher.getDragLayer();
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        int iconPaddingTop = icon.getPaddingTop();
        // bubble位移量
        int bubbleHeight = 0;
        // When the bubble tip shows, its height is added to the space the popup needs.
        if (getContext() != null && BubbleTip.getInstance()
                .shouldShowBubble(getContext(), 5)) {
            bubbleHeight = BubbleTip.getInstance().getDefaultHeight();
        }
        int shrinkedHeight;
        if (aboveIcon) {
            Rect insets = dragLayer.getInsets();
            int aboveAvailableHeight = mTempRect.top - insets.top;
            // Above the icon, the room runs from the top inset down to the icon's rect top.
            shrinkedHeight = getMeasuredHeight() - aboveAvailableHeight + bubbleHeight;
            if (shrinkedHeight <= 0) {
                Logger.info("PopupContainerWithArrow ",
                        "shrinkSetShortCutPopupWindow, above icon has enough space not shrink");
                setY(mTempRect.top + iconPaddingTop
                        - getMeasuredHeight());
                return;
            }
            // The shrunk popup is pinned under the top inset and the bubble.
            setY(insets.top + iconPaddingTop + bubbleHeight);
        } else {
            int navigationBarSize = mLauncher.getMinNavigationBar() ? 0
                    : BaseActivity.getNavigationBarSize();
            // Place the popup below the first child of the icon.
            View childView = ((ViewGroup) icon).getChildAt(0);
            if (childView != null) {
                setY(mTempRect.top + iconPaddingTop + childView.getHeight());
            }
            // The popup keeps its height if it ends above the navigation bar and no shrink was
            // flagged.
            if (getY() + getMeasuredHeight() + navigationBarSize + bubbleHeight
                    <= dragLayer.getBottom() && !isNeedShrink()) {
                Logger.info("PopupContainerWithArrow ",
                        "shrinkSetShortCutPopupWindow, above navigationBar not shrink");
                return;
            }
            // Here the whole icon height counts, not the child's height.
            int availableHeight = getAvailableHeight(dragLayer,
                    icon.getHeight(), iconPaddingTop, navigationBarSize);
            shrinkedHeight = getMeasuredHeight() - availableHeight + bubbleHeight;
            if (shrinkedHeight <= 0) {
                Logger.info("PopupContainerWithArrow ",
                        "shrinkSetShortCutPopupWindow, below icon has enough space not shrink");
                return;
            }
        }
        Logger.info("PopupContainerWithArrow ", "shrinkSetShortCutPopupWindow, shrink: " + shrinkedHeight);
        layoutParams.height = mRecyclerView.getMeasuredHeight() - shrinkedHeight;
        measure(0, 0);
        mRecyclerViewScrollable = true;
    }
}
