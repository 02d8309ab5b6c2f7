package com.hihonor.android.launcher.popup;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.appwidget.AppWidgetHostView;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.utils.AppCardPopupMenuHelper;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.manualstack.view.ManualStackCard;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.yoyo.dialog.YOYOCardPopWindowHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for the popup menu.
 */
@TargetApi(Build.VERSION_CODES.N)
@PluginDependClass
public class PopupContainerWithArrow extends AbstractFloatingView
        implements DragSource, DragController.DragListener {

    public PopupContainerHeader mPopupContainerHeader;
    public View mFirstPopupView;
    /**
     * Source type, include app, stack, card, widget.
     */
    public Source mSourceType;
    public final Launcher mLauncher;
    public int mMaxItemWidth;
    public View mBlurView;
    public View mShortCutWidgetIcon;
    public LauncherAppWidgetHostView mOriginalWidget;
    public boolean mIsAboveIcon;
    public boolean mShortcutsScrollable = false;
    public ManualStackGroup mOriginalManualStackGroup;
    public HnIndicatorCardSetView mOriginalCardSet;
    public BubbleTextView mOriginalIcon;
    public PopupContainerHeader mHeaderView;
    public PopupContainerHeader mAddonHeaderView;
    public PopupContainerHeader mAddonFooterView;
    public ShortcutsItemView mShortcutsItemView;
    public static boolean sIsCardStackSettable;
    public static boolean sIsCardStackRemovable;
    public static boolean sIsCardStackEditable;
    public static int sHeaderItemCount;
    public List<View> mItemViewList = new ArrayList<>();

    // Menu shown for a swipe card
    public static PopupContainerWithArrow container_SC = null;
    public static int sTransYyAnimDistance = 0;
    public static PopupContainerWithArrow sManualStackGroupMenuContainer = null;
    public static Animator sOpenCloseAnimator;

    /**
     * True only while a popup is showing and the swipe-card container is still attached. A stale
     * container_SC left detached in the static field reads as not showing.
     */
    public static boolean isShowSwipeCardMenu() {
        Launcher launcher = Launcher.getLauncher();
        if(PopupContainerWithArrow.isShowing(launcher) && container_SC != null && container_SC.isAttachedToWindow()){
            return true;
        }
        return false;
    }

    /**
     * Same test as isShowSwipeCardMenu, against the container kept for manual stack groups.
     */
    public static boolean isManualStackGroupMenuShowing() {
        Launcher launcher = Launcher.getLauncher();
        if (PopupContainerWithArrow.isShowing(launcher) && sManualStackGroupMenuContainer != null
                && sManualStackGroupMenuContainer.isAttachedToWindow()) {
            return true;
        }
        return false;
    }

    /**
     * Builds the menu for a swipe card and shows it. The steps run in order: attach, add items,
     * measure, place relative to the card, and rebuild reversed if the menu lands above it. Menu
     * rows are filled only after animateOpen has started.
     */
    public void ShowSwipCard(View anchorView, AppCardRootView itemView, LauncherAppWidgetInfo launcherAppWidgetInfo) {
        addBlurViewToDragLayer();

        mLauncher.getDragLayer().addView(this);
        mOriginalWidget = itemView;
        itemView.getTitle();
        List shortcutNameTitleList = AppCardPopupMenuHelper.getShortcutItemsSwipCard(mLauncher, itemView);
        PopupPopulator.Item[] item = AppCardPopupMenuHelper.getPopulateItems(shortcutNameTitleList);

        addDummyViews(item);

        // measure(0, 0) is an UNSPECIFIED measure, so the size is the content's natural size.
        // orientAboutIcon needs that size to decide mIsAboveIcon.
        measure(0,0);
        orientAboutIcon(itemView.getCardContainerView());

        if (sTransYyAnimDistance == 0 && mIsAboveIcon) {
            removeAllViews();
            // Cleared with the removed views so it does not keep pointing at a detached view
            // before the items are re-added.
            mShortcutsItemView = null;
            AppCardPopupMenuHelper.reverseShortcutItems(shortcutNameTitleList);
            addDummyViews(item);

            measure(0,0);
            orientAboutIcon(itemView.getCardContainerView());
        }
        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }
        animateOpen();
        // This dereferences mShortcutsItemView, so the add step above must have left it set. The
        // callback removes the floating widget icon before closing the menu with animation, and
        // reports the message as handled.
        AppCardPopupMenuHelper.buildMenuItemLayoutSwipeCard(mLauncher, shortcutNameTitleList,mShortcutsItemView.getShortcutsLayout(), launcherAppWidgetInfo, mBlurView, message -> {
            if (mShortCutWidgetIcon != null) {
                mLauncher.getDragLayer().removeView(mShortCutWidgetIcon);
                mShortCutWidgetIcon = null;
            }
            close(true);
            return true;
        });
        anchorView.bringToFront();
        this.bringToFront();

        initItemViewList();
        if (TalkBackUtils.isTalkbackEnabled()) {
            if (mItemViewList != null) {
                // Requires initItemViewList to have put at least one view in the list, since
                // get(0) throws on an empty list. On this path the drag listener is registered
                // only when TalkBack is on.
                mFirstPopupView = mItemViewList.get(0);

                // add drag listener
                mLauncher.getDragController().addDragListener(this);
            }
        }

    }
    public static enum Source {
        FROM_DESK_CARD, FROM_DESK_STACK, FROM_DESK_WIDGET, FROM_DESK_APP;
    }

    /**
     * Guards run in a fixed order. A null launcher, an open popup, split screen, or edit and
     * multi-choice modes all return null. When a popup is already showing, the widget also loses
     * focus. A running open/close animation is cancelled even if edit mode then stops the show.
     */
    public static PopupContainerWithArrow showForWidget(Launcher launcher,
                                                        AppWidgetHostView widgetView, Object info) {
        if (null == launcher) {
            return null;
        }

        if (isShowing(launcher)) {
            widgetView.clearFocus();
            return null;
        }
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.warn("PopupContainerWithArrow ", "is in split screen state. not show for widget");
            return null;
        }
        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }

        // Usage is reported only for LauncherAppWidgetInfo. Other info types still get the popup.
        if (info instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) info;
            LauncherReporter.reportData(launcher, 2033, "{\"component\":\"%s\", \"size\":\"%d*%d\"}",
                    widgetInfo.providerName, widgetInfo.getSpanX(), widgetInfo.getSpanY());
        }

        YOYOCardPopWindowHelper.getInstance().setIsPressYOYOIcon(false);
        // Widgets always use one header item, unlike card sets, which count their enabled actions.
        sHeaderItemCount = 1;
        PopupContainerWithArrow arrow = (PopupContainerWithArrow) launcher.getLayoutInflater()
                .inflate(R.layout.longpress_menu_view, launcher.getDragLayer(), false);
        arrow.setVisibilityAndAlpha(arrow);
        arrow.populateAndShow(widgetView, info);
        return arrow;
    }

    /**
     * Shows the popup menu for a manual stack group.
     *
     * @param manualStackGroup The manual stack group view to be shown
     * @return The opened container
     */
    public static PopupContainerWithArrow showForManualStack(
            Launcher launcher, ManualStackGroup manualStackGroup) {
        if (null == launcher || null == manualStackGroup) {
            return null;
        }
        // Unlike the widget and card set paths, split screen is checked here before the
        // already-showing test.
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.warn("PopupContainerWithArrow ", "is in split screen state. not show for Manual stack");
            return null;
        }

        if (isShowing(launcher)) {
            manualStackGroup.clearFocus();
            return null;
        }

        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }
        sIsCardStackRemovable = !Settings.isHomeLock();
        PopupContainerWithArrow popupContainerWithArrow = (PopupContainerWithArrow) launcher
                .getLayoutInflater().inflate(R.layout.longpress_menu_view,
                        launcher.getDragLayer(), false);
        // Stored before populateAndShow so isManualStackGroupMenuShowing can see this container as
        // soon as it is attached.
        sManualStackGroupMenuContainer = popupContainerWithArrow;
        popupContainerWithArrow.setVisibilityAndAlpha(sManualStackGroupMenuContainer);
        popupContainerWithArrow.populateAndShow(manualStackGroup);
        return popupContainerWithArrow;
    }

    /**
     * Shows the popup menu for a card set.
     *
     * @param cardSet card set view to be shown
     * @return The opened container
     */
    public static PopupContainerWithArrow showForCardSet(Launcher launcher,
            HnIndicatorCardSetView cardSet) {
        Logger.info("PopupContainerWithArrow ", " showForCardSet");
        if (null == launcher || null == cardSet) {
            return null;
        }

        if (isShowing(launcher)) {
            cardSet.clearFocus();
            return null;
        }

        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }
        // Settable is forced off and removable follows the home lock. Editable keeps whatever
        // value the static already holds. For example, with the home unlocked and editable false,
        // the count is 1 and the header is shown. With a count of 0, populateAndShow gets both
        // flags false, returns early, and the returned container is never added to the drag layer.
        sIsCardStackSettable = false;
        sIsCardStackRemovable = !Settings.isHomeLock();
        sHeaderItemCount = getHeaderViewItemsForCardStack();

        PopupContainerWithArrow arrow = (PopupContainerWithArrow) launcher.getLayoutInflater()
            .inflate(R.layout.longpress_menu_view, launcher.getDragLayer(), false);
        arrow.setVisibilityAndAlpha(arrow);
        arrow.populateAndShow(cardSet, false, sHeaderItemCount > 0);
        return arrow;
    }

    /**
     * Caps the menu height at actionsLayerHeight by shrinking only the shortcuts list, which then
     * scrolls. For example, a measured height of 900 against a limit of 700 gives an overflow of
     * 200, so a 600 px shortcuts view is set to 400. Nothing changes when there are no shortcuts
     * or no overflow.
     */
    public void resetPopupContainerMaxHeight(int actionsLayerHeight) {
        boolean isShow = (mShortcutsItemView == null) ? false : true;
        if(!isShow){
            return;
        }

        measure(0, 0);
        int containerHeight = getMeasuredHeight() - actionsLayerHeight;
        if(containerHeight > 0){
            bindHwScrollbar();
            mShortcutsItemView.getLayoutParams().height = mShortcutsItemView.getMeasuredHeight()-containerHeight;
            measure(0, 0);
            mShortcutsScrollable = true;
        }
    }

    /**
     * Counts the enabled card stack actions, from 0 to 3, and also leaves the result in
     * sHeaderItemCount.
     */
    private static int getHeaderViewItemsForCardStack() {
        sHeaderItemCount = 0;
        if (sIsCardStackSettable) {
            sHeaderItemCount++;
        }

        if (sIsCardStackRemovable) {
            sHeaderItemCount++;
        }

        if (sIsCardStackEditable) {
            sHeaderItemCount++;
        }
        return sHeaderItemCount;
    }

    /**
     * Populate and show the container for a card set.
     *
     * @param originalCardSet original card set.
     * @param isShowAddonHeader is show addon header view.
     * @param isShowHeader is show drop header view.
     */
    public void populateAndShow(HnIndicatorCardSetView originalCardSet, boolean isShowAddonHeader, boolean isShowHeader) {
        Logger.info("PopupContainerWithArrow ", " populateAndShow RS");

        if (null == originalCardSet) {
            return;
        }

        // With neither header there would be nothing to show, so the container is not attached at
        // all.
        if (!isShowAddonHeader && !isShowHeader) {
            return;
        }

        // The card set title is hidden while its menu is open.
        originalCardSet.setTitleVisibility(View.INVISIBLE);

        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);
        mOriginalCardSet = originalCardSet;

        // The drag-state flag and the global long-press flag are set only when the card set has
        // stack info.
        if (originalCardSet.getCardStackInfo() != null) {
            mOriginalCardSet.getCardStackInfo().getCardDragState().setPopupContainerShow(true);
            CardSetUtils.setShowLongPressCardSetPopup(true);
        }

        if (isShowAddonHeader) {
            addAddonHeaderViewForCardStack(false, true, originalCardSet);
        }

        if (isShowHeader) {
            addHeaderViewForCardSet(false, !isShowAddonHeader);
        }

        addAddonFooterViewForCardStack(false, false);
        initAddonFooterActionViewsForCardSet();

        measure(0, 0);
        orientAboutIcon(originalCardSet);

        // Captured after the first layout pass. getPopupViewFirstChild uses this value even if the
        // second orientAboutIcon call changes mIsAboveIcon.
        final boolean isAboveIcon = mIsAboveIcon;
        if (isAboveIcon) {
            // Remove all views, create and add the items in reverse order.
            removeAllViews();
            // Only mHeaderView is cleared here. The addon header and footer are rebuilt by their
            // refresh methods.
            mHeaderView = null;
            // Above the anchor the footer goes first and the addon header last, mirroring the
            // order used below it.
            addAddonFooterViewForCardStack(true, false);
            initAddonFooterActionViewsForCardSet();
            if (isShowHeader) {
                addHeaderViewForCardSet(true, !isShowAddonHeader);
            }
            if (isShowAddonHeader) {
                addAddonHeaderViewForCardStack(true, true, originalCardSet);
            }
            measure(0, 0);
            orientAboutIcon(originalCardSet);
        }
        List<String> shortcutList = new ArrayList<>();
        mFirstPopupView = getPopupViewFirstChild(isAboveIcon, isShowHeader, isShowAddonHeader, shortcutList, 0);

        if (null != mHeaderView) {
            if (null != mHeaderView.getLayoutParams()) {
                mHeaderView.getLayoutParams().width = getItemWidth(mLauncher);
            }
        }
        if (null != mAddonFooterView) {
            if (null != mAddonFooterView.getLayoutParams()) {
                mAddonFooterView.getLayoutParams().width = getItemWidth(mLauncher);
            }
        }
        if (null != mAddonHeaderView) {
            if (null != mAddonHeaderView.getLayoutParams()) {
                mAddonHeaderView.getLayoutParams().width = getItemWidth(mLauncher);
            }
        }

        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }
        animateOpen();

        // On this path the drag listener is registered regardless of TalkBack.
        mLauncher.getDragController().addDragListener(this);

        initItemViewList();
    }

    public void populateAndShow(ManualStackGroup manualStackGroup) {
        if (null == manualStackGroup) {
            Logger.err("PopupContainerWithArrow ", "populateAndShow, manualStackGroup is null");
            return;
        }
        ManualStackInfo stackInfo = manualStackGroup.getManualStackInfo();
        if (null == stackInfo) {
            Logger.err("PopupContainerWithArrow ", "populateAndShow, manualStackInfo is null");
            return;
        }
        mSourceType = Source.FROM_DESK_STACK;
        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);
        mOriginalManualStackGroup = manualStackGroup;

        setOrientation(LinearLayout.VERTICAL);

        ManualStackCard topCard = manualStackGroup.getTopManualStackCard();
        // A group without a top card or content view stops here, after the container has already
        // been added to the drag layer.
        if (topCard == null) {
            return;
        }

        if (topCard.getContentView() == null) {
            return;
        }
        List shortcuts = AppCardPopupMenuHelper.getShortcutItems(mLauncher, topCard.getItemInfo());

        PopupPopulator.Item[] item = AppCardPopupMenuHelper.getPopulateItems(shortcuts);

        addDummyViews(item);
        addFooterViewForManualStack(stackInfo);

        measure(0, 0);
        mPopupContainerHeader = (PopupContainerHeader) findViewById(R.id.manual_stack_header);
        setPopupItemWidthAndOrientAboutIcon(manualStackGroup, shortcuts);

        final boolean isAboveIcon = mIsAboveIcon;
        // Rebuilt in reverse when the menu sits above the group and the shared animation distance
        // is not negative. Here the footer is added before the shortcut items instead of after
        // them.
        if (sTransYyAnimDistance >= 0 && isAboveIcon) {
            // Remove all views, create and add the items in reverse order.
            removeAllViews();
            mHeaderView = null;
            mShortcutsItemView = null;
            AppCardPopupMenuHelper.reverseShortcutItems(shortcuts);
            item = AppCardPopupMenuHelper.getPopulateItems(shortcuts);
            addFooterViewForManualStack(stackInfo);
            addDummyViews(item);
            measure(0, 0);
            setPopupItemWidthAndOrientAboutIcon(manualStackGroup, shortcuts);
        }
        if(mLauncher.isNeedBigCorner()){
            setPopupContainerRound(this);
        }
        animateOpen();

        mLauncher.getDragController().addDragListener(this);

        // The widest shortcut is adjusted by ResUtils, then kept in mMaxItemWidth and applied as
        // the header text limit.
        int maxItemWidth = getMaxWidth(shortcuts);
        maxItemWidth = ResUtils.getFinalItemWidth(mLauncher, maxItemWidth);
        mMaxItemWidth = maxItemWidth;
        PopupContainerHeader.setTextMaxWidth(maxItemWidth);
        // fill menu items
        AppCardPopupMenuHelper.buildMenuItemLayout(mLauncher, shortcuts, mShortcutsItemView.getShortcutsLayout(),
                topCard.getItemInfo(), mBlurView,
                message -> {
                    if (mShortCutWidgetIcon != null) {
                        mLauncher.getDragLayer().removeView(mShortCutWidgetIcon);
                        mShortCutWidgetIcon = null;
                    }
                    // Closes without animation, unlike the swipe card menu.
                    close(false);
                    return true;
                });
        initItemViewList();
        ManualStackReporter.getInstance().reportLongPressManualStackCard(stackInfo, topCard.getItemInfo());
    }

    /**
     * Does nothing unless a manual stack group has been set. Action 26 is added only when the
     * stack is removable. The action order is mirrored when the menu opens above the anchor,
     * matching the reversed item order.
     */
    public final void addFooterViewForManualStack(ManualStackInfo stackInfo) {
        if (null == mOriginalManualStackGroup) {
            return;
        }
        refreshAddonFooterView(mIsAboveIcon, false, false);
        mAddonFooterView.setShowForCardStack(true);
        mAddonFooterView.bindManualStack(stackInfo);
        addView(mAddonFooterView);
        if (mIsAboveIcon) {
            if (sIsCardStackRemovable) {
                mAddonFooterView.addDropActionView(26);
            }
            mAddonFooterView.addDropActionView(25);
        } else {
            mAddonFooterView.addDropActionView(25);
            if (sIsCardStackRemovable) {
                mAddonFooterView.addDropActionView(26);
            }
        }
        // Safe to read layout params here: addView on a LinearLayout supplies default params for a
        // child that has none.
        mAddonFooterView.getLayoutParams().width = getContainerWidth();
    }

    public final void addAddonHeaderViewForCardStack(boolean isAboveIcon, boolean isShowHeaderAdd, HnIndicatorCardSetView mOriginalCardSet) {
        refreshAddonHeaderView(isAboveIcon, isShowHeaderAdd);
        mAddonHeaderView.setShowForCardStack(true);
        addView(mAddonHeaderView);

        initAddonHeaderActionViewsForCardSet();
    }
    public final void addHeaderViewForCardSet(boolean isAboveIcon, boolean isShowOriginalDrop) {
        refreshHeaderView(isAboveIcon, isShowOriginalDrop);
        mHeaderView.setShowForCardStack(true);
        addView(mHeaderView);
        initDropActionViewsForCardSet();
        mHeaderView.setWeight();
    }
    public void addAddonFooterViewForCardStack(boolean isAboveIcon, boolean isShowOriginalDrop) {
        refreshAddonFooterView(isAboveIcon, isShowOriginalDrop);
        mAddonFooterView.setShowForCardStack(true);

        addView(mAddonFooterView);
    }
    public final void initAddonHeaderActionViewsForCardSet() {
        if (mOriginalCardSet != null) {
            CardSetStackInfo stackInfo = mOriginalCardSet.getCardStackInfo();
            mAddonHeaderView.bindCardSet(stackInfo);
            mAddonHeaderView.addDropActionView(11);
        }
    }
    public final void initAddonFooterActionViewsForCardSet() {
        if (mOriginalCardSet != null) {
            CardSetStackInfo stackInfo = mOriginalCardSet.getCardStackInfo();
            mAddonFooterView.bindCardSet(stackInfo);
            mAddonFooterView.addDropActionView(18);
        }
    }
    public final void initDropActionViewsForCardSet() {
        HnIndicatorCardSetView originalCardSet = mOriginalCardSet;
        if (originalCardSet != null) {
            CardSetStackInfo stackInfo = originalCardSet.getCardStackInfo();
            mHeaderView.bindCardSet(stackInfo);
            // Same mirroring as the manual stack footer. Action 13 requires removable and action
            // 12 requires settable.
            if (mIsAboveIcon) {
                if (sIsCardStackRemovable) {
                    mHeaderView.addDropActionView(13);
                }
                if (sIsCardStackSettable) {
                    mHeaderView.addDropActionView(12);
                }
            } else {
                if (sIsCardStackSettable) {
                    mHeaderView.addDropActionView(12);
                }
                if (sIsCardStackRemovable) {
                    mHeaderView.addDropActionView(13);
                }
            }
        }
    }

    /**
     * Only touches the title when the menu opens below the icon and the icon's title is meant to
     * be shown.
     */
    private void setTextVisibility(boolean visibility) {
        if (null == mOriginalIcon || mIsAboveIcon) {
            return;
        }
        if (!isNeedShowIconTitle()) {
            return;
        }

        mOriginalIcon.setTextVisibility(visibility);
    }
    /**
     * Defaults to true when there is no icon or item info. It is false only for items whose
     * container is -101.
     */
    public final boolean isNeedShowIconTitle() {
        if (null == mOriginalIcon) {
            return true;
        }
        ItemInfo itemInfo = mOriginalIcon.getInfo();
        if (null == itemInfo) {
            return true;
        }
        if (itemInfo.getContainer() == -101L) {
            return false;
        }
        return true;
    }

    public final void addAddonHeaderView(boolean isAboveIcon, boolean isShowHeaderAdd) {
        refreshAddonHeaderView(isAboveIcon, isShowHeaderAdd);
        addView(mAddonHeaderView);
        initAddonHeaderActionViews();
    }

    public final void addHeaderView(boolean isAboveIcon, boolean isShowOriginalDrop) {
        refreshHeaderView(isAboveIcon, isShowOriginalDrop);
        addView(mHeaderView);
        initDropActionViews();
        mHeaderView.setWeight();
    }

    public final void addHeaderViewForFolderIcon(boolean isAboveIcon, boolean isShowOriginalDrop) {
        refreshHeaderView(isAboveIcon, isShowOriginalDrop);
        addView(mHeaderView);
        initDropActionViewsForFolderIcon();
        mHeaderView.setWeight();
    }

    /**
     * Always shows the original drop action and stacks the actions vertically.
     */
    public final void addHeaderViewForCardFolderIcon(boolean isAboveIcon, View anchor) {
        refreshHeaderView(isAboveIcon, true);

        mHeaderView.getActionsView().setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setShowForFolder(true);
        addView(mHeaderView);
        initDropActionViewsForCardFolderIcon(anchor);
        mHeaderView.setWeight();
    }
}
