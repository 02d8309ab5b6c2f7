package com.hihonor.android.launcher.popup;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.badge.BadgeInfo;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.utils.AppCardPopupMenuHelper;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.drawer.AllAppsContainerView;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.graphics.IconPalette;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.notification.NotificationItemView;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;
import com.hihonor.android.launcher.utils.PackageUserKey;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.yoyo.dialog.YOYOCardPopWindowHelper;
import com.hihonor.android.launcher.yoyo.model.YOYOShortCutItemInfo;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@TargetApi(Build.VERSION_CODES.N)
@PluginDependClass
public class PopupContainerWithArrow extends AbstractFloatingView implements DragSource, DragController.DragListener {

    public boolean mIsAboveIcon;

    public final Launcher mLauncher;

    // 正常图标的后台点击view
    public BubbleTextView mOriginalIcon;

    // 文件夹图标的后台点击view
    public FolderIcon mOriginalFolderIcon;

    // widget对应的后台点击view
    public LauncherAppWidgetHostView mOriginalWidget;

    // 卡片集的后台点击view
    public HnIndicatorCardSetView mOriginalCardSet;

    public NotificationItemView mNotificationItemView;

    public View mShortCutWidgetIcon;
    // 是否是rtl语言
    public final boolean mIsRtl;
    public final Rect mTempRect = new Rect();
    // 宽度
    public int mWidth;

    public ManualStackGroup mOriginalManualStackGroup;

    public View mBlurView;

    // 文本内容的最大宽度
    public int mMaxItemWidth;

    // widget或者常用模式移动后的位置偏移值（正值）
    public static int sTransYyAnimDistance = 0;

    public PopupContainerHeader mHeaderView;
    public ShortcutsItemView mShortcutsItemView;

    public final int mStartDragThreshold;
    public boolean mIsLeftAligned;
    public boolean mRecyclerViewScrollable;
    public List<YOYOShortCutItemInfo> deepShortCutItemInfos = null;
    public PointF mInterceptTouchDown = new PointF();
    public boolean mShortcutsScrollable = false;
    public boolean mIsCanAligned = true;

    /**
     * Returns false and leaves mIsLeftAligned unchanged on tablets or when the card set has no top
     * item. The container must be an HnIndicatorCardSetView, otherwise the cast throws.
     */
    public final boolean handleCardSetMenuAligned(View container) {
        if (RoPropConstant.IS_TABLET) {
            return false;
        }
        HnIndicatorCardSetView cardSet = (HnIndicatorCardSetView) container;
        HnIndicatorCardSetView.LongClickTouchSpace touchSpace = CardSetUtils.getCardStackTouchSpace(cardSet);
        StackItem topItem = CardSetUtils.getTopStackItem(cardSet);
        if (topItem == null) {
            Logger.err("PopupContainerWithArrow ", "cardSet TopStackItem is null!");
            return false;
        }
        if (touchSpace == HnIndicatorCardSetView.LongClickTouchSpace.LEFT) {
            if (FoldDeviceManager.isDisplayLikePad()) {
                mIsLeftAligned = true;
            } else {
                // On a phone-like display, a left-side press aligns right only in RTL with no
                // secondary card.
                if (!topItem.hasSecondaryCardView() && mIsRtl) {
                    mIsLeftAligned = false;
                } else {
                    mIsLeftAligned = true;
                }
            }
        } else if ((touchSpace == HnIndicatorCardSetView.LongClickTouchSpace.CENTER && mIsRtl) ||
                (touchSpace == HnIndicatorCardSetView.LongClickTouchSpace.RIGHT)) {
            mIsLeftAligned = false;
        } else {
            mIsLeftAligned = true;
        }
        return true;
    }

    /**
     * True when shrinking the shortcut list by moveDown would leave less than 1.5 times the bottom
     * item margin. Example: an 8 px margin gives a 12 px minimum.
     */
    public final boolean isShrinkIllegal(int moveDown) {
        return mShortcutsItemView.getMeasuredHeight() - moveDown
                < mLauncher.getResources().getDimensionPixelSize(R.dimen.long_press_list_item_margin_bottom)
                * 1.5F;
    }

    /**
     * Moves the popup so its top sits at the pressed item's top and aligns it to the item's start
     * edge (left in LTR, right in RTL). Only a positive shift is applied and kept in
     * sTransYyAnimDistance; otherwise that value is reset to 0.
     */
    public final void doTransY(int yAxis, int moveDown, View icon, float heightRatio) {
        if (mLauncher == null) {
            Logger.err("PopupContainerWithArrow ", "doTransY, mLauncher is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            Logger.err("PopupContainerWithArrow ", "doTransY, layoutParams is not instanceof FrameLayout.LayoutParams");
            return;
        }
        FrameLayout.LayoutParams face = (FrameLayout.LayoutParams) layoutParams;
        face.gravity = Gravity.TOP;
        float paddingTop = CellNumCalculator.getInstance(mLauncher).getBubblePaddingTop();
        // Example: yAxis 300, moveDown 50, mTempRect.top 320, bubble padding 10 gives a shift of
        // 20 px.
        int moveDownDistance = (int) (yAxis + moveDown - mTempRect.top - paddingTop);
        Logger.info("PopupContainerWithArrow ", "ChangeLocationWhenLongPress moveDown " + moveDownDistance);
        mIsAboveIcon = true;
        int paddingLeft = getLeftPadding(icon, heightRatio);
        int x;
        if (mIsRtl) {
            mIsLeftAligned = false;
            x = mTempRect.right - getMeasuredWidth() - paddingLeft + getPaddingLeft();
        } else {
            mIsLeftAligned = true;
            x = mTempRect.left + paddingLeft - getPaddingLeft();
        }

        if (moveDownDistance > 0) {
            sTransYyAnimDistance = moveDownDistance;
            mTempRect.top += moveDownDistance;
            mTempRect.bottom += moveDownDistance;
        } else {
            sTransYyAnimDistance = 0;
        }
        float y = mTempRect.top - yAxis + icon.getPaddingTop();
        setY(y);
        setX(x);
        // Re-measures with unspecified specs after the move so the measured size matches the new
        // position.
        measure(0, 0);
    }

    /**
     * Centers content of width `factor` in one cell: a 200 px cell and factor 120 give 40. A
     * manual stack reports its own distance. A null icon still gets the centered value.
     */
    public final int getLeftPadding(View icon, float factor) {
        if (icon instanceof ManualStackGroup) {
            return ((ManualStackGroup) icon).getLeftBorderDistanceFromManualStackToThis();
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(mLauncher);
        int paddingLeft = (int) ((calculator.getCellWidth() - factor) / 2);
        if (icon == null) {
            Logger.err("PopupContainerWithArrow ", "getLeftPadding, icon is null");
            return paddingLeft;
        }
        ViewParent parentItem = icon.getParent();
        if (parentItem instanceof AppCardRootView) {
            AppCardRootView cardRootView = (AppCardRootView) parentItem;
            // For a display type 0 card, the card's own left padding replaces the centered value.
            if (cardRootView.getDisplayType() == 0) {
                paddingLeft = cardRootView.getPaddingLeft();
            }
        }
        return paddingLeft;
    }

    public final int getIconSize(View icon) {
        if (icon instanceof CardFolder) {
            CardFolder cardFolder = (CardFolder) icon;
            return cardFolder.getWidth();
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(mLauncher);
        return (int) calculator.getIconSize(true);
    }

    /**
     * Grows mTempRect back from a shrunken size around its center. The ratio must be non-zero, and
     * a value below 1 enlarges the rect. Example: width 180 and ratio 0.9 give 200, so each side
     * moves out by 10. The int casts truncate.
     */
    public void restoreToNormalScale(float barrierScaleRatio) {
        int widthPadding = (int) ((mTempRect.width() / barrierScaleRatio - mTempRect.width()) / 2);
        int heightPadding = (int) ((mTempRect.height() / barrierScaleRatio - mTempRect.height()) / 2);
        mTempRect.left -= widthPadding;
        mTempRect.top -= heightPadding;
        mTempRect.right += widthPadding;
        mTempRect.bottom += heightPadding;
    }

    /**
     * Returns a horizontal offset from where a screen-centered menu would sit, not an absolute x.
     * It also sets mIsLeftAligned, and clears mIsCanAligned when neither side fits.
     */
    public final int getOffsetX(int blurViewWidth,
                           boolean isWidgetOrShortcut,
                           int widthReduce,
                           boolean isCanBeLeftAligned,
                           boolean isCanBeRightAligned) {
        Logger.info("PopupContainerWithArrow ", "getOffsetX, isCanBeLeftAligned: " +
                isCanBeLeftAligned + ", isCanBeRightAligned: " + isCanBeRightAligned);
        int blurViewCenterX = mTempRect.left + blurViewWidth / 2;
        int popupMenuMarginEnds = getResources().getDimensionPixelSize(R.dimen.popup_menu_margin_ends);
        int screenWidth = mLauncher.getWindowWidth();
        int menuViewWidth = getMeasuredWidth();
        if (!isWidgetOrShortcut) {
            // For items that are not widgets or shortcuts, the menu is placed toward the side that
            // has room around the blur view's center, after allowing for the end margin.
            if ((blurViewCenterX - menuViewWidth) + popupMenuMarginEnds > 0) {
                return blurViewCenterX + popupMenuMarginEnds - (screenWidth / 2 + menuViewWidth / 2 - getPaddingRight());
            }
            if (blurViewCenterX + menuViewWidth - popupMenuMarginEnds >= screenWidth) {
                return 0;
            }
            return (blurViewCenterX - popupMenuMarginEnds) - (screenWidth / 2 - menuViewWidth / 2 + getPaddingLeft());
        }

        //  此处的mWidth包括ｐａｄｄｉｎｇ
        int layoutWidth = mWidth;

        // 菜单右边缘与按钮右边缘对齐时是否放得下
        boolean isRealCanRightAligned =
                (mTempRect.right - widthReduce >= layoutWidth - getPaddingRight() - getPaddingLeft() + popupMenuMarginEnds);
        // 菜单左边缘与按钮左边缘对齐时是否放得下
        boolean isRealCanLeftAligned = (screenWidth - mTempRect.left - widthReduce - (layoutWidth - getPaddingLeft()
                - getPaddingRight())) >= popupMenuMarginEnds;
        Logger.info("PopupContainerWithArrow ", "getOffsetX, isRealCanRightAligned: " +
                isRealCanRightAligned + ", isRealCanLeftAligned: " + isRealCanLeftAligned);
        if (mIsRtl) {
            Logger.info("PopupContainerWithArrow ", "getOffsetX, isRtl");
            // In RTL, right alignment is tried first. Left alignment is used only when the caller
            // forbids right alignment and left alignment fits.
            if (isCanBeLeftAligned) {
                if (isCanBeRightAligned && isRealCanRightAligned) {
                    mIsLeftAligned = false;
                    return mTempRect.right - widthReduce + getPaddingRight()
                            - (screenWidth / 2 + layoutWidth / 2);
                } else if (!isCanBeRightAligned && isRealCanLeftAligned) {
                    mIsLeftAligned = true;
                    return mTempRect.left + widthReduce - getPaddingLeft()
                            - (screenWidth / 2 - layoutWidth / 2);
                }
            }

            if (isRealCanRightAligned) {
                mIsLeftAligned = false;
                return mTempRect.right - widthReduce + getPaddingRight() - (screenWidth / 2 + layoutWidth / 2);
            } else if (isRealCanLeftAligned) {
                mIsLeftAligned = true;
                return mTempRect.left + widthReduce - getPaddingLeft() - (screenWidth / 2 - layoutWidth / 2);
            } else {
                // 两边都放不下，原样怼在中央
                Logger.info("PopupContainerWithArrow ", "getOffsetX, isRtl can not aligned");
                // Neither edge fits, so the menu is pinned at the end margin instead of the item's
                // edge.
                mIsLeftAligned = false;
                mIsCanAligned = false;
                return popupMenuMarginEnds - (screenWidth / 2 - layoutWidth / 2 + getPaddingLeft());
            }
        } else {
            Logger.info("PopupContainerWithArrow ", "getOffsetX, isLtr");
            // LTR mirrors the RTL branch: left alignment is tried first, and right alignment is
            // used only when left is forbidden and right fits.
            if (isCanBeRightAligned) {
                if (isCanBeLeftAligned && isRealCanLeftAligned) {
                    mIsLeftAligned = true;
                    return mTempRect.left + widthReduce - getPaddingLeft()
                            - (screenWidth / 2 - layoutWidth / 2);
                } else if (!isCanBeLeftAligned && isRealCanRightAligned) {
                    mIsLeftAligned = false;
                    return mTempRect.right - widthReduce + getPaddingRight()
                            - (screenWidth / 2 + layoutWidth / 2);
                }
            }

            if (isRealCanLeftAligned) {
                mIsLeftAligned = true;
                return mTempRect.left + widthReduce - getPaddingLeft() - (screenWidth / 2 - layoutWidth / 2);
            } else if (isRealCanRightAligned) {
                mIsLeftAligned = false;
                return mTempRect.right - widthReduce + getPaddingRight() - (screenWidth / 2 + layoutWidth / 2);
            } else {
                // 两边都放不下，原样怼在中央
                Logger.info("PopupContainerWithArrow ", "getOffsetX, isLtr can not aligned");
                mIsLeftAligned = true;
                mIsCanAligned = false;
                return (screenWidth / 2 - layoutWidth / 2 + getPaddingLeft() - popupMenuMarginEnds);
            }
        }
    }

    /**
     * The first non-null source is returned, in this order: icon, widget, folder, card set, manual
     * stack.
     */
    @Override
    public View getExtendedTouchView() {
        if (mOriginalIcon != null) {
            return mOriginalIcon;
        } else if (mOriginalWidget != null) {
            return mOriginalWidget;
        } else if (mOriginalFolderIcon != null) {
            return mOriginalFolderIcon;
        } else if (mOriginalCardSet != null) {
            return mOriginalCardSet;
        } else if (mOriginalManualStackGroup != null) {
            return mOriginalManualStackGroup;
        } else {
            Logger.err("PopupContainerWithArrow getExtendedTouchView long clicked item is null");
        }
        return null;
    }

    /** 长按触发拖动少量移动，不启动拖动，使用DragOptions的PreDragCondition进行设置
     * pre drag显示过程中，拖动源视觉隐藏。
     *
     * @return PreDragCondition
     */
    public DragOptions.PreDragCondition createPreDragCondition() {
        return new DragOptions.PreDragCondition() {
            @Override
            public boolean shouldStartDrag(double distanceDragged) {
                // The drag starts only after moving strictly past mStartDragThreshold.
                return distanceDragged > mStartDragThreshold;
            }

            @Override
            public void onPreDragStart(DropTarget.DragObject dragObject) {
                if (mOriginalIcon != null) {
                    Logger.info("PopupContainerWithArrow  onPreDragStart set mOriginalIcon INVISIBLE.");
                    mOriginalIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPreDragEnd(DropTarget.DragObject dragObject, boolean dragStarted) {
                if (!dragStarted) {
                    // The icon is shown again when the drag came from the app drawer or no drop
                    // animation is running on the drag layer.
                    boolean isAnimateViewToDrop = mLauncher.getDragLayer() != null
                            && mLauncher.getDragLayer().isAnimateViewToDrop();
                    if (mOriginalIcon != null && (dragObject.dragSource instanceof AllAppsContainerView
                            || !isAnimateViewToDrop)) {
                        mOriginalIcon.setVisibility(View.VISIBLE);
                        Logger.info("PopupContainerWithArrow  onPreDragEnd set mOriginalIcon VISIBLE.");
                        refreshBlurViewBackground();
                    }
                    // When the menu is below the icon, the icon's text is hidden.
                    if (mOriginalIcon != null && !mIsAboveIcon) {
                        setTextVisibility(false);
                    }
                } else if (dragObject.dragSource instanceof AllAppsContainerView) {
                    onDragStart();
                }
            }

            @Override
            public void onDragStart() {
                if (mOriginalIcon != null) {
                    mOriginalIcon.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is never intercepted. It only records the start point for the slop check below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mInterceptTouchDown.set(ev.getX(), ev.getY());
            return false;
        }
        // Touch was intent to scroll shortcuts container, so do not intercept
        if (mShortcutsScrollable) {
            return false;
        }
        if (mRecyclerViewScrollable) {
            return false;
        }
        // Once the touch has moved past a threshold, stop intercepting the touch
        // gesture.
        return Math.hypot(mInterceptTouchDown.x - ev.getX(), mInterceptTouchDown.y - ev.getY()) >
                ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * A null set is ignored, and the header is refreshed only when the set contains this icon's
     * key. The icon's tag must be an ItemInfo.
     */
    public void updateNotificationHeader(Set<PackageUserKey> updatedBadges) {
        if (mOriginalIcon == null) {
            return;
        }
        if (updatedBadges != null) {
            if (updatedBadges.contains(PackageUserKey.fromItemInfo((ItemInfo) mOriginalIcon.getTag()))) {
                updateNotificationHeader();
            }
        }
    }

    public final void updateNotificationHeader() {
        if (mOriginalIcon == null) {
            return;
        }
        ItemInfo itemInfo = (ItemInfo) mOriginalIcon.getTag();
        final BadgeInfo badgeInfo = mLauncher.getPopupDataProvider().getBadgeInfoForItem(itemInfo);
        // Nothing is updated when there is no badge info or no notification view.
        if (mNotificationItemView != null && badgeInfo != null) {
            IconPalette iconPalette = mOriginalIcon.getBadgePalette();
            mNotificationItemView.updateNotificationCount(badgeInfo.getNotificationCount(), iconPalette);
        }
    }

    public void rebuildYOYOContent(boolean isRefresh) {
        if (!(mOriginalWidget instanceof AppCardRootView)) {
            return;
        }

        // All children and the header/shortcut references are cleared before rebuilding. A widget
        // that is not an AppCardRootView returns before this point and keeps its current content.
        removeAllViews();
        mHeaderView = null;
        mShortcutsItemView = null;

        AppCardRootView itemView = (AppCardRootView) mOriginalWidget;
        Object tag = itemView.getTag();
        if (!(tag instanceof LauncherAppWidgetInfo)) {
            return;
        }
        LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) tag;
        // 长按menu对应的shortcutItems
        List<YOYOShortCutItemInfo> shortCutItemInfos = getDeepShortCutItemInfos(itemView, widgetInfo);

        List<String> shortcutItems;
        // Deep shortcut texts take precedence. The helper's default items are used only when there
        // are none or the list is empty.
        if (shortCutItemInfos != null && !shortCutItemInfos.isEmpty()) {
            shortcutItems = shortCutItemInfos
                    .stream()
                    .map(YOYOShortCutItemInfo::getText)
                    .collect(Collectors.toList());
        } else {
            shortcutItems = AppCardPopupMenuHelper.getShortcutItems(mLauncher, itemView);
        }
        AppCardPopupMenuHelper.setShortCutItemInfos(shortCutItemInfos);
        // This array is used only by the below-icon branch. The above-icon branch rebuilds it
        // after reversing.
        PopupPopulator.Item[] items =  AppCardPopupMenuHelper.getPopulateItems(shortcutItems);

        // Above the icon, the header with margin comes first and the items are reversed. Below the
        // icon, the normal header is created first, the items follow, and the margin header goes
        // last. With a refresh, the back header sits at the outer end in both cases.
        if (mIsAboveIcon) {
            if (isRefresh) {
                addHeaderViewMenuBack(itemView, widgetInfo);
            }

            addHeaderViewForWidgetWithMargin(widgetInfo, true);

            AppCardPopupMenuHelper.reverseShortcutItems(shortcutItems);
            AppCardPopupMenuHelper.reverseShortcutItemInfos(shortCutItemInfos);
            items = AppCardPopupMenuHelper.getPopulateItems(shortcutItems);
            addDummyViews(items);
            YOYOCardPopWindowHelper.getInstance().createNormalHeaderEx(
                    this,
                    itemView,
                    widgetInfo,
                    mIsAboveIcon);

        } else {
            YOYOCardPopWindowHelper.getInstance().createNormalHeaderEx(
                    this,
                    itemView,
                    widgetInfo,
                    mIsAboveIcon);
            addDummyViews(items);
            addHeaderViewForWidgetWithMargin(widgetInfo, false);
            if (isRefresh) {
                addHeaderViewMenuBack(itemView, widgetInfo);
            }
        }
    }

    /***
     * 同步加载快捷方式图标
     */
    public void syncLoadShortCutViewsIcon() {
        if (mShortcutsItemView == null) {
            return;
        }
        // mOriginalWidget is cast without a check and must be an AppCardRootView here.
        AppCardRootView itemView = (AppCardRootView) mOriginalWidget;
        Object tag = itemView.getTag();
        if (!(tag instanceof LauncherAppWidgetInfo)) {
            return;
        }
        LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) tag;
        // 长按menu对应的shortcutItems
        List<YOYOShortCutItemInfo> deepShortCutItemInfos = getDeepShortCutItemInfos(itemView, widgetInfo);
        List<String> shortcutItems;
        if (deepShortCutItemInfos != null && !deepShortCutItemInfos.isEmpty()) {
            shortcutItems = deepShortCutItemInfos
                    .stream()
                    .map(YOYOShortCutItemInfo::getText)
                    .collect(Collectors.toList());
        } else {
            shortcutItems = AppCardPopupMenuHelper.getShortcutItems(mLauncher, itemView);
        }
        AppCardPopupMenuHelper.setShortCutItemInfos(deepShortCutItemInfos);
        // The reversal matches rebuildYOYOContent, so each label lines up with the menu row built
        // earlier.
        if (mIsAboveIcon) {
            AppCardPopupMenuHelper.reverseShortcutItems(shortcutItems);
            AppCardPopupMenuHelper.reverseShortcutItemInfos(deepShortCutItemInfos);
        }
        int maxItemWidth = getMaxWidth(shortcutItems);
        mMaxItemWidth = ResUtils.getFinalItemWidth(mLauncher, maxItemWidth);
        PopupContainerHeader.setTextMaxWidth(mMaxItemWidth);
        AppCardPopupMenuHelper.buildMenuItemLayout(mLauncher, shortcutItems, mShortcutsItemView.getShortcutsLayout(),
                widgetInfo, mBlurView, onClickAndDragListener -> {
            // The long-pressed small card is removed from the drag layer before the popup closes,
            // and the reference is cleared.
            if (mShortCutWidgetIcon != null) {
                // 从拖动层移除长按小卡片
                mLauncher.getDragLayer().removeView(mShortCutWidgetIcon);
                mShortCutWidgetIcon = null;
            }
            close(false);
            return true;
        });
        initItemViewList();
    }
}
