package com.hihonor.android.launcher.popup;
import android.annotation.TargetApi;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.cardpreview.WidgetCardPreviewData;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.AppInfoExt;
import com.hihonor.android.launcher.cardstyle.swipecard.ISwipeCardMgr;
import com.hihonor.android.launcher.cloudfolder.CloudFolderInfo;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderInfo;
import com.hihonor.android.launcher.feature.Features;
import com.hihonor.android.launcher.model.DropActionCommand;
import com.hihonor.android.launcher.notification.NotificationItemView;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.shortcuts.DeepShortcutView;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.widget.WidgetManagerHelper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A popup with an arrow. It builds its rows from the static s* flags, which callers set before the
 * init methods run. Because they are static, a value set for one popup stays for the next one
 * until it is assigned again.
 */
@PluginDependClass
@TargetApi(Build.VERSION_CODES.N)
public class PopupContainerWithArrow extends AbstractFloatingView implements DragSource, DragController.DragListener {

    /**
     * Number of actions the header will show. Every header view reads it for setSingleView, where
     * exactly 1 means single-view mode. It must be set before refreshHeaderView or the widget
     * paths read it.
     */
    public static int sHeaderItemCount = 0;

    public static boolean sIsFolderIconRemovable = false;
    public static boolean sIsRemovable = false;
    public static boolean sIsNeedShowDetails = false;
    public static boolean sIsMultipleChoice = false;
    public static boolean sIsUninstallable = false;
    public static boolean sIsShareable = false;
    public static boolean sIsCloneable = false;
    public static boolean sIsCloned = false;
    public static boolean sIsDropScreenSupported = false;
    public static boolean sIsCardStackRemovable = false;
    public static boolean sIsCardStackSettable = false;

    public BubbleTextView mOriginalIcon;
    public FolderIcon mOriginalFolderIcon;
    public NotificationItemView mNotificationItemView;
    public PopupContainerHeader mHeaderView;
    public PopupContainerHeader mAddonHeaderView;
    public PopupContainerHeader mAddonFooterView;
    public DeepShortcutView mShortcutView;
    public View mFirstPopupView;
    public String mCardTitle;

    public final Launcher mLauncher;
    public View mBlurView;
    public ShortcutsItemView mShortcutsItemView;
    public boolean mIsAboveIcon;

    /**
     * Inflated with this container as parent but not attached, so the view gets LinearLayout
     * params the margin code can cast. The caller decides when to add it.
     */
    public final View inflateHeaderView(boolean isReverse, boolean isWidgetForSpringEffect) {
        View headerView = mLauncher.getLayoutInflater().inflate(2131493280,
                this, false);
        // A spring-effect widget header gets no spacing. Otherwise the spacing goes on the side
        // away from the icon: bottom when reversed, top otherwise.
        if (!isWidgetForSpringEffect) {
            int margin = getResources()
                    .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
            if (isReverse) {
                ((LinearLayout.LayoutParams) headerView.getLayoutParams()).bottomMargin = margin;
            } else {
                ((LinearLayout.LayoutParams) headerView.getLayoutParams()).topMargin = margin;
            }
        }
        return headerView;
    }

    public final void refreshAddonHeaderView(boolean isReverse, boolean isWidgetForSpringEffect) {
        mAddonHeaderView = (PopupContainerHeader) inflateHeaderView(isReverse, isWidgetForSpringEffect);
        mAddonHeaderView.setSingleView(true);
    }

    public final void refreshAddonFooterView(boolean isReverse, boolean isWidgetForSpringEffect, boolean isSingleView) {
        mAddonFooterView = (PopupContainerHeader) inflateHeaderView(isReverse, isWidgetForSpringEffect);
        mAddonFooterView.setSingleView(isSingleView);
    }

    public final void refreshAddonFooterView(boolean isReverse, boolean isWidgetForSpringEffect) {
        refreshAddonFooterView(isReverse, isWidgetForSpringEffect, true);
    }

    public final void refreshHeaderView(boolean isReverse, boolean isWidgetForSpringEffect) {
        mHeaderView = (PopupContainerHeader) inflateHeaderView(isReverse, isWidgetForSpringEffect);
        // Reads the shared count, so any increment from the widget path is already included here.
        mHeaderView.setSingleView(sHeaderItemCount == 1);
    }

    public final boolean addHeaderViewForWidget(Object object) {
        if (object instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) object;
            // A null providerName skips the host check and falls through to the normal widget
            // header.
            if (launcherAppWidgetInfo.providerName != null && CardUtils.isHostWeatherWidget(launcherAppWidgetInfo.providerName.getPackageName(),
                    launcherAppWidgetInfo.providerName.getClassName())) {
                return addHeaderViewForHostWidget(launcherAppWidgetInfo);
            }
        }
        return addHeaderViewForNormalWidget(object);
    }

    public final boolean addHeaderViewForHostWidget(LauncherAppWidgetInfo launcherAppWidgetInfo) {
        sIsCardStackSettable = DropActionCommand.SettingCardCommand.isCardSettingsVaild(getContext());
        sIsCardStackRemovable = !Settings.isHomeLock();

        // Both card-stack flags are assigned before the count is taken. A count of 0 returns false
        // before any view is inflated or added.
        sHeaderItemCount = getHeaderViewItemsForCardStack();
        if (sHeaderItemCount == 0) {
            return false;
        }

        mHeaderView = (PopupContainerHeader) mLauncher.getLayoutInflater().inflate(2131493280,
                this, false);
        mHeaderView.setSingleView(sHeaderItemCount == 1);
        mHeaderView.setShowForCardStack(true);

        mHeaderView.bindWidget(launcherAppWidgetInfo);
        // The above-icon and below-icon branches mirror each other. The footer is set up before
        // the header in one and after it in the other, and actions 29 and 12 are added in opposite
        // orders.
        if (mIsAboveIcon) {
            addAddonFooterViewForCardStack(true, false);
            addView(mHeaderView);
            if (mAddonFooterView != null) {
                mAddonFooterView.bindWidget(launcherAppWidgetInfo);
                mAddonFooterView.addDropActionView(18);
            }

            if (sIsCardStackRemovable) {
                mHeaderView.addDropActionView(29);
            }

            if (sIsCardStackSettable) {
                mHeaderView.addDropActionView(12);
            }
        } else {
            addView(mHeaderView);

            if (sIsCardStackSettable) {
                mHeaderView.addDropActionView(12);
            }

            if (sIsCardStackRemovable) {
                mHeaderView.addDropActionView(29);
            }

            addAddonFooterViewForCardStack(false, false);
            if (mAddonFooterView != null) {
                mAddonFooterView.bindWidget(launcherAppWidgetInfo);
                mAddonFooterView.addDropActionView(18);
            }
        }

        // Taken only after the actions exist, so it is whichever action ended up at index 0 for
        // this orientation.
        mFirstPopupView = mHeaderView.getActionsViewByIndex(0);

        return true;
    }

    /**
     * Always returns true. The header is added even when object is not a LauncherAppWidgetInfo,
     * but in that case it stays unbound and has no actions.
     */
    public final boolean addHeaderViewForNormalWidget(Object object) {
        View headerView = mLauncher.getLayoutInflater().inflate(2131493280,
                this, false);
        addView(headerView);
        mHeaderView = (PopupContainerHeader) headerView;
        mHeaderView.setSingleView(sHeaderItemCount == 1);
        if (object instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) object;
            mHeaderView.bindWidget(info);
            int itemType = info.getItemType();
            boolean isReConfigAble = false;
            AppWidgetProviderInfo appWidgetProviderInfo = new WidgetManagerHelper(mLauncher)
                    .getLauncherAppWidgetInfo(info.appWidgetId);
            if (appWidgetProviderInfo != null) {
                int widgetFeatures = appWidgetProviderInfo.widgetFeatures;
                // feature bits 4 and 1 both mark the widget as configurable again
                isReConfigAble = (widgetFeatures & 4) != 0
                        || (widgetFeatures & 1) != 0;
                Logger.info("PopupContainerWithArrow widgetFeatures:" + widgetFeatures + ",reConfigAble:" + isReConfigAble);
                // This changes the shared static count, so the single-view state is recomputed
                // right away.
                if (isReConfigAble) {
                    sHeaderItemCount++;
                    mHeaderView.setSingleView(sHeaderItemCount == 1);
                }
            }
            mHeaderView.setShowForWidgetConfig(isReConfigAble);
            // Item types 11 and 13 get only action 18. Reconfigurability is not considered for
            // them.
            if (itemType == 11 || itemType == 13) {
                mHeaderView.addDropActionView(18);
            } else {
                // Actions 7 and 14 are added in opposite orders depending on whether the popup
                // sits above the icon.
                if (mIsAboveIcon) {
                    mHeaderView.addDropActionView(7);
                    if (isReConfigAble) {
                        mHeaderView.addDropActionView(14);
                    }
                } else {
                    if (isReConfigAble) {
                        mHeaderView.addDropActionView(14);
                    }
                    mHeaderView.addDropActionView(7);
                }
            }
            mFirstPopupView = mHeaderView.getActionsViewByIndex(0);
        } else {
            Logger.info("PopupContainerWithArrow  object not instanceof LauncherAppWidgetInfo.");
        }
        return true;
    }

    public final void addHeaderViewForWidgetWithMargin(Object object,
            boolean isReverse) {
        addHeaderViewForNormalWidget(object);

        int margin = getResources()
                .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        if (isReverse) {
            ((LinearLayout.LayoutParams) mHeaderView.getLayoutParams()).bottomMargin = margin;
        } else {
            ((LinearLayout.LayoutParams) mHeaderView.getLayoutParams()).topMargin = margin;
        }
        // The header is stretched to the container width, on top of the margin applied above.
        mHeaderView.getLayoutParams().width = getContainerWidth();
    }

    public final void initAddonHeaderActionViews() {
        if (mAddonHeaderView == null) {
            Logger.err("PopupContainerWithArrow ", "initAddonHeaderActionViews, mAddonHeaderView is null");
            return;
        }
        ShortcutInfo shortcutInfo = null;
        // A plain icon takes priority. A short card folder is used only when there is no original
        // icon. Any other case ends at the null check below.
        if (mOriginalIcon != null) {
            shortcutInfo = mOriginalIcon.getInfo();
        } else if (CardFolderUtils.isShortCard(mOriginalFolderIcon)) {
            Optional<ItemInfo> itemInfoOptional = CardFolderUtils
                    .getItemInfoForViewPopupContainer(mOriginalFolderIcon);
            if (!itemInfoOptional.isPresent()) {
                return;
            }
            ItemInfo itemInfo = itemInfoOptional.get();
            // A non-shortcut item returns silently. Only a missing shortcut is logged.
            if (!(itemInfo instanceof ShortcutInfo)) {
                return;
            }
            shortcutInfo = (ShortcutInfo) itemInfo;
        }
        if (shortcutInfo == null) {
            Logger.err("PopupContainerWithArrow ", "initAddonHeaderActionViews, shortcutInfo is null");
            return;
        }
        mAddonHeaderView.bindShortcut(shortcutInfo);
        mAddonHeaderView.addDropActionView(10);
    }

    public final void initDropActionViews() {
        ShortcutInfo shortcutInfo;
        if (mOriginalIcon != null) {
            shortcutInfo = mOriginalIcon.getInfo();
            mHeaderView.bindShortcut(shortcutInfo);
            // Productivity dock-recent icons get only action 9, with the count forced to 1. All
            // the flag-driven actions below are skipped.
            if (Settings.isProductivityShowMoreEnable()
                    && mOriginalIcon.isDockRecent()) {
                mHeaderView.setSingleView(true);
                sHeaderItemCount = 1;
                mHeaderView.addDropActionView(9);
                return;
            }
        } else if (CardFolderUtils.isShortCard(mOriginalFolderIcon)) {
            FolderInfo folderInfo = mOriginalFolderIcon.getFolderInfo();
            if (folderInfo == null) {
                return;
            }
            List<ShortcutInfo> shortcutInfos = folderInfo.getShortcutInfoList();
            // If the card folder has no shortcuts, the header is left unbound. The flag-driven
            // actions below are still added.
            if (!CollectionUtil.isListEmpty(shortcutInfos)) {
                shortcutInfo = shortcutInfos.get(0);
                mHeaderView.bindShortcut(shortcutInfo);
                Optional<BubbleTextView> firstBubble = CardFolderUtils
                        .getFirstBubbleTextViewInCardFolder((CardFolder) mOriginalFolderIcon);
                if (firstBubble.isPresent() && firstBubble.get().isDockRecent()
                        && Settings.isProductivityShowMoreEnable()) {
                    mHeaderView.setSingleView(true);
                    sHeaderItemCount = 1;
                    mHeaderView.addDropActionView(9);
                    return;
                }
            }
        } else {
            // Neither a plain icon nor a short card folder: no actions are added.
            return;
        }
        if (sIsShareable) {
            mHeaderView.addDropActionView(0);
        }
        if (sIsNeedShowDetails) {
            mHeaderView.addDropActionView(30);
        }
        // Uninstall and remove are exclusive, and uninstall wins when both flags are set. Clone
        // and cloned work the same way below.
        if (sIsUninstallable) {
            mHeaderView.addDropActionView(1);
        } else if (sIsRemovable) {
            mHeaderView.addDropActionView(2);
        }

        if (sIsCloneable) {
            mHeaderView.addDropActionView(3);
        } else if (sIsCloned) {
            mHeaderView.addDropActionView(4);
        }

        if (sIsMultipleChoice) {
            mHeaderView.addDropActionView(5);
        }
        if (sIsDropScreenSupported) {
            mHeaderView.addDropActionView(6);
        }
    }

    public final void initDropActionViewsForFolderIcon() {
        if (mOriginalFolderIcon != null) {
            Object object = mOriginalFolderIcon.getTag();
            if (object instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) object;
                mHeaderView.bindFolder(folderInfo);
            }
            // Action 8 depends only on the flag, not on whether the tag was a FolderInfo.
            if (sIsFolderIconRemovable) {
                mHeaderView.addDropActionView(8);
            }
        }
    }

    /**
     * Does nothing unless the view's tag is a FolderInfo.
     */
    public final void initDropActionViewsForCardFolderIcon(View view) {
        if (view == null) {
            return;
        }
        Object object = view.getTag();
        if (!(object instanceof FolderInfo)) {
            return;
        }
        FolderInfo folderInfo = (FolderInfo) object;
        Features.getInstance();
        if (Features.isSupportCardFolder()) {
            // On a card-folder build, item type 10 gets action 15. Other folders get action 16,
            // except app id "100" on oversea builds, which gets neither.
            if (folderInfo.getItemType() == 10) {
                mHeaderView.addDropActionView(15);
            } else {
                String appId = folderInfo.getAppId();
                if (appId != null && appId.equals("100")
                        && VersionUtil.isOversea()) {
                    Logger.info("PopupContainerWithArrow ", "CloudFolder overSea");
                } else {
                    mHeaderView.addDropActionView(16);
                }
            }
        } else {
            Logger.info("PopupContainerWithArrow ", "not support CARD_FOLDER");
        }

        // Added for every FolderInfo, whether or not card folders are supported.
        mHeaderView.addDropActionView(17);
        if (!VersionUtil.isOversea() && (folderInfo instanceof ContinuityFolderInfo
                || folderInfo instanceof CloudFolderInfo)
                && checkHifolderEnabled()) {
            mHeaderView.addDropActionView(22);
        }
        // The folder is bound after all its actions have been added.
        mHeaderView.bindFolder(folderInfo);
    }

    public final boolean checkHifolderEnabled() {
        // Returns false when there is no active application instance.
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return false;
        }
        return PackageManagerHelper
                .checkApkEnabled(context.getPackageManager(), "com.hihonor.popularapps");
    }

    public final void addDummyViews(PopupPopulator.Item[] items) {
        int spacing = getResources()
                .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        int width = getContainerWidth();
        LayoutInflater inflater = mLauncher.getLayoutInflater();

        int length = items.length;
        PopupPopulator.Item[] children = items;
        for (int i = 0; i < length; i++) {
            PopupPopulator.Item item = children[i];

            PopupPopulator.Item nextItem = null;
            if (i < length - 1) {
                nextItem = children[i + 1];
            }
            View view = inflater.inflate(item.getLayoutId(), this, false);
            ((LinearLayout.LayoutParams) view.getLayoutParams()).width = width;

            if (item == PopupPopulator.Item.NOTIFICATION) {
                mNotificationItemView = (NotificationItemView) view;
            }
            // '^' binds tighter than '||', so this reads as (shortcut-ness differs) || (kind
            // differs). The final item has no next item, so it is never marked. Example: for kinds
            // A, A, B, only index 1 is last of its kind. Index 0 is followed by the same kind, and
            // index 2 is the end.
            boolean isLastOfItsKind = (nextItem != null &&
                    (item.getIsShortcut() ^ nextItem.getIsShortcut() || !item.equals(nextItem)));
            if (item.getIsShortcut()) {
                // One group is created lazily and reused. Every shortcut row goes into it, even
                // when other items come between them, so the group sits where the first shortcut
                // appeared.
                if (mShortcutsItemView == null) {
                    mShortcutsItemView = (ShortcutsItemView) inflater.inflate(
                            2131493358, this, false);
                    addView(mShortcutsItemView);
                }
                mShortcutsItemView.addShortcutView(view, item);
                if (isLastOfItsKind) {
                    ((LinearLayout.LayoutParams) mShortcutsItemView.getLayoutParams()).bottomMargin = spacing;
                }
            } else {
                // MORE_CARD builds its own row and group in showMoreCardView. The view inflated
                // above for it is not added.
                if (item == PopupPopulator.Item.MORE_CARD) {
                    showMoreCardView(isLastOfItsKind, width);
                } else {
                    addView(view);
                    if (isLastOfItsKind) {
                        ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin = spacing;
                    }
                }
            }
        }
    }

    /**
     * Returns without adding anything in three cases: card stacks are unsupported, there is no
     * source icon, or the package has no swipe card.
     */
    public final void showMoreCardView(boolean isLastOfItsKind, int containerWidth) {
        Features.getInstance();
        if (!Features.isSupportCardStack()) {
            return;
        }
        if (mOriginalIcon == null && mOriginalFolderIcon == null) {
            return;
        }

        Object tag = null;
        // The tag comes from the plain icon when it carries an ItemInfo. Otherwise it is the first
        // shortcut of a short card folder.
        if (mOriginalIcon != null && mOriginalIcon.getTag() instanceof ItemInfo) {
            tag = mOriginalIcon.getTag();
        } else if (CardFolderUtils.isShortCard(mOriginalFolderIcon)) {
            FolderInfo folderInfo = mOriginalFolderIcon.getFolderInfo();
            if (folderInfo == null) {
                return;
            }
            List<ShortcutInfo> shortcutInfos = folderInfo.getShortcutInfoList();
            if (CollectionUtil.isListEmpty(shortcutInfos)) {
                return;
            }
            tag = shortcutInfos.get(0);
        }
        if (tag == null) {
            return;
        }

        ISwipeCardMgr iSwipeCardMgr = CardstyleHolders.getSwipeCardMgr();
        final String pkgName = ((ItemInfo)tag).getTargetComponent().getPackageName();
        if (!iSwipeCardMgr.hasSwipeCard(pkgName)) {
            Logger.info("PopupContainerWithArrow ", "not support");
            return;
        }
        final ItemInfo info = (ItemInfo)tag;
        if (mOriginalIcon != null) {
            CardReporterData.getInstance().reportAppIcon(mOriginalIcon);
        }
        View inflatedView = View.inflate(mLauncher, 2131492956, null);
        final DeepShortcutView shortcutView = (DeepShortcutView) inflatedView.findViewById(2131296653);
        CharSequence appName = getMoreCardTitle(pkgName);
        String title = null;
        if (mLauncher.getResources() != null) {
            title = mLauncher.getResources().getString(2131821314, appName);
        }
        mShortcutView = shortcutView;
        mCardTitle = title;
        shortcutView.setBubbleText(title);
        shortcutView.setIcon(2131230885);
        int shortcutHeight = mLauncher.getResources().getDimensionPixelSize(2131165461);
        // The row is sized to the container width and the shortcut height resource. The icon is
        // made square.
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(containerWidth, shortcutHeight);
        FrameLayout.LayoutParams tempLp =
                (FrameLayout.LayoutParams) shortcutView.getIconView().getLayoutParams();
        tempLp.height = tempLp.width = mLauncher.getResources().getDimensionPixelSize(2131165453);
        tempLp.setMarginStart(getResources().getDimensionPixelSize(2131165459));
        shortcutView.getIconView().setLayoutParams(tempLp);

        // The blur view is tagged before close(false) runs, and the same blur view is later passed
        // to show(). Launched from a card folder, mOriginalIcon is null, so the icon param is
        // null.
        final View.OnClickListener onClickListener = view -> {
            mBlurView.setTag("blur_not_dismiss");
            close(false);
            CardReporterData.getInstance().reportPackClassOrgin(info, 3, 4021);
            AppInfoExt appinfo = new AppInfoExt(false);
            appinfo.setPackageName(pkgName);
            appinfo.setIntent(info.getIntent());
            CardstyleHolders.getCardWidgetCustomizeManager().setPreviewData(new WidgetCardPreviewData(appinfo));
            CardstyleHolders.getCardWidgetCustomizeManager().setFromTools(false);
            Map<String, Object> params = new HashMap<>();
            params.put("card_from_key",
                    CardPreviewHelper.OriginCard.FROM_DESK_SHORTCUT);
            params.put("card_app_icon_key",
                    mOriginalIcon);
            CardstyleHolders.getCardWidgetCustomizeManager().show("fragment_card_show_key", params,
                    mBlurView);
        };
        shortcutView.setOnClickListener(onClickListener);

        // A new group is made for each call, separate from mShortcutsItemView. The spacing below
        // it applies only when it is the last of its kind.
        ShortcutsItemView shortcutsItemView = (ShortcutsItemView) mLauncher
                .getLayoutInflater().inflate(2131493358, this,
                        false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shortcutsItemView.getLayoutParams();
        if (isLastOfItsKind) {
            layoutParams.bottomMargin = mLauncher.getResources()
                    .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        }
        shortcutView.setLayoutParams(lp);
        shortcutsItemView.addShortcutView(shortcutView, PopupPopulator.Item.MORE_CARD);
        addView(shortcutsItemView);
    }

}
