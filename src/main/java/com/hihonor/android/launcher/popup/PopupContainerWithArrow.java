package com.hihonor.android.launcher.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MultiWindowAppController;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.swipecard.ISwipeCardMgr;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.notification.NotificationItemView;
import com.hihonor.android.launcher.notification.NotificationKeyData;
import com.hihonor.android.launcher.notification.NotificationListener;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.shortcuts.DeepShortcutView;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.DropActionHelper;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.yoyo.model.YOYOShortCutItemInfo;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * A container for shortcuts to deep links and notifications associated with an item
 * in the Launcher.
 */
@TargetApi(Build.VERSION_CODES.N)
@PluginDependClass
public class PopupContainerWithArrow extends AbstractFloatingView implements DragSource,
        DragController.DragListener {
    /**
     * Read once when the class loads. It is fully opaque with lightweight blur and 0.9 otherwise.
     * setVisibilityAndAlpha applies it before the popup is populated.
     */
    public static final float CONTAINER_FINAL_ALPHA = LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()
            ? 1.0f : 0.9f;

    public final Launcher mLauncher;
    public final int mStartDragThreshold;

    public final boolean mIsRtl;

    public boolean mIsAboveIcon;
    public boolean mIsLeftAligned;
    public boolean mIsTopAligned;
    public boolean mIsNextToIcon;
    public boolean mIsBottomAligned;
    public boolean mIsDeferContainerRemoval;
    public boolean mRecyclerViewScrollable;
    public boolean mIsNeedShrink;
    public boolean mIsShrinkAbove;

    public static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator() {
        @Override
        public float getInterpolation(float input) {
            float t = input - 1.0f;
            // With t = input - 1 this is t²(1.15t⁵ + 0.15) + 1, so input 0 gives 0 and input 1
            // gives 1. At input 0.5 it gives about 1.029, so the value passes 1 and then settles
            // back.
            return t * t * (1.15f * t * t * t * t * t + 0.15f) + 1.0f;
        }
    };
    /**
     * Both curves are loaded once when the class initialises, using whatever launcher
     * Launcher.getLauncher() returns at that moment.
     */
    public static final Interpolator FRICTION_CURVE_INTERPOLATOR = AnimationUtils.loadInterpolator(Launcher.getLauncher(),
            com.android.systemui.plugins.R.interpolator.hwfriction_curve_interpolator_21);
    public static final Interpolator SHARP_CURVE_INTERPOLATOR = AnimationUtils.loadInterpolator(Launcher.getLauncher(),
            com.android.systemui.plugins.R.interpolator.hwsharp_curve_interpolator);

    public static Animator sOpenCloseAnimator;
    public static PopupContainerWithArrow container_SC = null;

    public HnIndicatorCardSetView mOriginalCardSet;
    public BubbleTextView mOriginalIcon;
    public FolderIcon mOriginalFolderIcon;
    public LauncherAppWidgetHostView mOriginalWidget;
    public NotificationItemView mNotificationItemView;
    public View mBlurView;
    public int mMaxItemWidth;
    public int mWidth;

    public PopupContainerHeader mAddonFooterView;
    public PopupContainerHeader mAddonHeaderView;
    public PopupContainerHeader mHeaderView;
    public PopupContainerHeader mPopupContainerHeader;
    public HwRecyclerView mRecyclerView;
    public AnimatorSet mReduceHeightAnimatorSet;
    public Bitmap mShortcutCardBackgroundBitmap;

    public static int sTransYyAnimDistance = 0;
    public static boolean sIsClickMenuOpenManualStack = false;
    public AppCardRootView sTransYyView;
    public static PopupContainerWithArrow sManualStackGroupMenuContainer = null;
    public ManualStackGroup mOriginalManualStackGroup;
    public List<YOYOShortCutItemInfo> deepShortCutItemInfos = null;

    public String mCardTitle;
    public View mFirstPopupView;
    public View mShortCutWidgetIcon;

    public enum Source {
        FROM_DESK_CARD,
        FROM_DESK_STACK,
        FROM_DESK_WIDGET,
        FROM_DESK_APP,
    }

    public Source mSourceType;

    public ShortcutsItemView mShortcutsItemView;
    public DeepShortcutView mShortcutView;
    public SetShortcutPopupContainer mSetShortcutPopupContainer;
    public DeepShortcutView mSetShortcutView;
    public long mLastClickSetShortcutViewTimestamp;
    public static boolean mIsOpenAnimator = false;

    public static boolean sIsShareable = false;
    public static boolean sIsUninstallable = false;
    public static boolean sIsCloneable = false;
    public static boolean sIsCloned = false;
    public static boolean sIsNeedShowDetails = false;
    public static boolean sIsMultipleChoice = false;
    public static boolean sIsDropScreenSupported = false;
    public static int sHeaderItemCount = 0;

    public static boolean sIsFolderIconRemovable = false;
    public static boolean sIsCardStackEditable = false;
    public static boolean sIsCardStackRemovable = false;
    public static boolean sIsCardStackSettable = false;

    public static boolean sIsRemovable = false;
    public static Boolean sIsPadButtonSecondaryClicked = Boolean.FALSE;
    public static Boolean sIsPadRecentItemLongClicked = Boolean.FALSE;

    public final Rect mTempRect = new Rect();
    public PointF mInterceptTouchDown = new PointF();

    public boolean mIsEmptyMenu = false;
    public boolean mShortcutsScrollable = false;
    public List<View> mItemViewList = new ArrayList<>();
    public boolean mIsCanAligned = true;
    public boolean mIsNextToIconNeedShrink = false;

    public PopupContainerWithArrow(Context context) {
        this(context, null, 0);
    }

    public PopupContainerWithArrow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupContainerWithArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
        mStartDragThreshold = getResources().getDimensionPixelSize(
                com.android.systemui.plugins.R.dimen.hnlauncher_dd_horizontal_transition_size);
        mIsRtl = RtlUtil.isRtl(getResources());
        // The screenshot is taken only when blur is not cut on this device.
        if (!LowPerfAnimationHelper.isCutBlurEffect()) {
            PopupBlurBgHelper.saveAScreenshot(context);
        }
    }

    public static List<String> getShortcutIds(PopupDataProvider popupDataProvider, ItemInfo itemInfo) {
        // Items that do not support shortcuts get an empty list, not null. Callers such as
        // dealOucKey must copy it rather than add to it.
        return DeepShortcutManager.supportsShortcuts(itemInfo)
                ? popupDataProvider.getShortcutIdsForItem(itemInfo)
                : Collections.emptyList();
    }

    public static List<NotificationKeyData> getNotificationKeys(PopupDataProvider popupDataProvider,
            ItemInfo itemInfo) {
        return DeepShortcutManager.supportsShortcuts(itemInfo)
                ? popupDataProvider.getNotificationKeysForItem(itemInfo)
                : Collections.emptyList();
    }

    public void removeBlurView() {
        // This does nothing unless the view and the drag layer both exist. Clearing the field
        // makes a second call a no-op.
        if (null != mBlurView && null != mLauncher && null != mLauncher.getDragLayer()) {
            mLauncher.getDragLayer().removeView(mBlurView);
            mBlurView = null;
        }
    }

    public ShortcutsItemView getShortcutsItemView() {
        return mShortcutsItemView;
    }

    public static PopupContainerWithArrow showForIcon(View icon) {
        // Only plain icons and short card folders get this popup. Every other view returns null.
        if (!(icon instanceof BubbleTextView) && !CardFolderUtils.isShortCard(icon)) {
            return null;
        }
        Launcher launcher = Launcher.getLauncher(icon.getContext());
        // Only one popup is allowed at a time. The icon gives up focus so the second long press
        // leaves no focus highlight.
        if (PopupContainerWithArrow.isShowing(launcher)) {
            icon.clearFocus();
            return null;
        }
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.warn("PopupContainerWithArrow ", "is in split screen state. not show for icon");
            return null;
        }
        // Any running open or close animation is cancelled before the edit mode check. This
        // happens even when the method then returns null.
        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }
        Optional<ItemInfo> optional = CardFolderUtils.getItemInfoForViewPopupContainer(icon);
        if (!optional.isPresent()) {
            return null;
        }
        ItemInfo itemInfo = optional.get();

        // Get the list of shortcuts
        PopupDataProvider popupDataProvider = launcher.getPopupDataProvider();
        List<String> shortcutIds = getShortcutIds(popupDataProvider, itemInfo);
        List<NotificationKeyData> notificationKeys = getNotificationKeys(popupDataProvider,
                itemInfo);
        // This may append the settings update notification, so it must run after the regular
        // notification keys are fetched.
        notificationKeys = dealOucKey(notificationKeys, itemInfo);
        // This call also refreshes the static header flags and sHeaderItemCount, which the
        // container reads when it is populated.
        boolean isShowHeader = isShowHeaderForShortcutInfo(itemInfo, icon);

        if (itemInfo instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
            // While a low frequency app is downloading, no popup is shown at all, even if it has
            // shortcuts.
            if ((LowFrequencyAppManager.getInstance().isDownloading(launcher.getApplicationContext(), shortcutInfo))) {
                Logger.info("PopupContainerWithArrow showForIcon: low frequency app is downloading, so popup nothing");
                return null;
            }
        }

        boolean hasSwipeCard = false;
        // Swipe cards are checked only for launcher types 1 and 4. Type 1 counts only item type 0
        // as an app. Type 4 also accepts item type 1.
        if (Settings.getLauncherType() == 1
                || Settings.getLauncherType() == 4) {
            ISwipeCardMgr cardMgr = CardstyleHolders.getSwipeCardMgr();

            if (itemInfo.getTargetComponent() != null) {
                boolean isAppItem = false;
                if (Settings.getLauncherType() == 1) {
                    if (itemInfo.mItemType == 0) {
                        isAppItem = true;
                    }
                } else if (itemInfo.mItemType == 1
                        || itemInfo.mItemType == 0) {
                    isAppItem = true;
                }

                if (isAppItem) {
                    hasSwipeCard = cardMgr.hasSwipeCard(itemInfo.getTargetComponent().getPackageName());
                }
            }
        }

        Logger.info("PopupContainerWithArrow ",
                " isShowHeader = " + isShowHeader + " hasSwipeCard = " + hasSwipeCard);

        boolean isShowMultiHeader = MultiWindowAppController.isShowMultiWindowHeader(itemInfo);
        // A popup is built only if at least one section has content. Otherwise the caller receives
        // null.
        if (shortcutIds.isEmpty() && notificationKeys.isEmpty() && !isShowHeader
                && !isShowMultiHeader && !hasSwipeCard) {
            return null;
        }

        // The container is inflated without attaching to the drag layer. It stays invisible until
        // populateAndShow has laid it out.
        PopupContainerWithArrow container = (PopupContainerWithArrow) launcher.getLayoutInflater()
                .inflate(com.android.systemui.plugins.R.layout.hnlauncher_longpress_shortcuts,
                        launcher.getDragLayer(), false);
        container.setVisibilityAndAlpha(container);
        container.populateAndShow(icon, shortcutIds, notificationKeys,
                isShowHeader, isShowMultiHeader, hasSwipeCard);
        return container;
    }

    public static boolean isShowHeaderForShortcutInfo(ItemInfo itemInfo, View icon) {
        // For non-shortcut items the static header flags are left as they were.
        if (!(itemInfo instanceof  ShortcutInfo)) {
            return false;
        }
        initConditionsForHeader((ShortcutInfo)itemInfo);
        boolean isShowHeader = sHeaderItemCount > 0;
        // A short card uses its first icon for the dock check. A card with no icon returns false
        // even when header actions exist.
        if (CardFolderUtils.isShortCard(icon)) {
             Optional<BubbleTextView> optional = CardFolderUtils
                     .getFirstBubbleTextViewInCardFolder((CardFolder)icon);
             if (!optional.isPresent()) {
                 return false;
             }
             BubbleTextView bubbleTextView = optional.get();
             // A recent dock item always shows the header when the productivity dock is enabled,
             // even with zero header actions.
             if (Settings.isProductivityDockEnable() && bubbleTextView.isDockRecent()) {
                 isShowHeader = true;
             }
        } else if (icon instanceof BubbleTextView) {
            if (Settings.isProductivityDockEnable() && ((BubbleTextView)icon).isDockRecent()) {
                isShowHeader = true;
            }
        } else {
            Logger.warn("PopupContainerWithArrow ", "isShowHeaderForShortcutInfo, view = " + icon);
        }
        return isShowHeader;
    }

    // For the settings app, appends the OUC update notification to the notification keys
    public static List<NotificationKeyData> dealOucKey(
            List<NotificationKeyData> notificationKeys, ItemInfo itemInfo) {
        // The input list is never changed. A match returns a copy with one extra key, and every
        // other path returns the same list.
        if (null == itemInfo || !Settings.getBadgeState()) {
            return notificationKeys;
        }
        Intent intent = itemInfo.getIntent();
        if (null == intent) {
            return notificationKeys;
        }
        ComponentName componentName = intent.getComponent();
        if (null == componentName) {
            return notificationKeys;
        }
        if (!TextUtils.equals(componentName.getPackageName(), "com.android.settings")) {
            return notificationKeys;
        }
        NotificationListener notificationListener = NotificationListener.getInstance();
        if (!notificationListener.isConnected()) {
            return notificationKeys;
        }
        StatusBarNotification[] ns = null;
        // A failure to read active notifications is logged and treated as having no notifications.
        try {
            ns = NotificationListener.getInstance().getActiveNotifications();
        }  catch (Exception e) {
            Logger.warn("PopupContainerWithArrow ", "dealOucKey occure exception");
        }
        if (ns == null || ns.length == 0) {
            return notificationKeys;
        }
        // Only the first update notification found is added.
        for (StatusBarNotification sbn : ns) {
            if (NotificationListener.getInstance().isOucUpdate(sbn)) {
                List<NotificationKeyData> tmp = new ArrayList<>();
                tmp.addAll(notificationKeys);
                tmp.add(NotificationKeyData.fromNotification(sbn));
                return tmp;
            }
        }
        return notificationKeys;
    }

    private void setVisibilityAndAlpha(PopupContainerWithArrow container) {
        // The container is hidden here so it does not draw before it is positioned.
        container.setVisibility(View.INVISIBLE);
        container.setAlpha(CONTAINER_FINAL_ALPHA);
    }

    public void addBlurViewToDragLayer() {
        Drawable drawable = null;
        if (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
            drawable = Utilities.getBlackMaskDrawable(mLauncher.getApplicationContext());
        } else {
            drawable = PopupBlurBgHelper.getBlurWithScaledIcon();
        }

        mBlurView = new View(mLauncher.getApplicationContext());
        mBlurView.setId(com.android.systemui.plugins.R.id.hihonor_blurview);
        // In lightweight blur mode, SetShortcutPopupContainer gets no backdrop drawable. The view
        // is still added so it can block input.
        if (!LowPerfAnimationHelper.isLightWeightBlurEffectEnabled() || !(this instanceof SetShortcutPopupContainer)) {
            mBlurView.setBackground(drawable);
        }
        mLauncher.getDragLayer().addView(mBlurView);
        // The view is sized to the drag layer, not the screen. The log records both sizes so any
        // mismatch is visible.
        mBlurView.getLayoutParams().width = mLauncher.getDragLayer().getWidth();
        mBlurView.getLayoutParams().height = mLauncher.getDragLayer().getHeight();
        Point point = LayoutUtil.getScreenSize(mLauncher, false, true);
        Logger.info("PopupContainerWithArrow ",
                "addBlurViewToDragLayer dragLayerWidth: " + mLauncher.getDragLayer().getWidth()
                + ", screenX: " + point.x + ", dragLayerHeight: "
                + mLauncher.getDragLayer().getHeight() + ", screenY: " + point.y);
        // This consumes every generic motion event, such as hover or mouse scroll, so it never
        // reaches views under the popup.
        mBlurView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        TalkBackUtils.setDragLayerNoAccessibility(this);
    }

    public static PopupContainerWithArrow showForEmptyContinuityFolder(FolderIcon icon) {
        if (icon == null) {
            return null;
        }
        // Unlike showForIcon, split screen is checked before the already-showing check here.
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.warn("PopupContainerWithArrow ", "is in split screen state. not show for folder icon");
            return null;
        }
        Launcher launcher = Launcher.getLauncher(icon.getContext());
        if (PopupContainerWithArrow.isShowing(launcher)) {
            icon.clearFocus();
            return null;
        }

        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }

        Object tag = icon.getTag();
        ItemInfo itemInfo = (ItemInfo) tag;
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }

        boolean isShowHeader = false;
        // A header is shown only when the tag is a FolderInfo. It contains just the remove action,
        // if that applies.
        if (itemInfo instanceof FolderInfo) {
            FolderInfo folderInfo = (FolderInfo) itemInfo;
            initConditionsForHeader(folderInfo);
            isShowHeader = sHeaderItemCount > 0;
        }

        PopupContainerWithArrow container = (PopupContainerWithArrow) launcher.getLayoutInflater()
                .inflate(com.android.systemui.plugins.R.layout.hnlauncher_longpress_shortcuts,
                        launcher.getDragLayer(), false);
        container.setVisibilityAndAlpha(container);
        container.populateAndShowForFolderIcon(icon, isShowHeader);
        return container;
    }

    public static PopupContainerWithArrow showForFolderIcon(Launcher launcher, FolderIcon icon) {
        if (icon == null) {
            return null;
        }

        if (PopupContainerWithArrow.isShowing(launcher)) {
            icon.clearFocus();
            return null;
        }

        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.warn("PopupContainerWithArrow ", "is in split screen state. not show for card folder");
            return null;
        }

        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }

        // A short card folder takes the icon path, which runs the same guards again.
        if (CardFolderUtils.isShortCard(icon)) {
            return showForIcon(icon);
        }

        // Card folders always use two header items, and sHeaderItemCount is overwritten without
        // refreshing any flags.
        sHeaderItemCount = 2;
        PopupContainerWithArrow container = (PopupContainerWithArrow) launcher.getLayoutInflater()
                .inflate(com.android.systemui.plugins.R.layout.hnlauncher_longpress_shortcuts,
                        launcher.getDragLayer(), false);
        container.setVisibilityAndAlpha(container);
        container.populateAndShowForCardFolderIcon(icon, true);
        return container;
    }


    public static void initConditionsForHeader(ShortcutInfo info) {
        sIsShareable = DropActionHelper.isShareable(info);
        // When the home screen is locked, uninstall and remove are always turned off. The other
        // actions still follow the item.
        sIsUninstallable = Settings.isHomeLock() ? false
                : DropActionHelper.isUninstallable(info);
        sIsRemovable = Settings.isHomeLock() ? false
                : DropActionHelper.isRemovable(info);
        sIsCloneable = DropActionHelper.isCloneable(info);
        sIsCloned = DropActionHelper.isCloned(info);
        sIsNeedShowDetails = DropActionHelper.isNeedShowDetails(info);
        sIsMultipleChoice = DropActionHelper.isMultipleChoice(info);
        sIsDropScreenSupported = DropActionHelper.isDropScreenSupported(info);
        sHeaderItemCount = getHeaderViewItems();
    }

    public static void initConditionsForHeader(FolderInfo info) {
        // Only continuity and cloud folders can be removed from the menu, and never while the home
        // screen is locked.
        sIsFolderIconRemovable = !Settings.isHomeLock()
                && (ContinuityFolderManager.isContinuityFolderId(info.getAppId())
                        || CloudFolderManager.isCloudFolderId(info.getAppId()));
        sHeaderItemCount = getHeaderViewItemsForFolderIcon();
    }

    /**
     * Counts header slots. Uninstall and remove share one slot, and clone and cloned share one, so
     * the count ranges from 0 to 6. For example, shareable plus removable plus cloned gives 3.
     */
    private static int getHeaderViewItems() {
        int num = 0;
        // The shared static count is reset before recounting, so the last call from any popup
        // wins.
        sHeaderItemCount = 0;
        if (sIsShareable) num++;
        if (sIsNeedShowDetails) num++;
        if (sIsUninstallable || sIsRemovable) num++;
        if (sIsCloneable || sIsCloned) num++;
        if (sIsMultipleChoice) num++;
        if (sIsDropScreenSupported) num++;
        sHeaderItemCount = num;
        return sHeaderItemCount;
    }

    /**
     * The result is 0 or 1, depending only on whether the folder is removable.
     */
    private static int getHeaderViewItemsForFolderIcon() {
        int num = 0;
        sHeaderItemCount = 0;
        if (sIsFolderIconRemovable) num++;
        sHeaderItemCount = num;
        return sHeaderItemCount;
    }
}
