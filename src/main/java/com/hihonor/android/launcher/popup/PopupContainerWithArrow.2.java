package com.hihonor.android.launcher.popup;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.BubbleTip;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderReportUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.notification.NotificationItemView;
import com.hihonor.android.launcher.notification.NotificationKeyData;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.shortcuts.DeepShortcutView;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(Build.VERSION_CODES.N)
@PluginDependClass
public class PopupContainerWithArrow extends AbstractFloatingView implements DragSource, DragController.DragListener {
    public final Launcher mLauncher;
    public PopupContainerHeader mHeaderView;
    public PopupContainerHeader mAddonHeaderView;
    public DeepShortcutView mShortcutView;
    public ShortcutsItemView mShortcutsItemView;
    public NotificationItemView mNotificationItemView;
    public BubbleTextView mOriginalIcon;
    public FolderIcon mOriginalFolderIcon;
    public boolean mIsAboveIcon;

    public String mCardTitle;
    /**
     * When lightweight blur is enabled the popup is fully opaque; otherwise it is 90% opaque.
     */
    public static final float CONTAINER_FINAL_ALPHA =
            !LowPerfAnimationHelper.isLightWeightBlurEffectEnabled() ? 0.90f : 1.0f;
    public int mMaxItemWidth;
    public DeepShortcutView mSetShortcutView; //快捷方式卡片上添加应用视图
    /**
     * This starts at 0, so the first click is compared against boot time and normally passes.
     */
    public long mLastClickSetShortcutViewTimestamp;
    public SetShortcutPopupContainer mSetShortcutPopupContainer; //快捷方式卡片上添加应用弹窗
    public View mBlurView;
    public View mFirstPopupView;

    /**
     * 是否响应点击快捷方式卡片上的添加应用视图的事件
     *
     * @return boolean
     */
    public final boolean isSetShortcutViewNeedRespondToClick() {
        // 避免连点造成多个二级弹窗
        long currentClickTime = SystemClock.elapsedRealtime();
        long distanceLastClickTime = currentClickTime - mLastClickSetShortcutViewTimestamp;
        // The timestamp is updated before the check, so a rejected tap still resets the window.
        // With a 300 ms timeout, taps at 1000, 1200 and 1400 ms are all measured against the tap
        // just before them, so the second and third are both ignored.
        mLastClickSetShortcutViewTimestamp = currentClickTime;
        int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        if (distanceLastClickTime < doubleTapTimeout) {//连点情况下直接return
            Logger.warn("PopupContainerWithArrow ", "isSetShortcutViewNeedRespondToClick, the time interval between two click events is "
                    + distanceLastClickTime + ", it is less than " + doubleTapTimeout);
            return false;
        }

        // 第一弹窗未显示时不响应
        if (SetShortcutPopWindowHelper.getInstance().getFirstPop() == PopupContainerWithArrow.this
                && !SetShortcutPopWindowHelper.getInstance().isShowFirst()) {
            Logger.warn("PopupContainerWithArrow ", "isSetShortcutViewNeedRespondToClick, first pop is not showing");
            return false;
        }
        return true;
    }

    public final SetShortcutPopupContainer createSetShortcutPopWindow(Context context, CardFolder folder) {
        // Null is returned without creating anything, and the caller still binds that result as
        // the second popup.
        if (mLauncher == null) {
            Logger.err("PopupContainerWithArrow ", "createSetShortcutPopWindow, mLauncher is null");
            return null;
        }
        ViewGroup viewGroup = mLauncher.getDragLayer();
        if (viewGroup == null) {
            Logger.err("PopupContainerWithArrow ", "createSetShortcutPopWindow, dragLayer is null");
            return null;
        }

        // 移除已存在的二级弹窗
        if (mSetShortcutPopupContainer != null) {
            viewGroup.removeView(mSetShortcutPopupContainer.mBlurView);
            mSetShortcutPopupContainer.removeAllViews();
            viewGroup.removeView(mSetShortcutPopupContainer);
        }

        mSetShortcutPopupContainer = new SetShortcutPopupContainer(context);
        mSetShortcutPopupContainer.mMaxItemWidth = this.mMaxItemWidth;
        mSetShortcutPopupContainer.setOrientation(LinearLayout.VERTICAL);
        mSetShortcutPopupContainer.initPreviewView(folder);

        Resources res = context.getResources();
        // Without resources, 8dp is converted directly so the padding matches the resource value.
        int padding = res != null
                ? res.getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.yoyo_ui_8dp)
                : (int) LayoutUtil.dpToPx(context, 8.0F);
        mSetShortcutPopupContainer.setPadding(padding, padding, padding, padding);
        mSetShortcutPopupContainer.setVisibility(INVISIBLE);
        mSetShortcutPopupContainer.setAlpha(CONTAINER_FINAL_ALPHA);
        // The popup stays invisible until positioned, but its blur layer is added to the drag
        // layer right away.
        mSetShortcutPopupContainer.addBlurViewToDragLayer();

        List<ShortcutInfo> shortcutInfoList = folder.getFolderInfo().getShortcutInfoList();
        List<ShortcutInfo> shortcutInfoListAfterRemoveDuplicates =
                CardFolderUtils.getListAfterRemovingDuplicates(shortcutInfoList);
        // This is a copy of the full list, not the deduplicated one, with its first element
        // dropped. The deduplicated list passed alongside it still includes that first element.
        CopyOnWriteArrayList<ShortcutInfo> addList = new CopyOnWriteArrayList<>(shortcutInfoList);
        // This guard is needed because remove(0) on an empty list would throw.
        if (!addList.isEmpty()) {
            addList.remove(0);
        }

        mSetShortcutPopupContainer.setShortcutData(addList, shortcutInfoListAfterRemoveDuplicates);

        // The container joins the drag layer before its back view and list are added and measured.
        viewGroup.addView(mSetShortcutPopupContainer);

        // 测量和找位置
        mSetShortcutPopupContainer.addBackView(mSetShortcutPopupContainer, true);
        mSetShortcutPopupContainer.addRecyclerView(mSetShortcutPopupContainer);
        // MeasureSpec 0 is UNSPECIFIED, so this measures the natural content size that
        // orientAboutIcon places against the folder.
        mSetShortcutPopupContainer.measure(0, 0);

        mSetShortcutPopupContainer.orientAboutIcon(folder);

        // 弹窗在图标上方时，重新整理元素顺序
        if (mSetShortcutPopupContainer.mIsAboveIcon) {
            mSetShortcutPopupContainer.removeAllViews();
            mSetShortcutPopupContainer.addRecyclerView(mSetShortcutPopupContainer);
            mSetShortcutPopupContainer.addBackView(mSetShortcutPopupContainer, false);
            mSetShortcutPopupContainer.measure(0, 0);

            // Reposition the container since its height changed.
            mSetShortcutPopupContainer.orientAboutIcon(folder);
        }

        return mSetShortcutPopupContainer;
    }

    /**
     * 获取显示推荐标签下的全部应用的宽度
     *
     * @param allCards 等同于shortcuts的全部快捷方式列表
     * @return int 推荐标签下全部应用的宽度
     */
    public final int getMaxItemWidth(List<ShortcutInfoCompat> allCards) {
        // Null or empty input returns 0 without the edge padding. Null entries and empty labels
        // are skipped. If every label is skipped, the result is the padding alone.
        int maxImportantAppLabelWidth = 0;
        if (allCards == null || allCards.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < allCards.size(); i++) {
            ShortcutInfoCompat shortcutInfoCompat = allCards.get(i);
            if (shortcutInfoCompat == null) {
                continue;
            }
            CharSequence importantAppLabel = shortcutInfoCompat.getShortLabel();
            if (importantAppLabel != null && !TextUtils.isEmpty(importantAppLabel)) {
                //得到应用列表下过长的知名应用名称最大值
                String importantAppName = importantAppLabel.toString();
                // Each label is measured at 14.0F text size. The widest one wins before
                // getFinalItemWidth adds the edge spacing.
                int importantAppLabelWidth = ResUtils.getTextWidth(mLauncher, 14.0F, importantAppName);
                if (maxImportantAppLabelWidth < importantAppLabelWidth) {
                    maxImportantAppLabelWidth = importantAppLabelWidth;
                }
            }
        }
        //计算末尾应用名称两边距加起来的总宽度
        maxImportantAppLabelWidth = ResUtils.getFinalItemWidth(mLauncher, maxImportantAppLabelWidth);
        return maxImportantAppLabelWidth;
    }

    public final View getPopupViewFirstChild(boolean isAboveIcon, boolean showHeader, boolean showAddonHeader, List<String> shortcutIds, int index) {
        // A view is returned only while TalkBack is on. Otherwise the result is always null.
        if (!TalkBackUtils.isTalkbackEnabled()) {
            return null;
        }
        View viewFirstChild;
        // The search order is mirrored between the above and below cases. The addon header always
        // uses action 0, while the other sources use index. shortcutIds must not be null when that
        // branch is reached.
        if (isAboveIcon) {
            if (mHeaderView != null && showHeader) {//获取权限卡片
                viewFirstChild = mHeaderView.getActionsViewByIndex(index);
            } else if (mAddonHeaderView != null && showAddonHeader) {//获取智能卡片
                viewFirstChild = mAddonHeaderView.getActionsViewByIndex(0);
            } else if (mShortcutsItemView != null && shortcutIds.size() > 0) {//获取快捷方式
                viewFirstChild = mShortcutsItemView.getDeepShortcutTextView(index);
            } else if (mNotificationItemView != null) {//获取通知
                viewFirstChild = mNotificationItemView.getChildByIndex(index);
            } else {
                viewFirstChild = null;
            }
        } else {
            if (mNotificationItemView != null) {//获取通知
                viewFirstChild = mNotificationItemView.getChildByIndex(index);
            } else if (mShortcutsItemView != null && shortcutIds.size() > 0) {//获取快捷方式
                viewFirstChild = mShortcutsItemView.getDeepShortcutTextView(index);
            } else if (mAddonHeaderView != null && showAddonHeader) {//获取智能卡片
                viewFirstChild = mAddonHeaderView.getActionsViewByIndex(0);
            } else if (mHeaderView != null && showHeader) {//获取权限卡片
                viewFirstChild = mHeaderView.getActionsViewByIndex(index);
            } else {
                viewFirstChild = null;
            }
        }
        return viewFirstChild;
    }

    /**
     * 显示一个PopupContainer,内部包含Shortcuts和Notifications
     *
     * @param displayedViewWithPopup 触发弹窗的View
     * @param displayedShortcuts     PopupContainer中的Shortcuts
     * @param notificationKeys       PopupContainer中的Notifications
     * @param showHeader             是否显示权限卡片
     * @param showAddonHeader        是否显示智能卡片
     * @param isNeedShowShortcut     是否展示快捷方式（部分文件夹场景需折叠快捷方式）
     */
    public void populateAndShow(final View displayedViewWithPopup, final List<String> displayedShortcuts,
                                final List<NotificationKeyData> notificationKeys, boolean showHeader, boolean showAddonHeader,
                                boolean isNeedShowShortcut) {
        boolean isShortCardView = CardFolderUtils.isShortCard(displayedViewWithPopup);
        // Returning here happens before anything is added to the drag layer, so nothing is left
        // attached.
        if (!(displayedViewWithPopup instanceof BubbleTextView) && !isShortCardView) {
            return;
        }
        addBlurViewToDragLayer();
        // The popup is attached before any content is added, so measuring and positioning happen
        // inside the drag layer.
        mLauncher.getDragLayer().addView(this);

        if (displayedViewWithPopup instanceof BubbleTextView) {
            mOriginalIcon = (BubbleTextView) displayedViewWithPopup;
        }
        if (displayedViewWithPopup instanceof CardFolder) {
            mOriginalFolderIcon = (CardFolder) displayedViewWithPopup;
        }

        PopupPopulator.Item[] itemsToPopulate = PopupPopulator.getItemsToPopulate(displayedShortcuts, notificationKeys,
                displayedViewWithPopup, isNeedShowShortcut);

        if (isShortCardView) {
            // 增加添加应用视图
            addSetShortcutView(true);
        }

        addDummyViews(itemsToPopulate);

        if (showAddonHeader) {
            // The second argument is true only when no items were populated.
            addAddonHeaderView(false, itemsToPopulate.length == 0);
        }

        if (showHeader) {
            // The second argument is true only when there are no items and no addon header above
            // it.
            addHeaderView(false, itemsToPopulate.length == 0 && !showAddonHeader);
        }

        Optional<ItemInfo> originalItemInfo = CardFolderUtils.getItemInfoForViewPopupContainer(displayedViewWithPopup);
        ItemInfo itemInfo = null;
        if (originalItemInfo.isPresent()) {
            itemInfo = originalItemInfo.get();
        }

        ComponentName componentName = null;
        // Without item info no shortcuts are queried, and the filter gets an empty list.
        List<ShortcutInfoCompat> temp = new ArrayList<>(16);
        if (itemInfo != null) {
            componentName = itemInfo.getTargetComponent();
            temp = DeepShortcutManager.getInstance(getContext()).queryForShortcutsContainer(
                    componentName, displayedShortcuts, itemInfo.getUser());
        }
        String longClickedShortcutId = null;
        //过滤并排序shortcuts
        if (!notificationKeys.isEmpty()) {
            longClickedShortcutId = notificationKeys.get(0).getShortcutId();
        }
        List<ShortcutInfoCompat> shortcuts = PopupPopulator.sortAndFilterShortcuts(temp, longClickedShortcutId);

        // This is false when mOriginalFolderIcon is null, so plain icons skip the report.
        if (mOriginalFolderIcon instanceof CardFolder) {
            CardFolderReportUtils.reportShortcutsDifferentFromNew(
                    (CardFolder) mOriginalFolderIcon, shortcuts);
        }

        if (itemInfo instanceof ShortcutInfo) {
            ((ShortcutInfo) itemInfo).setRealDeepShortcutCount(shortcuts.size());
        }

        Logger.info("PopupContainerWithArrow ", "createUpdateRunnable shortcuts = " + shortcuts.size());
        // The width is the largest of the shortcut labels, the card title and the header. Labels
        // of 180 px, a title of 200 px and a header of 150 px give 200 px.
        mMaxItemWidth = getMaxItemWidth(shortcuts);
        if (mCardTitle != null) {
            int titleWidth = ResUtils.getFinalItemWidth(mLauncher, mCardTitle);
            if (mMaxItemWidth < titleWidth) {
                mMaxItemWidth = titleWidth;
            }
        }
        mMaxItemWidth = Math.max(mMaxItemWidth, getHeaderViewMaxWidth());
        // This is static, so it applies to every PopupContainerHeader, not just this popup's.
        PopupContainerHeader.setTextMaxWidth(mMaxItemWidth);

        // Item widths are fixed before measuring, so the popup is positioned using its final size.
        setItemWidth();
        measure(0, 0);
        orientAboutIcon(displayedViewWithPopup);

        // mIsAboveIcon is only known after orientAboutIcon, so reordering has to follow the first
        // measure and orient.
        if (mIsAboveIcon) { // arrow is down
            reverseItemsAndView(itemsToPopulate, showHeader, showAddonHeader, displayedViewWithPopup, isShortCardView);
        }

        int index = 0;
        mFirstPopupView = getPopupViewFirstChild(mIsAboveIcon, showHeader, showAddonHeader, displayedShortcuts, index);

        List<DeepShortcutView> shortcutViews = Collections.emptyList();
        if (mShortcutsItemView != null) {
            // The shortcut view order depends on mIsAboveIcon, so this must run after the items
            // are reversed.
            shortcutViews = mShortcutsItemView.getDeepShortcutViews(mIsAboveIcon);
        }

        if (mNotificationItemView != null) {
            updateNotificationHeader();
        }

        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }

        animateOpen();
        mLauncher.getDragController().addDragListener(this);
        if (displayedViewWithPopup instanceof BubbleTextView) {
            // mOriginalIcon was set above under the same instanceof check, so it is not null here.
            mOriginalIcon.forceHideBadge(true);
        }
        setTextVisibility(false);
        Looper workerLooper = LauncherModel.getWorkerLooper();
        final Runnable r = PopupPopulator.createUpdateRunnable(mLauncher, itemInfo,
                new Handler(Looper.getMainLooper()), this, shortcuts, shortcutViews, notificationKeys,
                mNotificationItemView);
        // Add a message to the worker thread queue to make sure we load deep shortcuts after
        // the shortcuts have been queried from the model.
        new Handler(workerLooper).postAtFrontOfQueue(r);

        initItemViewList();

        // displayedShortcuts must not be null here either.
        if (!displayedShortcuts.isEmpty()) {
            BubbleTip.getInstance().showInPopupContainer(displayedViewWithPopup, 4, this);
        }
    }

    public final void setItemWidth() {
        if (mShortcutView != null && mShortcutView.getLayoutParams() != null) {
            mShortcutView.getLayoutParams().width = mMaxItemWidth;
        }

        // The header, the add-app view and the notification view keep their own width unless
        // mMaxItemWidth is positive. The shortcut view and the shortcuts layout take it even when
        // it is 0.
        if (mHeaderView != null && mHeaderView.getLayoutParams() != null && mMaxItemWidth > 0) {
            mHeaderView.getLayoutParams().width = mMaxItemWidth;
        }

        if (mShortcutsItemView != null && mShortcutsItemView.getShortcutsLayout() != null
                && mShortcutsItemView.getShortcutsLayout().getLayoutParams() != null) {
            mShortcutsItemView.getShortcutsLayout().getLayoutParams().width = mMaxItemWidth;
        }

        if (mSetShortcutView != null && mSetShortcutView.getLayoutParams() != null && mMaxItemWidth > 0) {
            mSetShortcutView.getLayoutParams().width = mMaxItemWidth;
        }

        if (mNotificationItemView != null && mNotificationItemView.getLayoutParams() != null && mMaxItemWidth > 0) {
            mNotificationItemView.getLayoutParams().width = mMaxItemWidth;
        }
    }

    public final void addSetShortcutView(boolean isTopAdd) {
        View rootView = View.inflate(mLauncher, R.layout.shortcuts_menu_item, null);
        mSetShortcutView = rootView.findViewById(R.id.shortcut_view);
        String str = null;
        if (mLauncher.getResources() != null) {
            str = mLauncher.getResources().getString(R.string.card_folder_add_app_text);
        }
        mSetShortcutView.setBubbleText(str);
        mSetShortcutView.setIcon(R.drawable.honor_card_folder_add_app_icon_style);
        int height = mLauncher.getResources().getDimensionPixelSize(R.dimen.yoyo_ui_50dp);
        // The width starts at the container width; setItemWidth later replaces it when
        // mMaxItemWidth is positive.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getContainerWidth(), height);
        FrameLayout.LayoutParams icLayoutParams = (FrameLayout.LayoutParams) mSetShortcutView.getIconView().getLayoutParams();
        int iconWidthHeight = mLauncher.getResources().getDimensionPixelSize(R.dimen.ui_24_dp);
        int icMarginStart = getResources().getDimensionPixelSize(R.dimen.ui_14_dp);
        icLayoutParams.width = iconWidthHeight;
        icLayoutParams.height = iconWidthHeight;
        icLayoutParams.setMarginStart(icMarginStart);
        mSetShortcutView.getIconView().setLayoutParams(icLayoutParams);
        // Each accepted click replaces any previous second-level popup and hands the new one to
        // SetShortcutPopWindowHelper.
        mSetShortcutView.setOnClickListener(setShortCutView -> {
            if (!isSetShortcutViewNeedRespondToClick()) {
                return;
            }
            mSetShortcutPopupContainer = createSetShortcutPopWindow(getContext(),
                    (CardFolder) mOriginalFolderIcon);
            SetShortcutPopWindowHelper.getInstance().setFirstPop(PopupContainerWithArrow.this);
            SetShortcutPopWindowHelper.getInstance().bindSecondPopWindow(mSetShortcutPopupContainer);
            SetShortcutPopWindowHelper.getInstance().switchPopupWindowSecond();
        });

        ShortcutsItemView setShortcutLayout = (ShortcutsItemView) mLauncher.getLayoutInflater().inflate(
                R.layout.short_cut_item_view, this, false);
        LinearLayout.LayoutParams layoutParamsVertical = (LinearLayout.LayoutParams) setShortcutLayout.getLayoutParams();
        // Spacing goes only on the side that faces other items: below the row when it is added at
        // the top, above it otherwise.
        if (isTopAdd) {
            layoutParamsVertical.bottomMargin = mLauncher.getResources()
                    .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        } else {
            layoutParamsVertical.topMargin = mLauncher.getResources()
                    .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        }
        mSetShortcutView.setLayoutParams(layoutParams);

        setShortcutLayout.addShortcutView(mSetShortcutView, PopupPopulator.Item.SHORTCUT);
        addView(setShortcutLayout);
    }

    /**
     * 显示一个PopupContainer,内部包含权限卡片的icon和app label
     *
     * @param folderIcon 触发弹窗的View
     * @param showHeader 是否显示权限卡片
     */
    public void populateAndShowForFolderIcon(final FolderIcon folderIcon, boolean showHeader) {
        if (folderIcon == null) {
            return;
        }
        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);

        mOriginalFolderIcon = folderIcon;

        if (showHeader) {
            addHeaderViewForFolderIcon(false, true);
        }

        measure(0, 0);
        orientAboutIcon(folderIcon);

        if (mIsAboveIcon) { // arrow is down
            // mHeaderView is cleared with the views, so the header is built fresh in the
            // above-icon layout. When showHeader is false, the popup stays empty.
            removeAllViews();
            mHeaderView = null;
            if (showHeader) {
                addHeaderViewForFolderIcon(true, true);
            }
            // The popup is measured and positioned again because the content was rebuilt.
            measure(0, 0);
            orientAboutIcon(folderIcon);
        }

        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }

        animateOpen();
        mLauncher.getDragController().addDragListener(this);
        setTextVisibility(false);
        initItemViewList();
    }
}
