package com.hihonor.android.launcher.badge;

import com.hihonor.android.launcher.notification.NotificationInfo;
import com.hihonor.android.launcher.notification.NotificationKeyData;
import com.hihonor.android.launcher.utils.PackageUserKey;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications of one app (package and user) that its icon badge stands for: their keys, the
 * total count they carry, and the notification whose icon the badge may show.
 */
public class BadgeInfo {
    /**
     * The badge never shows more than this.
     */
    public static final int MAX_COUNT = 999;

    private final PackageUserKey mPackageUserKey;

    private final List<NotificationKeyData> mNotificationKeys = new ArrayList<>();

    private int mTotalCount;

    private NotificationInfo mNotificationInfo;

    public BadgeInfo(PackageUserKey packageUserKey) {
        mPackageUserKey = packageUserKey;
    }

    /**
     * Adds the key or updates its count.
     *
     * @return whether the badge changed
     */
    public boolean addOrUpdateNotificationKey(NotificationKeyData notificationKey) {
        int index = mNotificationKeys.indexOf(notificationKey);
        if (index != -1) {
            NotificationKeyData previous = mNotificationKeys.get(index);
            if (previous.getCount() == notificationKey.getCount()) {
                return false;
            }
            mTotalCount -= previous.getCount();
            mNotificationKeys.set(index, notificationKey);
        } else {
            mNotificationKeys.add(notificationKey);
        }
        mTotalCount += notificationKey.getCount();
        return true;
    }

    /**
     * @return whether the key was there
     */
    public boolean removeNotificationKey(NotificationKeyData notificationKey) {
        boolean isRemoved = mNotificationKeys.remove(notificationKey);
        if (isRemoved) {
            mTotalCount -= notificationKey.getCount();
        }
        return isRemoved;
    }

    public List<NotificationKeyData> getNotificationKeys() {
        return mNotificationKeys;
    }

    public int getNotificationCount() {
        return Math.min(mTotalCount, MAX_COUNT);
    }

    public void setNotificationToShow(NotificationInfo notificationInfo) {
        mNotificationInfo = notificationInfo;
    }

    public boolean hasNotificationToShow() {
        return mNotificationInfo != null;
    }

    /**
     * Whether the icon must be redrawn to go from this badge to the new one of the same app.
     */
    public boolean shouldBeInvalidated(BadgeInfo newBadge) {
        boolean isSameApp = mPackageUserKey == null ? newBadge.mPackageUserKey == null
                : mPackageUserKey.equals(newBadge.mPackageUserKey);
        return isSameApp && (getNotificationCount() != newBadge.getNotificationCount() || hasNotificationToShow());
    }
}
