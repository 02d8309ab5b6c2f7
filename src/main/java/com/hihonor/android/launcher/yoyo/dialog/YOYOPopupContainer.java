/*
 * Builds and places the long-press popup shown for a launcher card widget. createYOYOPopWindow
 * asks the plugin UI layer whether the card needs a popup and, if so, createYOYOWidgetPopMenu
 * stores the card and item, fills the container through buildContent and measures it.
 * orientAboutIcon then compares the measured height with the space above and below the card, and
 * resetLocation positions the popup, shrinking the shortcut list when it does not fit.
 * buildContent stacks its sections in opposite order depending on mIsAboveIcon, so the container
 * is rebuilt once the side is known. mWidget, mItemInfo, mShortcutsItemView, mIsAboveIcon and
 * mIsLeftAligned are shared across these steps.
 */
package com.hihonor.android.launcher.yoyo.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.utils.AppCardPopupMenuHelper;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.notification.NotificationKeyData;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.popup.PopupBlurBgHelper;
import com.hihonor.android.launcher.popup.PopupContainerHeader;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.popup.PopupDataProvider;
import com.hihonor.android.launcher.popup.PopupPopulator;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.yoyo.impl.PluginLayoutImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 卡片快捷项
 */
public class YOYOPopupContainer extends PopupContainerWithArrow {
    private static final String TAG = "YOYOPopupContainer";
    /**
     * Item returned by the plugin for this card; kept so rebuildYOYOContent can rebuild without
     * asking the plugin again.
     */
    public IItemInfo mItemInfo;
    /**
     * Card view the popup belongs to; its location and height drive placement, and its tag
     * supplies the widget info on rebuild.
     */
    public AppCardRootView mWidget;

    /**
     * 构造函数
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public YOYOPopupContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 构造函数
     *
     * @param context context
     * @param attrs   attrs
     */
    public YOYOPopupContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context context
     */
    public YOYOPopupContainer(Context context) {
        super(context);
    }

    public AppCardRootView getWidget() {
        return mWidget;
    }

    /**
     * Once cleared, rebuildYOYOContent logs and returns without rebuilding, and getLocation yields
     * {0, 0}.
     */
    public void clearWidget() {
        mWidget = null;
    }

    /**
     * 创建快捷项
     *
     * @param cardRootView 卡片的view
     * @param launcherAppWidgetInfo 卡片信息
     * @return boolean true 创建成功
     */
    @Override
    public boolean createYOYOPopWindow(AppCardRootView cardRootView, LauncherAppWidgetInfo launcherAppWidgetInfo) {
        // 根据卡片view的唯一标识判断是否需要弹出窗口
        IItemInfo itemInfo = PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .map(h -> h.isNeedCreatePopWindow(cardRootView, launcherAppWidgetInfo)).orElse(null);
        // No plugin, no card-popup handler, or a null answer from it all end here, so nothing is
        // added to the container.
        if (itemInfo == null) {
            return false;
        }
        // Vertical so header, shortcuts, content and the drop item stack as rows, which
        // buildContent's ordering depends on.
        setOrientation(LinearLayout.VERTICAL);
        return createYOYOWidgetPopMenu(cardRootView, itemInfo, launcherAppWidgetInfo);
    }

    /**
     * createYOYOWidgetPopMenu
     *
     * @param widget widget
     * @param itemInfo itemInfo
     * @param launcherAppWidgetInfo launcherAppWidgetInfo
     * @return boolean
     */
    public final boolean createYOYOWidgetPopMenu(
        AppCardRootView widget, IItemInfo itemInfo, LauncherAppWidgetInfo launcherAppWidgetInfo) {
        // Both fields are set before the launcher check, so they change even when the method
        // returns false.
        mWidget = widget;
        mItemInfo = itemInfo;
        if (mLauncher == null) {
            Logger.warn(TAG, "launcher null");
            return false;
        }
        PopupDataProvider popupDataProvider = mLauncher.getPopupDataProvider();
        // Stays null for items that are not ItemInfo; buildContent and createQuickServicePopMenu
        // receive that null as is.
        List<String> shortCutIds = null;
        if (itemInfo instanceof ItemInfo) {
            shortCutIds = getShortcutIds(popupDataProvider, (ItemInfo) itemInfo);
        }
        buildContent(launcherAppWidgetInfo, itemInfo, shortCutIds);
        // Measuring with unspecified specs gives the natural size that the orientation step
        // compares against the space around the card.
        measure(0, 0);
        setPopupItemWidthAndOrientAboutIcon(widget, shortCutIds);
        // 二次校准
        if (mIsAboveIcon) {
            // The first pass used the previous mIsAboveIcon; once the popup is placed above,
            // sections must be re-added in reversed order and re-measured so placement uses the
            // final layout.
            buildContent(launcherAppWidgetInfo, itemInfo, shortCutIds);
            measure(0, 0);
            setPopupItemWidthAndOrientAboutIcon(widget, shortCutIds);
        }

        // 设置popupWindow的itemWidth
        int maxWidth = getMaxWidth(AppCardPopupMenuHelper.getShortcutItems(mLauncher, widget));
        int finalItemWidth = ResUtils.getFinalItemWidth(mLauncher, maxWidth);
        mMaxItemWidth = finalItemWidth;
        PopupContainerHeader.setTextMaxWidth(finalItemWidth);
        // Runs last so the item list is collected after both the content and the widths are final.
        initItemViewList();
        return true;
    }

    /**
     * Adds the app-shortcut and notification rows for a ShortcutInfo card; buildContent calls it
     * only when the helper did not create a header. A null item only logs.
     */
    public final void createQuickServicePopMenu(ItemInfo itemInfo, PopupDataProvider popupDataProvider,
        List<String> shortcutIds) {
        if (itemInfo == null) {
            Logger.warn(TAG, "create shortCut error  itemInfo null ");
            return;
        }
        Logger.info(TAG, "create shortCut with " + itemInfo);
        List<NotificationKeyData> notificationKeys = getNotificationKeys(popupDataProvider, itemInfo);
        notificationKeys = dealOucKey(notificationKeys, itemInfo);
        String quickString = null;
        PopupPopulator.Item[] itemsToPopulate =
            PopupPopulator.getItemsToPopulate(shortcutIds, notificationKeys, null, false);
        // When nothing is to be populated, only the margin adjustment below runs.
        if (itemsToPopulate != null && itemsToPopulate.length > 0) {
            addShortCutViews(itemsToPopulate);

            // Get the list of DeepShortcutViews that need to be populated.
            // Then, add it to the ShortcutsItemView.
            ComponentName targetComponent = itemInfo.getTargetComponent();
            DeepShortcutManager deepShortcutManager = DeepShortcutManager.getInstance(getContext());
            List<ShortcutInfoCompat> deepShortcuts = deepShortcutManager.queryForShortcutsContainer(targetComponent,
                shortcutIds, itemInfo.getUser());

            // The first notification's shortcut id, or null without notifications, is handed to
            // sortAndFilterShortcuts together with the queried shortcuts.
            if (!notificationKeys.isEmpty()) {
                quickString = notificationKeys.get(0).getShortcutId();
            }
            List<ShortcutInfoCompat> deepShortcuts1 = PopupPopulator.sortAndFilterShortcuts(deepShortcuts, quickString);
            // An empty list stands in when no shortcuts view was inflated, so the runnable still
            // receives a non-null list.
            List deepShortcutViews = mShortcutsItemView == null
                ? Collections.emptyList()
                : mShortcutsItemView.getDeepShortcutViews(mIsAboveIcon);
            // A new worker-looper Handler each call; postAtFrontOfQueue puts the update ahead of
            // tasks already queued there, and the runnable is given a main-looper Handler together
            // with this container and the views.
            Handler uiBgHandler = new Handler(LauncherModel.getWorkerLooper());
            uiBgHandler.postAtFrontOfQueue(PopupPopulator.createUpdateRunnable(mLauncher, itemInfo,
                new Handler(Looper.getMainLooper()), this, deepShortcuts1, deepShortcutViews, notificationKeys, null));
        }

        // Adjust shortcutsItemView's margin.
        adjustDeepLinkLayoutMargin();
    }

    /**
     * Rebuilds every section from scratch: children are removed and mShortcutsItemView is dropped
     * so addShortCutViews inflates a new one. Needs mLauncher to be set.
     */
    public final void buildContent(LauncherAppWidgetInfo itemInfo, IItemInfo iItemInfo,
        List<String> shortcutIds) {
        removeAllViews();
        mShortcutsItemView = null;
        PopupDataProvider popupDataProvider = mLauncher.getPopupDataProvider();
        // Below the card sections go header extension, header, quick service, content extension,
        // content, bottom, drop item; above they are added in exactly the reverse order, so the
        // header extension always ends up next to the card.
        if (!mIsAboveIcon) {
            YOYOCardPopWindowHelper.getInstance().createPopwindowHeaderEx(this, mWidget, itemInfo, mIsAboveIcon);
            // 创建快捷方式
            boolean isCreatePopWindow = YOYOCardPopWindowHelper.getInstance().createPopwindowHeader(
                this, mWidget, itemInfo, mIsAboveIcon);
            if (!isCreatePopWindow && iItemInfo instanceof ShortcutInfo) {
                createQuickServicePopMenu((ShortcutInfo) iItemInfo, popupDataProvider, shortcutIds);
            }
            YOYOCardPopWindowHelper.getInstance().createPopwindowContentEx(this, mWidget, itemInfo, mIsAboveIcon);
            YOYOCardPopWindowHelper.getInstance().createPopwindowContent(this, mWidget, itemInfo, mIsAboveIcon);
            YOYOCardPopWindowHelper.getInstance().createPopwindowBottom(this, mWidget, itemInfo, mIsAboveIcon);
            addMoreItemView(itemInfo);
        } else {
            addMoreItemView(itemInfo);
            YOYOCardPopWindowHelper.getInstance().createPopwindowBottom(this, mWidget, itemInfo,
                    mIsAboveIcon);
            YOYOCardPopWindowHelper.getInstance().createPopwindowContent(this, mWidget, itemInfo,
                    mIsAboveIcon);
            YOYOCardPopWindowHelper.getInstance().createPopwindowContentEx(this, mWidget, itemInfo,
                    mIsAboveIcon);
            boolean isCreatePopWindow = YOYOCardPopWindowHelper.getInstance().createPopwindowHeader(
                this, mWidget, itemInfo, mIsAboveIcon);
            if (!isCreatePopWindow && iItemInfo instanceof ShortcutInfo) {
                createQuickServicePopMenu((ShortcutInfo) iItemInfo, popupDataProvider, shortcutIds);
            }
            YOYOCardPopWindowHelper.getInstance().createPopwindowHeaderEx(
                    this, mWidget, itemInfo, mIsAboveIcon);
        }
    }

    /**
     * 重新构建弹窗内容
     */
    public void rebuildYOYOContent() {
        // Returns early when the card was cleared or its tag is not a LauncherAppWidgetInfo.
        if (mWidget == null) {
            Logger.warn(TAG, "widget null ");
            return;
        }
        Object tag = mWidget.getTag();
        if (!(tag instanceof LauncherAppWidgetInfo)) {
            Logger.warn(TAG, "LauncherAppWidgetInfo null ");
            return;
        }
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) tag;
        // Takes the provider from Launcher.getLauncher() instead of mLauncher.
        PopupDataProvider provider = Launcher.getLauncher().getPopupDataProvider();
        // Starts as an empty list rather than null, unlike the first build.
        List<String> shortCutIds = new ArrayList<>();
        if (mItemInfo instanceof ItemInfo) {
            shortCutIds = getShortcutIds(provider, (ItemInfo) mItemInfo);
        }
        buildContent(info, mItemInfo, shortCutIds);
        // Only re-measures; side and position are not recomputed here.
        measure(0, 0);
    }

    /**
     * Adds the standard item spacing to the shortcuts block, on top when shown above the card and
     * at the bottom when shown below. Nothing changes without a layout, with zero children, or
     * when the params are not LinearLayout params.
     */
    public final void adjustDeepLinkLayoutMargin() {
        if (mShortcutsItemView == null || mShortcutsItemView.getShortcutsLayout() == null) {
            Logger.warn(TAG, "mShortcutsItemView null ");
            return;
        }
        ViewGroup shortCutsLayout = mShortcutsItemView.getShortcutsLayout();
        final int deepShortCutsCount = shortCutsLayout.getChildCount();
        if (deepShortCutsCount == 0) {
            return;
        }
        final int topPadding = getResources()
                .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        final ViewGroup.LayoutParams shortCutsLayoutParams = mShortcutsItemView.getLayoutParams();
        if (shortCutsLayoutParams instanceof LinearLayout.LayoutParams) {
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shortCutsLayoutParams;
            if (mIsAboveIcon) {
                layoutParams.topMargin = topPadding;
            } else {
                layoutParams.bottomMargin = topPadding;
            }
            mShortcutsItemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Appends the drop-card row built from the header layout; with null info nothing is added.
     */
    public final void addMoreItemView(LauncherAppWidgetInfo info) {
        if (info == null) {
            Logger.warn(TAG, "launcherAppWidgetInfo null ");
            return;
        }
        final LayoutInflater layoutInflater = mLauncher.getLayoutInflater();
        PopupContainerHeader dropCardMenu = (PopupContainerHeader)
                layoutInflater.inflate(R.layout.yoyo_dialog_header, this, false);
        addView(dropCardMenu);
        dropCardMenu.setSingleView(true);
        dropCardMenu.setShowForCardStack(true);
        dropCardMenu.addDropActionView(21);
        dropCardMenu.bindWidget(info);

        // Only when the bound header reports an action name is its first action view stretched to
        // full width and given 16dp end padding.
        if (dropCardMenu.getActionName() != null) {
            View itemView = dropCardMenu.getActionsViewByIndex(0);
            if (itemView != null) {
                final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(layoutParams);
                if (RtlUtil.isMirrorLanguage(mWidget)) {
                    // Mirrored order is left, top, right, bottom: 16dp goes on the left and the
                    // old left padding moves to the right.
                    itemView.setPadding(
                            getResources().getDimensionPixelSize(
                                    com.hihonor.android.launcher.pdk.R.dimen.yoyo_ui_16dp),
                            itemView.getPaddingTop(),
                            itemView.getPaddingLeft(),
                            itemView.getPaddingBottom());
                } else {
                    itemView.setPadding(
                            itemView.getPaddingLeft(),
                            itemView.getPaddingTop(),
                            getResources().getDimensionPixelSize(
                                    com.hihonor.android.launcher.pdk.R.dimen.yoyo_ui_16dp),
                            itemView.getPaddingBottom());
                }
            }
        }
        final int topPadding = getResources()
                .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        // Below the card this row is added last, so the spacing goes on top; above it is added
        // first, so the spacing goes below. The casts rely on params produced by inflating with
        // this LinearLayout as parent.
        if (!mIsAboveIcon) {
            ((LinearLayout.LayoutParams) dropCardMenu.getLayoutParams()).topMargin = topPadding;
        } else {
            ((LinearLayout.LayoutParams) dropCardMenu.getLayoutParams()).bottomMargin = topPadding;
        }
        final int newMaxWidth;
        // mWidget is declared as AppCardRootView, so the else branch runs only when it is null;
        // there the container width is used and the header extension is created again.
        if (mWidget instanceof AppCardRootView) {
            int maxWidth = getMaxWidth(AppCardPopupMenuHelper.getShortcutItems(mLauncher, mWidget));
            newMaxWidth = ResUtils.getFinalItemWidth(mLauncher, maxWidth);
            if (dropCardMenu.getLayoutParams() != null) {
                dropCardMenu.getLayoutParams().width = newMaxWidth;
                PopupContainerHeader.setTextMaxWidth(newMaxWidth);
            }
        } else {
            if (dropCardMenu.getLayoutParams() != null) {
                newMaxWidth = getContainerWidth();
                dropCardMenu.getLayoutParams().width = newMaxWidth;
                PopupContainerHeader.setTextMaxWidth(newMaxWidth);
            }
            YOYOCardPopWindowHelper.getInstance().createPopwindowHeaderEx(this, mWidget,
                    info, mIsAboveIcon);
        }
    }

    /**
     * Inflates a view for each populated item at the container width, but only shortcut items are
     * placed, inside mShortcutsItemView. An existing shortcuts view is reused; buildContent clears
     * it, so each build starts with a new one.
     */
    public final void addShortCutViews(PopupPopulator.Item[] items) {
        int topPadding = getResources()
                .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        int newContainerWidth = getContainerWidth();
        final LayoutInflater inflater = mLauncher.getLayoutInflater();
        final int itemsLen = items.length;
        // 复用已有的ShortcutsItemView
        if (mShortcutsItemView == null) {
            mShortcutsItemView = (ShortcutsItemView) inflater.inflate(R.layout.yoyo_dialog_shortcuts_items_view,
                    this, false);
        }
        addView(mShortcutsItemView);
        for (int itemIndex = 0; itemIndex < itemsLen; ++itemIndex) {
            PopupPopulator.Item item = items[itemIndex];
            // Get next item
            PopupPopulator.Item nextItem = null;
            // The last item has no neighbour, so it never gets extra margin.
            if (itemIndex < itemsLen - 1) {
                nextItem = items[itemIndex + 1];
            }
            boolean hasExtraMargin = false;
            // Adjacent items need extra margins if one is a shortcut and the other is not
            if (nextItem != null) {
                // Example: items [shortcut, notification] give true at index 0, so the shortcuts
                // view gets a bottom margin of the item spacing.
                hasExtraMargin = item.getIsShortcut() != nextItem.getIsShortcut();
            }
            View view = inflater.inflate(item.getLayoutId(), this, false);
            ((LinearLayout.LayoutParams) view.getLayoutParams()).width = newContainerWidth;
            // 只添加快捷方式
            if (item.getIsShortcut()) {
                mShortcutsItemView.addShortcutView(view, item);
                if (hasExtraMargin) {
                    LinearLayout.LayoutParams lp =
                            (LinearLayout.LayoutParams) mShortcutsItemView.getLayoutParams();
                    lp.bottomMargin = topPadding;
                }
            }
        }
    }

    /**
     * Picks the side from top = popupHeight - aboveHeight and bottom = popupHeight - belowHeight,
     * where a negative value means spare room. Height 600, above 500, below 800 gives 100 and
     * -200, so it shows below.
     */
    @Override
    public void orientAboutIcon(View icon) {
        // 卡片弹窗，这里覆写此方法，为了获取卡片View的位置、相对布局的宽高信息
        float scale = mLauncher.getDragLayer().getDescendantRectRelativeToSelf(icon, mTempRect);
        // If in recent / taskview
        if (sIsPadRecentItemLongClicked || AbilityFormManager.getInstance().isShowSwipeCardView()) {
            // Pop-up icon scale to normal
            restoreToNormalScale(scale);
        }
        int[] location = getLocation();
        int aboveHeight = getAvailableHeight(location, mWidget, true);
        int belowHeight = getAvailableHeight(location, mWidget, false);
        int popupHeight = getMeasuredHeight();
        int top = popupHeight - aboveHeight;
        int bottom = popupHeight - belowHeight;
        if (top < 0 || bottom < 0) {
            // Both negative, for example -100 and -300, gives top > bottom and so above. Only top
            // negative gives above. Only bottom negative gives below, and top below zero with
            // bottom at zero also gives below.
            mIsAboveIcon = (top < 0 && bottom < 0) ? top > bottom : (top < 0 && bottom > 0);
        } else {
            // Both sides overflow: height 900, above 700, below 600 gives 200 and 300, so above
            // wins as the smaller overflow.
            mIsAboveIcon = top < bottom;
        }
        Logger.info(TAG, "final show location  isAboveIcon " + mIsAboveIcon);
        // Reset to left-aligned before every placement; resetLocation clears it when the popup is
        // wider than the room.
        mIsLeftAligned = true;
        resetLocation();
    }

    /**
     * 获取当前widget（卡片）的位置信息，兼容2x1半窗横滑后x轴的偏移
     * @return widget（卡片）的xy值，其中x值已加上偏移值
     */
    private int[] getLocation() {
        // Stays {0, 0} unless the card content is an AbsRecommendHostView.
        int[] location = new int[2];
        if (mWidget instanceof AppCardRootView &&
                mWidget.getAppCardView() instanceof AbsRecommendHostView) {
            AbsRecommendHostView widget =
                    (AbsRecommendHostView) mWidget.getAppCardView();
            widget.getViewLocation(location);
            // 2x1半窗横滑偏移量
            PluginLayoutImpl pluginLayout = new PluginLayoutImpl();
            // The offset is added only in a two-column layout when the card's screen is not the
            // left one; otherwise it is 0.
            int offset = pluginLayout.isTwoColumnLayout() && !pluginLayout.isLeftLayout(
                    pluginLayout.getScreenIndexById(widget.getScreenId()))
                    ? pluginLayout.getTwoColumnLayoutOffset() : 0;
            location[0] += offset;
        }
        return location;
    }

    /**
     * resetLocation
     */
    public void resetLocation() {
        // 1。获取mWidget位置
        int[] location = getLocation();

        // 2。获取可用的高度
        final int availableHeight = getAvailableHeight(location, mWidget, mIsAboveIcon);
        // Width is read once here and is not re-read after a height shrink.
        int popupWidth = getMeasuredWidth();
        int popupHeight = getMeasuredHeight();
        // 3。获取可用宽度
        int availableWidth = getAvailableWidth(location);
        // 如果高度不够，重新设置弹窗高度
        if (popupHeight > availableHeight) {
            // Too tall: scrolling is enabled and the shortcuts view loses the overflow. Example:
            // popup 900, available 700, shortcuts 500 gives height 300, then a re-measure.
            bindHwScrollbar();
            mShortcutsScrollable = true;
            if (mShortcutsItemView != null) {
                mShortcutsItemView.getLayoutParams().height =
                    mShortcutsItemView.getMeasuredHeight() - (popupHeight - availableHeight);
            } else {
                Logger.err(TAG, "mShortcutsItemView null");
            }
            measure(0, 0);
            popupHeight = getMeasuredHeight();
        }
        int popupLeft = location[0];
        if (RtlUtil.isRtl(getResources())) {
            // In RTL the card x is subtracted from the start padding rather than used directly.
            popupLeft = getPaddingStart() - location[0];
        }
        Logger.info(TAG, "popupWidth: " + popupWidth + " availableWidth: " + availableWidth);
        // Too wide in LTR: the popup's end lines up with the card's end. Card x 100, card width
        // 400, popup 500, padding 20 gives left 20.
        if (popupWidth > availableWidth) {
            mIsLeftAligned = false;
            if (!RtlUtil.isRtl(getResources())) {
                // 镜像则不考虑内边距，非镜像则需要
                popupLeft += mWidget.getAppCardView().getMeasuredWidth() - popupWidth
                        + getPaddingStart();
            }
        } else if (mIsLeftAligned) {
            // Fits and left aligned: start padding is removed in both directions, and in RTL the
            // card width minus popup width plus end padding is subtracted as well.
            if (RtlUtil.isRtl(getResources())) {
                popupLeft -= mWidget.getAppCardView().getMeasuredWidth() - popupWidth
                        + getPaddingEnd();
                popupLeft -= getPaddingStart();
            } else {
                popupLeft -= getPaddingStart();
            }
        }
        int popupTop;
        // Above, the bottom edge meets the card's top; below, the top starts at the card's top
        // plus the card content height.
        if (mIsAboveIcon) {
            popupTop = location[1] - popupHeight;
        } else {
            if (mWidget instanceof AppCardRootView) {
                int appCardHeight = mWidget.getAppCardView().getHeight();
                popupTop = location[1] + appCardHeight;
            } else {
                popupTop = location[1];
            }
        }
        Logger.info(TAG, "final show location  x " + popupLeft + " y " + popupTop);
        setX(popupLeft);
        setY(popupTop);
        // The blur background is set with the final position and the width measured before any
        // shrink.
        PopupBlurBgHelper.setBlurBgToChild(this, popupLeft, popupTop, popupWidth, popupHeight);
    }

    @Override
    public void addIconToDragLayer() {
        // 卡片弹窗，覆写此方法，不需要该操作
    }

    /**
     * LTR space is the drag layer width minus card x, arrow offset and half the arrow width: 1080
     * - 100 - 20 - 10 = 950. RTL counts from the card's start instead, adding the card width and
     * subtracting start padding.
     */
    public final int getAvailableWidth(int[] location) {
        final int iconRelativeLeftPosition = location[0];
        final int dragLayerWidth = mLauncher.getDragLayer().getWidth();
        final int arrowHorizontalOffset = getResources()
                .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_arrow_horizontal_offset);
        final int arrowWidth = getResources()
                .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_arrow_width);
        int availableWidth = dragLayerWidth - iconRelativeLeftPosition - arrowHorizontalOffset - arrowWidth / 2;
        if (RtlUtil.isRtl(getResources())) {
            availableWidth = iconRelativeLeftPosition + arrowHorizontalOffset + arrowWidth / 2
                + mWidget.getAppCardView().getMeasuredWidth() - getPaddingStart();
        }
        Logger.info(TAG, "getAvailableWidth :" + availableWidth);
        return availableWidth;
    }

    /**
     * A null view gives 0, so any popup with positive height counts as overflowing that side.
     */
    public final int getAvailableHeight(int[] location, View view, boolean isAbove) {
        if (view == null) {
            Logger.err(TAG, "dialog get AvailableHeight error , view null");
            return 0;
        }
        int viewHeight = view.getHeight();
        final int top = location[1];
        final int dragLayerHeight = mLauncher.getDragLayer().getHeight();
        // For app cards the content view height is used instead of the root view height.
        if (view instanceof AppCardRootView) {
            viewHeight = ((AppCardRootView) view).getAppCardView().getHeight();
        }
        final int arrowBufferClearance = getResources()
                .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.bg_popup_header_margin_end);
        // The navigation bar height is counted only when the launcher reports it is not using the
        // minimal navigation bar.
        final int navBarHeight = mLauncher.getMinNavigationBar() ? 0 : BaseActivity.getNavigationBarSize();
        int availableHeight;
        if (isAbove) {
            // dragLayerHeight - bottom reduces to the card top, so space above is top minus
            // clearance and status bar height. Top 800, clearance 24, status bar 80 gives 696.
            int bottom = dragLayerHeight - top;
            availableHeight = dragLayerHeight - bottom - arrowBufferClearance - BaseActivity.getStatusBarHeight();
        } else {
            // Space below is drag layer height minus card top and height, clearance and nav bar:
            // 2400 - 800 - 400 - 24 - 120 = 1056.
            availableHeight = dragLayerHeight - top - viewHeight - arrowBufferClearance - navBarHeight;
        }
        Logger.info(TAG, "getAvailableHeight :" + availableHeight);
        return availableHeight;
    }
}
