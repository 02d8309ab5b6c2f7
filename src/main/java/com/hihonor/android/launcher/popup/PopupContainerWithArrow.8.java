package com.hihonor.android.launcher.popup;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * Floating popup anchored to a launcher view. It is also a drag source and a drag listener. The
 * placement code below reads mTempRect as the anchor bounds and compares it with drag layer edges,
 * so both must use the same coordinates.
 */
@TargetApi(24)
@PluginDependClass
public class PopupContainerWithArrow extends AbstractFloatingView implements DragSource, DragController.DragListener {
    public final Rect mTempRect = new Rect();

    public final Launcher mLauncher;
    public HwRecyclerView mRecyclerView;
    public boolean mRecyclerViewScrollable;
    public ShortcutsItemView mShortcutsItemView;
    public boolean mShortcutsScrollable = false;
    public boolean mIsLeftAligned;
    public boolean mIsTopAligned;
    public boolean mIsBottomAligned;
    // true means left or right side have enough space to align.
    // false means left and right side do not have enough space to align.
    public boolean mIsCanAligned = true;
    // true means the popup placed next to the icon still requires shrink.
    public boolean mIsNextToIconNeedShrink = false;
    public final boolean mIsRtl;
    public int mWidth;

    public BubbleTextView mOriginalIcon;

    public LauncherAppWidgetHostView mOriginalWidget;

    public ManualStackGroup mOriginalManualStackGroup;

    /**
     * Shrinks the popup next to a card folder when it does not fit on screen.
     *
     * @param leftAligned true to check against the navigation bar, false to check against the status bar
     * @param icon card folder view
     * @return shrunk height, or 0 if no shrink is needed
     */
    public int shrinkPopupContainerNextToIcon(boolean leftAligned, View icon) {
        if (!(icon instanceof CardFolder)) {
            Logger.err("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, icon is not CardFolder");
            return 0;
        }
        if (mRecyclerView == null && mShortcutsItemView == null) {
            Logger.err("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, mRecyclerView & mShortcutsItemView all are null");
            return 0;
        }

        CardFolder folder = (CardFolder) icon;
        DragLayer dragLayer = mLauncher.getDragLayer();

        int subtractHeight = 0;
        int folderMarginTop = 0;
        View folderNameView = folder.mFolderName;
        if (folderNameView != null) {
            subtractHeight = folderNameView.getHeight();
            folderMarginTop = ((LinearLayout.LayoutParams)folderNameView.getLayoutParams()).topMargin;
        }
        // Height from the top of the screen down to the folder content bottom, minus the folder
        // name and its top margin. Example: bottom 1200, name 40, margin 8, padding 16 gives 1168.
        int availableHeight = mTempRect.bottom - subtractHeight - folderMarginTop + getPaddingBottom();

        int shrinkHeight = 0;
        int additionalTopPadding = folder.getPaddingTop();
        if (leftAligned) {
            // A minimal navigation bar counts as zero height.
            int navigationBarHeight = mLauncher.getMinNavigationBar() ? 0 : BaseActivity.getNavigationBarSize();
            // Bottom edge of the popup if its content lines up with the folder top, plus the
            // navigation bar. Example: top 500, folder padding 20, own padding 16, height 800, bar
            // 120 gives 1424, which fits a 2400 px drag layer.
            int originalNeederHeight = mTempRect.top + additionalTopPadding - getPaddingTop() + getMeasuredHeight()
                + navigationBarHeight;
            int dragLayerBottom = dragLayer.getBottom();
            if (originalNeederHeight <= dragLayerBottom) {
                Logger.info("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, above navigationBar not shrink");
                return 0;
            }

            int availableHeightAboutIcon =
                availableHeight + getAvailableHeight(dragLayer, folder.getHeight(), additionalTopPadding, navigationBarHeight)
                    - (mTempRect.top) + additionalTopPadding;
            // A positive value is how far the popup overflows the room around the icon.
            shrinkHeight = getMeasuredHeight() - availableHeightAboutIcon;
            if (shrinkHeight <= 0) {
                Logger.info("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, next to icon has enough space not shrink");
                return 0;
            }
        } else {
            int originalAvailableHeight = availableHeight - BaseActivity.getStatusBarHeight();
            if (originalAvailableHeight >= getMeasuredHeight()) {
                Logger.info("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, below statusBar not shrink");
                return 0;
            }
            shrinkHeight = getMeasuredHeight() - originalAvailableHeight;
            if (shrinkHeight <= 0) {
                Logger.info("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, below status has enough space not shrink");
                return 0;
            }
        }
        Logger.info("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, shrink: " + shrinkHeight);
        // Only one list is shrunk, and the recycler view takes priority. The scroll flags record
        // that content is now clipped.
        if (mRecyclerView != null) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            params.height = mRecyclerView.getMeasuredHeight() - shrinkHeight;
            mRecyclerViewScrollable = true;
        } else {
            // The scrollbar is bound only on the shortcuts path.
            bindHwScrollbar();
            mShortcutsItemView.getLayoutParams().height = mShortcutsItemView.getMeasuredHeight() - shrinkHeight;
            mShortcutsScrollable = true;
        }
        // Zero specs are UNSPECIFIED, so the new fixed height shows up in getMeasuredHeight for
        // the caller.
        measure(0, 0);
        return shrinkHeight;
    }

    /**
     * update second popup to right location
     *
     * @param icon app icon
     * @param baseFirstPopup pop type
     * @param secondPopup second pop type
     */
    public void updateSecondPopup(View icon, PopupContainerWithArrow baseFirstPopup, PopupContainerWithArrow secondPopup) {
        if (!(icon instanceof CardFolder)) {
            Logger.err("PopupContainerWithArrow ", "updateSecondPopup, icon is not instanceof CardFolder");
            return;
        }
        if (baseFirstPopup == null || secondPopup == null) {
            Logger.err("PopupContainerWithArrow ", "updateSecondPopup, firstPopup or secondPopup is null");
            return;
        }
        // The workspace inset on each side of the folder view. A 400 px folder with a 360 px
        // workspace gives 20.
        int leftOffset = (icon.getWidth() - ((CardFolder) icon).getCardFolderWorkspace().getWidth()) / 2;
        int iconWidth = icon.getWidth();
        int gap = getResources().getDimensionPixelSize(2131167146);
        int screenWidth = mLauncher.getWindowWidth();
        // Uses this popup's mWidth, not the first or second popup's width.
        int baseWidth = mWidth;

        // Together with the next check, this method continues only when the first popup is neither
        // next to the icon nor shrinking.
        if (baseFirstPopup.isNextToIcon() && !baseFirstPopup.isNeedShrink()) {
            Logger.info("PopupContainerWithArrow ", "updateSecondPopup, first NextToIcon");
            return;
        }

        if (baseFirstPopup.isNeedShrink()) {
            Logger.info("PopupContainerWithArrow ", "updateSecondPopup, first need shrink");
            return;
        } else {
            Logger.info("PopupContainerWithArrow ", "updateSecondPopup, first can aligned");
            if (secondPopup.isCanAligned()) {
                Logger.info("PopupContainerWithArrow ", "updateSecondPopup, first & second all can aligned");
            } else {
                Logger.info("PopupContainerWithArrow ", "updateSecondPopup, second can not aligned");
                int setX = 0;
                if (RtlUtil.isRtl(getResources())) {
                    if (baseFirstPopup.mIsLeftAligned || baseFirstPopup.getWidth() < mTempRect.right - leftOffset) {
                        Logger.info("PopupContainerWithArrow ", "updateSecondPopup, rtl can real aligned");
                        secondPopup.mIsCanAligned = true;
                        // Centers the popup on the workspace. Icon 400, width 300, offset 20 gives
                        // 70.
                        setX = iconWidth / 2 - baseWidth / 2 + leftOffset;
                    } else {
                        Logger.info("PopupContainerWithArrow ", "updateSecondPopup, rtl can not real aligned");
                        // Positions the popup a gap away from the horizontally centered spot.
                        // Screen 1080, width 300, padding 16 gives gap - 406.
                        setX = gap - (screenWidth/2 - baseWidth/2 + getPaddingLeft());
                    }
                } else {
                    if (!baseFirstPopup.mIsLeftAligned || baseFirstPopup.getWidth() < screenWidth - mTempRect.left + leftOffset) {
                        Logger.info("PopupContainerWithArrow ", "updateSecondPopup, not rtl can real aligned");
                        secondPopup.mIsCanAligned = true;
                        setX = baseWidth / 2 - iconWidth / 2 - leftOffset;
                    } else {
                        Logger.info("PopupContainerWithArrow ", "updateSecondPopup, not rtl can not real aligned");
                        setX = (screenWidth/2 - baseWidth/2 + getPaddingLeft()) - gap;
                    }
                }
                // setX moves the popup visually through translation, and its layout position stays
                // the same.
                secondPopup.setX(setX);
            }
        }
    }

   /**
    * cardFolder support blur
    *
    * @param icon card folder
    * @param layoutWidth width
    * @param layoutHeight height
    */
   public void setBlurBgToChild(View icon, int layoutWidth, int layoutHeight) {
        if (icon == null) {
             Logger.err("PopupContainerWithArrow ", "setBlurBgToChild, icon is null");
             return;
        }
        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            Logger.info("PopupContainerWithArrow ", "setBlurBgToChild, not support blur effect.");
            return;
        }
        // An X of zero is read as not yet moved, and the position is rebuilt from the margins. In
        // RTL the left margin is mirrored. Screen 1080, margin 100, width 300 gives 680.
        int newX = (int)getX();
        if (newX == 0) {
            FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) this.getLayoutParams();
            if (lp.leftMargin != 0) {
                if (RtlUtil.isRtl(getResources())) {
                    newX = ViewUtils.getScreenWidth() - lp.leftMargin - layoutWidth;
                } else {
                    newX = lp.leftMargin;
                }
            } else if (lp.rightMargin != 0) {
                if (RtlUtil.isRtl(getResources())) {
                    newX = lp.rightMargin;
                } else {
                    newX = ViewUtils.getScreenWidth() - lp.rightMargin - layoutWidth;
                }
            }
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
        // For horizontally centered card folder popups, this replaces any X computed above.
        if (lp.gravity == Gravity.CENTER_HORIZONTAL && (icon instanceof CardFolder)) {
                int leftOffset = (icon.getWidth() - ((CardFolder) icon).getCardFolderWorkspace().getWidth()) / 2;
                DragLayer dragLayer = mLauncher.getDragLayer();
                Logger.info("PopupContainerWithArrow ", "setBlurBgToChild, leftAligned: " + mIsLeftAligned + ", mIsCanAligned: " + mIsCanAligned);
                if(RtlUtil.isRtl(getResources())) {
                    if (mIsLeftAligned) {
                        newX = dragLayer.getRight() - (mTempRect.left + leftOffset - getPaddingLeft() + layoutWidth);
                    } else if (!mIsCanAligned){
                        newX = (dragLayer.getRight()
                                - getResources().getDimensionPixelSize(2131167146) - layoutWidth) + getPaddingRight();
                    } else {
                        newX = (dragLayer.getRight() - mTempRect.right + leftOffset) - getPaddingLeft();
                    }
                } else {
                    if (!mIsLeftAligned) {
                        newX = (mTempRect.right - leftOffset - layoutWidth) + getPaddingRight();
                    } else if (!mIsCanAligned) {
                        newX = (dragLayer.getRight() - getResources().getDimensionPixelSize(2131167146)
                                - layoutWidth) + getPaddingLeft();
                    } else {
                        newX = (mTempRect.left + leftOffset) - getPaddingLeft();
                    }
                }
        }

        // Falls back to centering vertically. Screen 2400 with height 600 gives 900.
        int newY = (int)getY();
        if (newY == 0) {
            newY = (ViewUtils.getScreenHeight() - layoutHeight)/2;
        }

        Logger.info("PopupContainerWithArrow ", "setBlurBgToChild, newX: " + newX + ", newY: " + newY + ", width: " + layoutWidth + ", height: " + layoutHeight);
        PopupBlurBgHelper.setBlurBgToChild(this, newX, newY, layoutWidth, layoutHeight);
    }

   /**
    * cardFolder support blur
    *
    * @param icon card folder
    * @param baseFirstPopup pop type
    * @param secondPopup second pop type
    */
   public void setBlurBgToSecondPopup(View icon, PopupContainerWithArrow baseFirstPopup, PopupContainerWithArrow secondPopup) {
        if (!(icon instanceof CardFolder)) {
            Logger.err("PopupContainerWithArrow ", "setBlurBgToSecondPopup, icon is not instanceof CardFolder");
            return;
        }
        if (baseFirstPopup == null || secondPopup == null) {
            Logger.err("PopupContainerWithArrow ", "setBlurBgToSecondPopup, icon is null");
            return;
        }
        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            Logger.info("PopupContainerWithArrow ", "setBlurBgToSecondPopup, not support blur effect.");
            return;
        }
        // Y comes from this view, not from the second popup.
        int newY = (int) getY();
        int leftOffset = (icon.getWidth() - ((CardFolder) icon).getCardFolderWorkspace().getWidth()) / 2;
        int width = secondPopup.getMeasuredWidth();
        int height = secondPopup.getMeasuredHeight();
        // The RTL branches mirror X against the drag layer right edge and blur the second popup
        // directly. The other paths go through setBlurBgToChild, which applies the blur to this
        // view with the second popup's size.
        if (baseFirstPopup.isNextToIcon() && !baseFirstPopup.isNeedShrink()) {
            int newX = 0;
            if (RtlUtil.isRtl(getResources())) {
                Logger.info("PopupContainerWithArrow ", "setBlurBgToSecondPopup, isRtl firstPop isLeftAligned:" + baseFirstPopup.mIsLeftAligned);
                if (baseFirstPopup.mIsLeftAligned) {
                    newX = mLauncher.getDragLayer().getRight() - (mTempRect.right - leftOffset + width);
                } else {
                    newX = mLauncher.getDragLayer().getRight() - (mTempRect.left + leftOffset);
                }
                Logger.info("PopupContainerWithArrow ", "setBlurBgToSecondPopup, newX: " + newX);
                PopupBlurBgHelper.setBlurBgToChild(secondPopup, newX, newY, width, height);
            } else {
                setBlurBgToChild(icon, width, height);
            }
        } else {
            if (baseFirstPopup.isNeedShrink()) {
                setBlurBgToChild(icon, width, height);
            } else {
                if (secondPopup.isNextToIcon() && !secondPopup.isNeedShrink() && RtlUtil.isRtl(getResources())) {
                    Logger.info("PopupContainerWithArrow ", "setBlurBgToSecondPopup, secondPopup nextToIcon firstPopup.mIsLeftAligned: " + baseFirstPopup.mIsLeftAligned);
                    int newX = 0;
                    if (baseFirstPopup.mIsLeftAligned) {
                        newX = mLauncher.getDragLayer().getRight() - (mTempRect.left + leftOffset + width - getPaddingRight());
                    } else {
                        newX = mLauncher.getDragLayer().getRight() - (mTempRect.right - leftOffset + getPaddingLeft());
                    }
                    Logger.info("PopupContainerWithArrow ", "setBlurBgToSecondPopup, Rtl secondPopup nextToIcon newX: " + newX);
                    PopupBlurBgHelper.setBlurBgToChild(secondPopup, newX, newY, width, height);
                } else {
                    Logger.info("PopupContainerWithArrow ", "setBlurBgToSecondPopup, secondPopup needShrink: " + secondPopup.isNeedShrink());
                    setBlurBgToChild(icon, width, height);
                }
            }
        }
    }

    /**
     * need to adapter for Rtl.
     *
     * @param icon view
     * @param spaceNeeded need width or height
     * @param additionalPadding additional padding
     * @param verticalMargin vertical margin
     * @param x x coordinate
     * @return coordinate x based on LTR or RTL.
     */
    public final int getRtlX(View icon, int spaceNeeded, int additionalPadding, int verticalMargin, int x) {
        // Returns x unchanged unless this is a short card in a FrameLayout whose gravity is not
        // CENTER_VERTICAL.
        int newX = x;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) lp).gravity != Gravity.CENTER_VERTICAL
            && CardFolderUtils.isShortCard(icon)) {
            Logger.info("PopupContainerWithArrow ", "orientAboutIcon, CardFolderUtils.isShortCard(icon) getX: " + getX() + ", getY: " + getY()
                + ", getLeft: " + getLeft() + ", getTop: " + getTop());
            int right = mLauncher.getDragLayer().getRight();
            int rightSize = mTempRect.left + verticalMargin;
            Logger.info("PopupContainerWithArrow ", "orientAboutIcon, mIsRtl: " + mIsRtl + ", right: "
                    + right + ", rightSize: " + rightSize);
            int rightSideRtl = right - rightSize;
            int leftSize = right - mTempRect.right + additionalPadding;
            int leftSideRtl = right - mTempRect.right - spaceNeeded + additionalPadding;
            Logger.info("PopupContainerWithArrow ", "orientAboutIcon, rightSide: " + rightSideRtl + ", leftSide: " + leftSideRtl
                + ", leftSize: " + leftSize);
            // The comparisons are strict, so equal space does not fit. If neither side fits, x and
            // mIsLeftAligned keep their values. Example: right 1080, rect left 600, margin 20
            // gives rightSize 620. With spaceNeeded 500, newX is -(1080 - 620) = -460.
            if (rightSize > spaceNeeded) {
                newX = -rightSideRtl;
                this.mIsLeftAligned = false;
            } else if (leftSize > spaceNeeded) {
                newX = -leftSideRtl;
                this.mIsLeftAligned = true;
            } else {
                Logger.info("PopupContainerWithArrow ", "orientAboutIcon, left and right do not has enough space new shrink");
            }
        }
        return newX;
    }

    /**
     * Non-short cards get mTempRect.top and leave the alignment flags unchanged.
     */
    public final int getDisplayY(View icon, DragLayer dl, Rect insets, int navigationBarHeight) {
        // Y coordinate to place container at. We always use the top of the icon.
        int newY = mTempRect.top;
        if (!CardFolderUtils.isShortCard(icon)) {
            return newY;
        }

        int availableHeightUnderStatusBar = getAvailableHeight(dl, icon.getHeight(),
            icon.getPaddingTop(), navigationBarHeight);
        int totalHeight = getMeasuredHeight();
        // Room for the popup when it is top-aligned with the icon and extends downward.
        int spaceAlignTop = mTempRect.bottom + availableHeightUnderStatusBar - mTempRect.top;

        if (spaceAlignTop >= totalHeight) {
            Logger.info("PopupContainerWithArrow ", "getDisplayY, topAligned");
            mIsTopAligned = true;
            mIsBottomAligned = false;
            newY = mTempRect.top + icon.getPaddingTop() - getPaddingTop();
            return newY;
        }

        Logger.info("PopupContainerWithArrow ", "getDisplayY, bottomAligned");
        int iconCenterToWorkspaceBottom = mTempRect.top - insets.top;
        int subtractHeight = 0;
        int folderMarginTop = 0;
        View folderNameView = ((CardFolder) icon).mFolderName;
        if (folderNameView != null) {
            subtractHeight = folderNameView.getHeight();
            folderMarginTop = ((LinearLayout.LayoutParams)folderNameView.getLayoutParams()).topMargin;
        }
        // Room for the popup when it is bottom-aligned and extends upward, measured from the top
        // inset.
        int spaceAlignBottom = iconCenterToWorkspaceBottom + mTempRect.bottom - mTempRect.top;
        if (spaceAlignBottom >= totalHeight) {
            mIsTopAligned = false;
            mIsBottomAligned = true;
            // The same bottom reference as availableHeight in shrinkPopupContainerNextToIcon, so
            // the shrink math matches this placement.
            newY = mTempRect.bottom - subtractHeight - folderMarginTop - totalHeight + getPaddingBottom();
        } else {
            Logger.info("PopupContainerWithArrow ", "getDisplayY, other need shrink");
            // When neither side fits, the side with more room wins. mIsNextToIconNeedShrink is set
            // so a later shrink pass can trim the overflow.
            if (iconCenterToWorkspaceBottom > availableHeightUnderStatusBar) {
                mIsTopAligned = false;
                mIsBottomAligned = true;
                newY = mTempRect.bottom - subtractHeight - folderMarginTop - totalHeight + getPaddingBottom();
            } else {
                mIsTopAligned = true;
                mIsBottomAligned = false;
                newY = mTempRect.top + icon.getPaddingTop() - getPaddingTop();
            }
            mIsNextToIconNeedShrink = true;
        }
        return newY;
    }

    /**
     * Grows mTempRect in place by half the size the scale removed, on each side. For a 200 px wide
     * target at scale 0.9, xAdjustment is 10, so left drops by 10 and right rises by 10. Calling
     * it twice widens it twice, and a scale above 1 shrinks the rect.
     */
    public final void adjustTempRect(float scale) {
        View targetView = null;

        if (mOriginalWidget != null && mOriginalWidget instanceof AppCardRootView &&
            ((AppCardRootView) mOriginalWidget).isInManualStack() == false) {
            targetView = mOriginalWidget;
        }
        if (mOriginalManualStackGroup != null) {
            targetView = mOriginalManualStackGroup;
        }
        // Later assignments win, so the icon takes priority over the manual stack group, and both
        // take priority over the widget. The widget is used only when it is an AppCardRootView
        // outside a manual stack.
        if (mOriginalIcon != null) {
            targetView = mOriginalIcon;
        }
        if (targetView != null) {
            int height = targetView.getMeasuredHeight();
            float yAdjustment = height * (1 - scale) / 2f;
            int width = targetView.getMeasuredWidth();
            float xAdjustment = width *(1 - scale) / 2f;

            // The int casts truncate toward zero, so fractional adjustments are dropped.
            mTempRect.left = (int) (mTempRect.left - xAdjustment);
            mTempRect.right = (int) (mTempRect.right + xAdjustment);
            mTempRect.top = (int) (mTempRect.top - yAdjustment);
            mTempRect.bottom = (int) (mTempRect.bottom + yAdjustment);

            Logger.info("PopupContainerWithArrow ", "adjustTempRect scale = " + scale);
        }
    }

    /**
     * Handle CardStack menu open.
     * Layout PopupContainerWithArrow based on the opened menu's location on screen.
     *
     * @param openedMenu the menu need to open
     * @param dx offset added to the left margin
     * @param dy offset added to the right margin
     * @return handle result
     */
    public final boolean handleCardStackMenuItem(View openedMenu, int dx, int dy) {
        // Only HnIndicatorCardSetView menus are handled. Anything else returns false and leaves
        // the layout unchanged.
        boolean handleResult = false;
        if (openedMenu instanceof HnIndicatorCardSetView) {
            handleResult = handleCardSetMenuAligned(openedMenu);
        } else {
            return handleResult;
        }
        if (!handleResult) {
            return handleResult;
        }

        int[] result = new int[2];
        openedMenu.getLocationOnScreen(result);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) PopupContainerWithArrow.this.getLayoutParams();
        // A left-aligned popup is pinned by leftMargin with dx added. Otherwise it is pinned by
        // rightMargin with dy added. Gravity flips with mIsRtl because the layout direction is
        // forced.
        if (this.mIsLeftAligned) {
                lp.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                lp.gravity = mIsRtl ? Gravity.END : Gravity.START;
                lp.leftMargin = (result[0] - getPaddingLeft()) + dx;
            } else {
                int screenWidth = LauncherLayoutManager.getInstance()
                    .getCurrentConfig(getContext(), false).getDisplayInfo().getScreenWidth();
                lp.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                lp.gravity = !mIsRtl ? Gravity.END : Gravity.START;
                // Screen 1080, menu x 600, menu width 300, dy 0, padding 16 gives 164.
                lp.rightMargin = (screenWidth - (result[0] + openedMenu.getWidth())) + dy - getPaddingRight();
            }
        // Setting the params again makes the margin and gravity changes take effect.
        PopupContainerWithArrow.this.setLayoutParams(lp);

        return handleResult;
    }
}
