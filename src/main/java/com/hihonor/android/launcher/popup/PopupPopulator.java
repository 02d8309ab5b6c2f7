/*
 * Decides which rows a launcher popup shows and fills them with data. getItemsToPopulate and
 * reverseItems build the ordered list of Item slots. sortAndFilterShortcuts trims an app's
 * shortcuts to at most five and limits how many dynamic ones can be swapped in.
 * createUpdateRunnable builds a task that loads notifications and shortcut icons, then posts
 * UpdateNotificationChild and UpdateShortcutChild to a UI handler, so views change only through
 * that handler. Notifications are ordered in place by an insertion sort in
 * updateStatusBarNotification, which uses checkNeedUpadate as its comparison.
 */
package com.hihonor.android.launcher.popup;

import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.graphics.LauncherIcons;
import com.hihonor.android.launcher.notification.NotificationInfo;
import com.hihonor.android.launcher.notification.NotificationItemView;
import com.hihonor.android.launcher.notification.NotificationKeyData;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.shortcuts.DeepShortcutView;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.yoyo.dialog.YOYOPopupContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Contains the logic for populating the different children of a {@link PopupContainerWithArrow}.
 */
public class PopupPopulator {
    /**
     * The different types of popup items and their layouts.
     */
    public enum Item {
        /**
         * MORE_CARD uses the same layout as a system shortcut but is flagged as not a shortcut;
         * getItemsToPopulate only ever puts it in the last slot.
         */
        MORE_CARD(R.layout.system_shortcut, false),
        SHORTCUT(R.layout.system_shortcut, true),
        NOTIFICATION(R.layout.notification_container, false);

        private final int layoutId;
        private final boolean isShortcut;

        Item(int layoutId, boolean isShortcut) {
            this.layoutId = layoutId;
            this.isShortcut = isShortcut;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public boolean getIsShortcut() {
            return isShortcut;
        }
    }

    /**
     * Limits how many dynamic shortcuts sortAndFilterShortcuts may swap in once five shortcuts are
     * already kept.
     */
    @VisibleForTesting
    static final int NUM_DYNAMIC = 2;

    /**
     * Manifest-declared shortcuts sort before all others whatever their rank; within the same
     * group, lower rank comes first.
     */
    public static final Comparator<ShortcutInfoCompat> SHORTCUT_RANK_COMPARATOR = new Comparator<ShortcutInfoCompat>() {
        @Override
        public int compare(ShortcutInfoCompat a, ShortcutInfoCompat b) {
            if (a.isDeclaredInManifest() && !b.isDeclaredInManifest()) {
                return -1;
            }
            if (!a.isDeclaredInManifest() && b.isDeclaredInManifest()) {
                return 1;
            }
            return Integer.compare(a.getRank(), b.getRank());
        }
    };

    @NonNull
    public static Item[] getItemsToPopulate(@NonNull List<String> systemShortcuts,
                                            @NonNull List<NotificationKeyData> notificationKeys,
                                            BubbleTextView bubbleTextView) {
        // Delegates with isUninstallable false, so this overload never yields a MORE_CARD slot.
        return getItemsToPopulate(systemShortcuts, notificationKeys, bubbleTextView, false);
    }

    @NonNull
    public static Item[] getItemsToPopulate(@NonNull List<String> systemShortcuts,
                                            @NonNull List<NotificationKeyData> notificationKeys,
                                            View bubbleTextView,
                                            boolean isUninstallable) {
        boolean hasNotifications = notificationKeys.size() > 0;

        int systemShortcutsCount = systemShortcuts.size();

        // When any notification is present, at most two system shortcut slots are kept, which
        // leaves room for the notification row.
        if (hasNotifications && systemShortcutsCount > 2) {
            systemShortcutsCount = 2;
        }

        // Example: four system shortcuts, one notification key and an uninstallable app give 2 + 1
        // + 1 = 4 slots, laid out below as NOTIFICATION, SHORTCUT, SHORTCUT, MORE_CARD.
        int countToPopulate = systemShortcutsCount + (hasNotifications ? 1 : 0) + (isUninstallable ? 1 : 0);
        // 对于超出最大数量（5个）的部分，不显示
        if (countToPopulate > 5) {
            countToPopulate = 5;
        }
        // Every slot starts as SHORTCUT and the special kinds overwrite the ends. When both a
        // notification and MORE_CARD apply, the count is at least two, so they never share a slot.
        // With nothing to show, the array is empty and both branches are skipped.
        Item[] itemsToPopulate = new Item[countToPopulate];
        for (int i = 0; i < countToPopulate; i++) {
            itemsToPopulate[i] = Item.SHORTCUT;
        }
        if (hasNotifications) {
            itemsToPopulate[0] = Item.NOTIFICATION;
        }

        if (isUninstallable) {
            // Example: six shortcuts, no notifications and an uninstallable app give 7 slots,
            // capped to 5. The result is four SHORTCUT slots followed by MORE_CARD.
            itemsToPopulate[itemsToPopulate.length - 1] = Item.MORE_CARD;
        }
        return itemsToPopulate;
    }

    /**
     * 反向列表
     *
     * @return 新的反向列表
     */
    public static Item[] reverseItems(Item[] originalItems) {
        // A null input yields an empty array rather than null.
        if (originalItems == null) {
            return new Item[0];
        }
        int length = originalItems.length;
        Item[] reversedItems = new Item[length];
        for (int i = 0; i < length; i++) {
            // Index 0 takes the last element, so [NOTIFICATION, SHORTCUT, MORE_CARD] becomes
            // [MORE_CARD, SHORTCUT, NOTIFICATION].
            reversedItems[i] = originalItems[length - i - 1];
        }
        return reversedItems;
    }

    /**
     * 按规则给{@link ShortcutInfoCompat}进行排序和筛选
     *
     * @param shortcuts      该应用所有的shortcuts
     * @param excludedItemId 需要排除的id
     * @return 筛选之后的shortcut
     */
    public static List<ShortcutInfoCompat> sortAndFilterShortcuts(@NonNull List<ShortcutInfoCompat> shortcuts,
                                                                  @Nullable String excludedItemId) {
        // Only the first shortcut with a matching id is removed. It is removed from the caller's
        // own list, which must therefore support Iterator.remove.
        if (excludedItemId != null) {
            for (Iterator<ShortcutInfoCompat> i = shortcuts.iterator(); i.hasNext(); ) {
                if (i.next().getId().equals(excludedItemId)) {
                    i.remove();
                    break;
                }
            }
        }

        // The sort is also in place, so the caller's list ends up ordered even when a trimmed copy
        // is returned below.
        Collections.sort(shortcuts, SHORTCUT_RANK_COMPARATOR);

        if (shortcuts.size() <= 5) {
            // Five or fewer entries come back as the same list instance, with no dynamic limit
            // applied.
            return shortcuts;
        }

        // Only allow up to {@link NUM_DYNAMIC} dynamic shortcuts.
        List<ShortcutInfoCompat> orderedShortcuts = new ArrayList<>(5);
        // Counts the dynamic entries held in orderedShortcuts. All dynamic shortcuts among the
        // first five are kept; NUM_DYNAMIC only limits later swaps.
        int numDynamic = 0;
        for (ShortcutInfoCompat s : shortcuts) {
            int orderedShortcutsSize = orderedShortcuts.size();
            if (orderedShortcutsSize < 5) {
                orderedShortcuts.add(s);
                if (s.isDynamic()) {
                    numDynamic++;
                }
            } else if (s.isDynamic() && numDynamic < NUM_DYNAMIC) {
                // Example: a sorted list of four non-dynamic shortcuts M1-M4 followed by dynamic
                // D1-D3. The first five are M1-M4 and D1, so numDynamic is 1. D2 removes index
                // 5-2=3 (M4) and is appended, giving M1, M2, M3, D1, D2. D3 is skipped because
                // numDynamic is now 2. The removed index is the slot just in front of the dynamic
                // entries already at the tail.
                orderedShortcuts.remove(orderedShortcutsSize - (numDynamic + 1));
                orderedShortcuts.add(s);
                numDynamic++;
            }
        }
        return orderedShortcuts;
    }

    public static Runnable createUpdateRunnable(Launcher launcher, ItemInfo originalInfo, Handler uiHandler,
                                                PopupContainerWithArrow container, List<ShortcutInfoCompat> shortcuts,
                                                List<DeepShortcutView> shortcutViews,
                                                List<NotificationKeyData> notificationKeys,
                                                NotificationItemView notificationView) {
        // The returned task loads data and creates icons on whichever thread runs it, and sends
        // every view change to uiHandler.
        return new Runnable() {
            @Override
            public void run() {
                if (notificationView != null) {
                    // The returned list is reordered in place by updateStatusBarNotification, so
                    // it must be mutable.
                    List<StatusBarNotification> notifications = launcher.getPopupDataProvider()
                            .getStatusBarNotificationsForKeys(notificationKeys);
                    updateStatusBarNotification(notifications);
                    List<NotificationInfo> infos = new ArrayList<>(notifications.size());
                    for (int i = 0, size = notifications.size(); i < size; i++) {
                        StatusBarNotification notification = notifications.get(i);
                        infos.add(new NotificationInfo(launcher, notification));
                    }
                    // One NotificationInfo is built per notification, in sorted order, and the
                    // whole list is posted as a single runnable.
                    uiHandler.post(new UpdateNotificationChild(notificationView, infos, originalInfo));
                }
                // The title map on originalInfo is cleared on every run, before any shortcut
                // update is posted.
                originalInfo.getShortcutTitleMap().clear();
                Logger.info("PopupPopulator", "createUpdateRunnable shortcuts = "+shortcuts.size());
                int shortcutCount = shortcuts.size();
                int shortcutViewSize = shortcutViews.size();
                // Shortcuts and views are paired by index and the loop stops at the shorter list.
                // Extra shortcuts get no view, and extra views are left unchanged.
                for (int i = 0; i < shortcutCount && i < shortcutViewSize; i++) {
                    ShortcutInfoCompat detail = shortcuts.get(i);
                    ShortcutInfo si = ShortcutInfo.createDeepShortcut(detail);
                    si.setIcon(LauncherIcons.createShortcutIcon(detail, launcher, false));

                    DeepShortcutView deepShortcutView = shortcutViews.get(i);
                    // The shortcut text is given the card as its parent layout only when the
                    // container is a YOYOPopupContainer whose widget hosts an
                    // AbsRecommendHostView. This is done on the running thread, before the UI
                    // post.
                    if (container instanceof YOYOPopupContainer) {
                        AppCardRootView rootView = ((YOYOPopupContainer) container).getWidget();
                        if (rootView != null && (rootView.getAppCardView() instanceof AbsRecommendHostView)) {
                            AbsRecommendHostView cardView = (AbsRecommendHostView) rootView.getAppCardView();
                            deepShortcutView.getBubbleText().setParentLayout(cardView);
                        }
                    }
                    // Each shortcut gets its own posted runnable, so the handler fills the views
                    // in index order.
                    uiHandler.post(new UpdateShortcutChild(container, deepShortcutView, si, detail, originalInfo));

                }
            }
        };
    }

    /**
     * Carries one shortcut's prepared data to the UI handler; every field is final and set in the
     * constructor.
     */
    public static class UpdateShortcutChild implements Runnable {
        public final PopupContainerWithArrow mContainer;
        public final DeepShortcutView mShortcutChild;
        public final ShortcutInfo mShortcutChildInfo;
        public final ShortcutInfoCompat mDetail;
        public final ItemInfo mItemInfo;
        public UpdateShortcutChild(PopupContainerWithArrow container, DeepShortcutView shortcutView,
                            ShortcutInfo shortcutInfo, ShortcutInfoCompat detail, ItemInfo itemInfo) {
            mContainer = container;
            mShortcutChild = shortcutView;
            mShortcutChildInfo = shortcutInfo;
            mDetail = detail;
            mItemInfo = itemInfo;
        }

        @Override
        public void run() {
            // The container's shortcuts item view is read when this runs on the handler, not when
            // the runnable is created.
            mShortcutChild.applyShortcutInfo(mShortcutChildInfo, mDetail,
                    mContainer.getShortcutsItemView(), mItemInfo);
        }
    }

    /**
     * Carries the whole notification list to the UI handler; unlike UpdateShortcutChild, its
     * fields are not final.
     */
    public static class UpdateNotificationChild implements Runnable {
        public NotificationItemView mNotificationView;
        public List<NotificationInfo> mNotificationInfos;
        public ItemInfo mOriginalInfo;

        public UpdateNotificationChild(NotificationItemView view, List<NotificationInfo> notificationInfos,
                                ItemInfo originalInfo) {
            mNotificationView = view;
            mNotificationInfos = notificationInfos;
            mOriginalInfo = originalInfo;
        }

        @Override
        public void run() {
            mNotificationView.applyNotificationInfos(mNotificationInfos, mOriginalInfo);
        }
    }

    /**
     * Insertion sort in place: ongoing notifications come first, and within each group the newest
     * post time comes first. Equal entries keep their order because the comparison is strict.
     * Example: [A not ongoing t=100, B ongoing t=50, C not ongoing t=200] becomes [B, C, A].
     */
    public static void updateStatusBarNotification(List<StatusBarNotification> notifications) {
        int size = notifications.size();
        Logger.info("PopupPopulator", " get " + size + " notifications");
        for (int i = 1; i < size; ++i) {
            StatusBarNotification currentNotification = notifications.get(i);
            boolean currentIsOngoing = currentNotification.isOngoing();
            long currentPostTime = currentNotification.getPostTime();
            int currentIndex = i;
            // Shifts earlier entries right while the current notification belongs ahead of them,
            // then drops it into the gap.
            while (currentIndex > 0 && checkNeedUpadate(currentIsOngoing, currentPostTime, notifications.get(currentIndex - 1))) {
                notifications.set(currentIndex, notifications.get(currentIndex - 1));
                currentIndex = currentIndex - 1;
            }
            notifications.set(currentIndex, currentNotification);
        }
    }

    /**
     * True when the current notification must come before others. This holds when the current one
     * is ongoing and others is not, when the current one is ongoing and posted later, or when
     * neither is ongoing and the current one is later. A notification that is not ongoing never
     * moves ahead of an ongoing one.
     */
    public static boolean checkNeedUpadate(boolean currentIsOngoing, long currentPostTime, StatusBarNotification others) {
        boolean isOngoing = others.isOngoing();
        long postTime = others.getPostTime();
        return (currentIsOngoing && !isOngoing) || (currentIsOngoing && currentPostTime - postTime > 0) || (!currentIsOngoing && !isOngoing && currentPostTime - postTime > 0);
    }
}
