/*
 * Keeps an in-memory map from package-and-user keys to badge data built from notification listener
 * callbacks, and answers popup menus with deep shortcut ids, badge info and notification keys for
 * launcher items. Each notification callback first changes mPackageUserToBadgeInfos on the calling
 * thread, then hands icon redraws and number-badge updates to BINDER_HELPER_EXECUTOR, so those
 * background steps read the map after the change. updateLauncherIconBadges relies on
 * updateBadgeIcon to decide which keys still need the launcher to redraw icons.
 * refreshNotificationBadges and postOrRemoveNotificationBadges push counts through
 * NotificationListenerUtils only while its over-sea number badge state is on.
 */
package com.hihonor.android.launcher.popup;

import android.content.ComponentName;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.badge.BadgeInfo;
import com.hihonor.android.launcher.drawer.ComponentKey;
import com.hihonor.android.launcher.notification.NotificationInfo;
import com.hihonor.android.launcher.notification.NotificationKeyData;
import com.hihonor.android.launcher.notification.NotificationListener;
import com.hihonor.android.launcher.notification.NotificationListenerUtils;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.MultiHashMap;
import com.hihonor.android.launcher.utils.PackageUserKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 *PopupDataProvider  Class.
 */
public class PopupDataProvider implements NotificationListener.NotificationsChangedListener {
    public final Launcher mLauncher;
    /**
     * Replaced as a whole, never merged, by setDeepShortcutMap; getShortcutIdsForItem reads it by
     * target component plus user.
     */
    public MultiHashMap<ComponentKey, String> mDeepShortcutMap = new MultiHashMap<>();
    /**
     * The post and remove callbacks drop an entry whose BadgeInfo loses its last notification key,
     * so lookups return null rather than an empty BadgeInfo. A ConcurrentHashMap lets the executor
     * tasks read it while later callbacks change it.
     */
    public ConcurrentHashMap<PackageUserKey, BadgeInfo> mPackageUserToBadgeInfos = new ConcurrentHashMap<>(16);
    /**
     * Starts as the no-op INSTANCE; setChangeListener never stores null here.
     */
    public PopupDataChangeListener mChangeListener = PopupDataChangeListener.INSTANCE;

    public PopupDataProvider(Launcher launcher) {
        mLauncher = launcher;
    }

    @Override
    public void onNotificationPosted(PackageUserKey postedPackageUserKey,
                                     NotificationKeyData notificationKey,
                                     boolean isShouldBeFilteredOut) {
        // Null keys and keys failing isValidPackageUser are ignored, so no badge state is ever
        // created for them.
        if (postedPackageUserKey == null) {
            return;
        }
        if (!postedPackageUserKey.isValidPackageUser()) {
            return;
        }
        Logger.info("PopupDataProvider", "onNotificationPosted(), postedPackageUserKey = " + postedPackageUserKey
                + ", isShouldBeFilteredOut: " + isShouldBeFilteredOut);
        // There are three outcomes. With no entry and an unfiltered post, a BadgeInfo holding this
        // key is created and the icon is always invalidated. With no entry and a filtered post,
        // nothing changes. With an existing entry, the key is removed when filtered or added or
        // updated otherwise, and the icon is invalidated only if that call reports a change.
        BadgeInfo badgeInfo = mPackageUserToBadgeInfos.get(postedPackageUserKey);
        boolean shouldBeInvalidated;
        if (badgeInfo == null) {
            if (!isShouldBeFilteredOut) {
                badgeInfo = new BadgeInfo(postedPackageUserKey);
                badgeInfo.addOrUpdateNotificationKey(notificationKey);
                mPackageUserToBadgeInfos.put(postedPackageUserKey, badgeInfo);
                shouldBeInvalidated = true;
            } else {
                shouldBeInvalidated = false;
            }
        } else {
            shouldBeInvalidated = isShouldBeFilteredOut
                    ? badgeInfo.removeNotificationKey(notificationKey)
                    : badgeInfo.addOrUpdateNotificationKey(notificationKey);

            // A filtered post can empty an existing entry, so the emptiness check is needed here
            // as well as in onNotificationRemoved.
            if (badgeInfo.getNotificationKeys().size() == 0) {
                mPackageUserToBadgeInfos.remove(postedPackageUserKey);
            } else {
                Logger.info("PopupDataProvider", "onNotificationPosted(), NotificationKeys().size() != 0");
            }
        }
        final boolean finalShouldBeInvalidated = shouldBeInvalidated;
        PackageUserKey finalPostedPackageUserKey = postedPackageUserKey;
        // The number badge is posted first and the icons are redrawn second. A false
        // shouldBeInvalidated lets updateLauncherIconBadges skip the redraw when updateBadgeIcon
        // also reports no change.
        Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
            postOrRemoveNotificationBadges(finalPostedPackageUserKey);
            updateLauncherIconBadges(CollectionUtil.createSetWithOneElement(finalPostedPackageUserKey),
                    finalShouldBeInvalidated);
        });
    }

    @Override
    public void onNotificationRemoved(PackageUserKey removedPackageUserKey, NotificationKeyData notificationKey) {
        if (removedPackageUserKey == null) {
            return;
        }
        if (!removedPackageUserKey.isValidPackageUser()) {
            return;
        }
        Logger.info("PopupDataProvider", "onNotificationRemoved(), removedPackageUserKey = "
                + removedPackageUserKey);
        BadgeInfo badgeInfo = mPackageUserToBadgeInfos.get(removedPackageUserKey);
        // Work is done only when the key was actually held by this package's badge; removing an
        // unknown key just logs.
        if (badgeInfo != null && badgeInfo.removeNotificationKey(notificationKey)) {
            if (badgeInfo.getNotificationKeys().size() == 0) {
                mPackageUserToBadgeInfos.remove(removedPackageUserKey);
            } else {
                Logger.info("PopupDataProvider", "onNotificationRemoved(), NotificationKeys().size() != 0");
            }
            PackageUserKey finalRemovedPackageUserKey = removedPackageUserKey;
            // Icons are redrawn before the number badge is updated, the reverse of
            // onNotificationPosted, and the single-argument overload forces the redraw.
            Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
                updateLauncherIconBadges(CollectionUtil.createSetWithOneElement(finalRemovedPackageUserKey));
                postOrRemoveNotificationBadges(finalRemovedPackageUserKey);
            });
            // The open popup is trimmed right here on the calling thread, whereas
            // onNotificationFullRefresh posts its trim to MAIN_EXECUTOR.
            final PopupContainerWithArrow popupContainer = PopupContainerWithArrow.getOpen(mLauncher);
            if (popupContainer != null) {
                popupContainer.trimNotifications(mPackageUserToBadgeInfos);
            }
        } else {
            Logger.info("PopupDataProvider", "onNotificationRemoved(), do nothing!");
        }
    }

    /**
     * onNotificationFullRefresh
     *
     * @param activeNotifications  List<StatusBarNotification>
     */
    @Override
    public void onNotificationFullRefresh(List<StatusBarNotification> activeNotifications) {
        Logger.info("PopupDataProvider", "onNotificationFullRefresh() activeNotifications = "
                + activeNotifications);
        if (activeNotifications == null) {
            return;
        }
        // The old map is snapshotted before clearing so the loop below can compare old and new
        // info per key.
        Map<PackageUserKey, BadgeInfo> origMap = new HashMap<>(mPackageUserToBadgeInfos);
        mPackageUserToBadgeInfos.clear();
        // The map is rebuilt from scratch; several notifications of one package and user
        // accumulate in a single BadgeInfo.
        for (StatusBarNotification statusBarNotification : activeNotifications) {
            PackageUserKey packageUserKey = PackageUserKey.fromNotification(statusBarNotification);
            if (!packageUserKey.isValidPackageUser()) {
                continue;
            }
            BadgeInfo badgeInfo = mPackageUserToBadgeInfos.get(packageUserKey);
            if (badgeInfo == null) {
                badgeInfo = new BadgeInfo(packageUserKey);
            }
            NotificationKeyData notificationKey = NotificationKeyData.fromNotification(statusBarNotification);
            badgeInfo.addOrUpdateNotificationKey(notificationKey);
            mPackageUserToBadgeInfos.put(packageUserKey, badgeInfo);
        }
        // This turns origMap into the set of keys that need a redraw. Keys new in this refresh are
        // added, keys whose old info does not report shouldBeInvalidated against the new info are
        // removed, and keys missing from the new map stay. Example: old {A, B} and new {B, C} with
        // B unchanged leaves {A, C}.
        for (Map.Entry<PackageUserKey, BadgeInfo> entry : mPackageUserToBadgeInfos.entrySet()) {
            PackageUserKey key = entry.getKey();
            BadgeInfo oldInfo = origMap.get(key);
            BadgeInfo newInfo = entry.getValue();
            if (oldInfo == null) {
                origMap.put(key, newInfo);
            } else if (!oldInfo.shouldBeInvalidated(newInfo)) {
                origMap.remove(key);
            }
        }

        // Number badges, icon redraws and the popup trim all run after the rebuild; only the trim
        // of the open popup is posted on to MAIN_EXECUTOR.
        Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
            refreshNotificationBadges();
            if (!origMap.isEmpty()) {
                updateLauncherIconBadges(origMap.keySet());
            }
            Executors.MAIN_EXECUTOR.execute(() -> {
                PopupContainerWithArrow popupContainer = PopupContainerWithArrow.getOpen(mLauncher);
                if (popupContainer != null) {
                    popupContainer.trimNotifications(origMap);
                }
            });
        });
    }

    /**
     * Pushes the count for every current key, then zeroes each entry in NotificationListenerUtils'
     * history list that was not pushed this time, so packages whose notifications are all gone
     * lose their number. Entries are compared as strings of package name, colon and user id.
     */
    public final void refreshNotificationBadges() {
        if (!NotificationListenerUtils.getInstance().isOverSeaNumberBadgeState()) {
            return;
        }
        if (mPackageUserToBadgeInfos == null || mLauncher == null) {
            return;
        }
        List<String> shownNumberBadgeList = new ArrayList<>();
        Set<PackageUserKey> keyset = mPackageUserToBadgeInfos.keySet();
        for (PackageUserKey key : keyset) {
            if (key == null) {
                continue;
            }
            // Packages in the provider badge list are skipped in both passes, so their numbers are
            // left untouched.
            if (NotificationListenerUtils.getInstance().isProviderBadgeListContainPkg(key.getPackageName())) {
                continue;
            }
            shownNumberBadgeList.add(key.getPackageName() + ":" + key.getUserId());
            BadgeInfo badge = mPackageUserToBadgeInfos.get(key);
            // A key removed between keySet and get gives a null BadgeInfo and a count of 0.
            int num = (badge == null) ? 0 : badge.getNotificationCount();
            NotificationListenerUtils.getInstance()
                    .updateNumberBadge(mLauncher, num, 0, key.getPackageName(), key.getUserId());
        }
        // Example: the map holds com.a for user 0 with 3 notifications, and the history lists
        // com.a:0 and com.b:10. com.a:0 was set to 3 above; com.b:10 is not in
        // shownNumberBadgeList, so it is set to 0 below.
        List<String> historyNumberBadgeList = NotificationListenerUtils.getInstance().getAllNotificationBadgeList();
        for (String badgeKey : historyNumberBadgeList) {
            if (shownNumberBadgeList.contains(badgeKey)) {
                continue;
            }
            // An entry with an extra colon splits into more than two parts and is skipped; a
            // non-numeric user part is caught and only logged.
            String[] array = badgeKey.split(":");
            if (array == null || array.length != 2) {
                continue;
            }
            if (NotificationListenerUtils.getInstance().isProviderBadgeListContainPkg(array[0])) {
                continue;
            }
            try {
                int userId = Integer.parseInt(array[1]);
                NotificationListenerUtils.getInstance().updateNumberBadge(mLauncher, 0, 0, array[0], userId);
            } catch (NumberFormatException e) {
                Logger.info("PopupDataProvider", "updateLauncherIconNumberBadges: array[1] = " + array[1]);
            }
        }
    }

    /**
     * Single-key form of refreshNotificationBadges. It posts the current count, or 0 when the key
     * has no entry, as after its last notification was removed.
     */
    public final void postOrRemoveNotificationBadges(PackageUserKey key) {
        if (!NotificationListenerUtils.getInstance().isOverSeaNumberBadgeState()) {
            return;
        }
        if (mLauncher == null || mPackageUserToBadgeInfos == null || key == null) {
            return;
        }
        if (NotificationListenerUtils.getInstance().isProviderBadgeListContainPkg(key.getPackageName())) {
            return;
        }
        BadgeInfo badgeInfo = mPackageUserToBadgeInfos.get(key);
        int badgeNumber = (badgeInfo != null) ? badgeInfo.getNotificationCount() : 0;
        NotificationListenerUtils.getInstance()
                .updateNumberBadge(mLauncher, badgeNumber, 0, key.getPackageName(), key.getUserId());
    }

    /**
     * Forces every given key through to mLauncher.updateIconBadges, whatever updateBadgeIcon
     * returns.
     */
    public final void updateLauncherIconBadges(Set<PackageUserKey> packageUserKeys) {
        updateLauncherIconBadges(packageUserKeys, true);
    }

    /**
     * Refreshes the notification to show for each key that still has badge info. A key is dropped
     * from the set only when updateBadgeIcon reports no change and shouldBeInvalidated is false;
     * keys without an entry are kept so their icons are redrawn without a badge. With false the
     * set is changed through its iterator, so it must support removal.
     */
    public final void updateLauncherIconBadges(Set<PackageUserKey> packageUserKeys, boolean shouldBeInvalidated) {
        Iterator<PackageUserKey> iterator = packageUserKeys.iterator();
        while (iterator.hasNext()) {
            PackageUserKey next = iterator.next();
            BadgeInfo badgeInfo = mPackageUserToBadgeInfos.get(next);
            if (badgeInfo != null) {
                if (!updateBadgeIcon(badgeInfo) && !shouldBeInvalidated) {
                    iterator.remove();
                }
            }
        }
        // An empty set skips the launcher call entirely.
        if (!packageUserKeys.isEmpty()) {
            mLauncher.updateIconBadges(packageUserKeys);
        }
    }

    /**
     * updateBadgeIcon.
     *
     * @param badgeInfo BadgeInfo
     * @return boolean
     */
    public final boolean updateBadgeIcon(BadgeInfo badgeInfo) {
        // Returns true when a notification was showable before the update or is showable after it,
        // so a badge going from shown to hidden also counts as a change.
        boolean show = badgeInfo.hasNotificationToShow();
        boolean shouldbeInvalidated = show;
        NotificationListenerService notificationListener =
                NotificationListener.getInstanceIfConnected();
        NotificationInfo notificationInfoToShow = null;
        try {
            // Takes the first key, in list order, whose lookup returns exactly one active
            // notification that says it should show its icon in the badge. Keys with no result or
            // several results are passed over.
            if (notificationListener != null && badgeInfo.getNotificationKeys().size() >= 1) {
                Iterator<NotificationKeyData> iterator = badgeInfo.getNotificationKeys().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next().getNotificationKey();
                    StatusBarNotification[] notifications =
                            notificationListener.getActiveNotifications(new String[]{key});
                    if (notifications != null && notifications.length == 1) {
                        NotificationInfo notificationInfo =
                                new NotificationInfo(mLauncher, notifications[0]);
                        if (notificationInfo.shouldShowIconInBadge()) {
                            notificationInfoToShow = notificationInfo;
                            break;
                        }
                    }
                }
            }
            // Reached even when no key qualifies, which clears any earlier notification to show;
            // an exception thrown before this line leaves the old one in place.
            badgeInfo.setNotificationToShow(notificationInfoToShow);
        } catch (Exception err) {
            Logger.err("PopupDataProviderupdateBadgeIcon() occur exception");
        }
        if (show || badgeInfo.hasNotificationToShow()) {
            shouldbeInvalidated = true;
        }
        return shouldbeInvalidated;
    }

    /**
     * Keeps the given map object itself, so later changes the caller makes to it are seen by
     * getShortcutIdsForItem.
     */
    public void setDeepShortcutMap(MultiHashMap<ComponentKey, String> deepShortcutMapCopy) {
        mDeepShortcutMap = deepShortcutMapCopy;
        Logger.dbg("PopupDataProvider", "bindDeepShortcutMap: " + mDeepShortcutMap);
    }

    /**
     * getShortcutIdsForItem
     *
     * @param info ItemInfo
     * @return List<String>
     */
    public List<String> getShortcutIdsForItem(ItemInfo info) {
        // Each guard returns an empty list rather than null. The lookup pairs the target component
        // with the item's user, so the same app in another profile has its own ids.
        if (info == null) {
            return Collections.emptyList();
        }
        if (!DeepShortcutManager.supportsShortcuts(info)) {
            return Collections.emptyList();
        }
        ComponentName component = info.getTargetComponent();
        if (component == null) {
            return Collections.emptyList();
        }
        ComponentKey componentKey = new ComponentKey(component, info.getUser());
        List<String> ids = mDeepShortcutMap.get(componentKey);
        if (ids == null) {
            return Collections.emptyList();
        } else {
            return ids;
        }
    }

    /**
     * getBadgeInfoForItem
     *
     * @param info ItemInfo
     * @return BadgeInfo
     */
    public BadgeInfo getBadgeInfoForItem(ItemInfo info) {
        // Every rejected item yields null rather than an empty badge; getNotificationKeysForItem
        // turns that null into an empty list.
        if (info == null || !DeepShortcutManager.supportsShortcuts(info)) {
            return null;
        }
        // items in container -103 never carry a badge
        if (info.getContainer() == -103L) {
            return null;
        }
        PackageUserKey packageUserKey = PackageUserKey.fromItemInfo(info);
        if (packageUserKey == null) {
            return null;
        }
        // When the key carries a class name, the item must have an explicit component, and if that
        // component's package is among the key's listed packages, its class must match too.
        // Example: key class X with listed package P and an item for P/Y gives null, while P/X, or
        // a package not listed, goes on to the map lookup.
        if (!TextUtils.isEmpty(packageUserKey.getClassName())) {
            Intent intent = info.getIntent();
            if (intent == null) {
                return null;
            }
            ComponentName component = intent.getComponent();
            if (component == null) {
                return null;
            }
            if (packageUserKey.getListPackage().contains(component.getPackageName())
                    && !component.getClassName().equals(packageUserKey.getClassName())) {
                return null;
            }
        }
        return mPackageUserToBadgeInfos.get(packageUserKey);
    }

    /**
     * getNotificationKeysForItem
     *
     * @param info ItemInfo
     * @return List<NotificationKeyData>
     */
    @NonNull
    public List<NotificationKeyData> getNotificationKeysForItem(ItemInfo info) {
        // With the global badge setting off, no notification keys are returned even when badge
        // info exists.
        if (!Settings.getBadgeState()) {
            return Collections.emptyList();
        }
        BadgeInfo badgeInfo = getBadgeInfoForItem(info);
        return badgeInfo == null ? Collections.emptyList() : badgeInfo.getNotificationKeys();
    }

    /**
     * getStatusBarNotificationsForKeys
     *
     * @param notificationKeys List<NotificationKeyData>
     * @return List<StatusBarNotification>
     */
    @NonNull
    public List<StatusBarNotification> getStatusBarNotificationsForKeys(List<NotificationKeyData> notificationKeys) {
        NotificationListener notificationListener =
                NotificationListener.getInstanceIfConnected();
        // Returns an empty list while the listener service is not connected.
        return notificationListener == null
                ? Collections.emptyList()
                : notificationListener.getNotificationsForKeys(notificationKeys);
    }

    public void cancelNotification(String notificationKey) {
        NotificationListenerService notificationListener =
                NotificationListener.getInstanceIfConnected();
        // While the listener service is not connected the cancel request is dropped without any
        // notice.
        if (notificationListener == null) {
            return;
        }
        notificationListener.cancelNotification(notificationKey);
    }

    /**
     * setChangeListener
     *
     * @param changeListener PopupDataChangeListener
     */
    public void setChangeListener(final PopupDataChangeListener changeListener) {
        // Null restores the no-op INSTANCE, so mChangeListener can be called without a null check.
        mChangeListener = changeListener == null ? PopupDataChangeListener.INSTANCE : changeListener;
    }

    /**
     * PopupDataChangeListener Interface.
     */
    public interface PopupDataChangeListener {
        /**
         * trimNotifications
         *
         * @param updatedBadges Map<PackageUserKey, Object>
         */
        default void trimNotifications(final Map<PackageUserKey, Object> updatedBadges) {

        }

        /**
         * onWidgetsBound
         */
        default void onWidgetsBound() {

        }

        /**
         * onRecommendedWidgetsBound
         */
        default void onRecommendedWidgetsBound() {

        }

        /**
         * onNotificationDotsUpdated
         *
         * @param updatedBadges Predicate<PackageUserKey>
         */
        default void onNotificationDotsUpdated(final Predicate<PackageUserKey> updatedBadges) {

        }

        /**
         * Shared listener whose methods are all the empty defaults.
         */
        PopupDataChangeListener INSTANCE = new PopupDataChangeListener() {};
    }
}
