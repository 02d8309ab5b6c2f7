package com.hihonor.android.launcher.notification;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * What the badges keep of a notification: its key, the deep shortcut it names and its count.
 * Two values are equal when their keys are.
 */
public class NotificationKeyData {
    private final String mNotificationKey;

    private final String mShortcutId;

    private final int mCount;

    private NotificationKeyData(String notificationKey, String shortcutId, int count) {
        mNotificationKey = notificationKey;
        mShortcutId = shortcutId;
        mCount = Math.max(1, count);
    }

    public static NotificationKeyData fromNotification(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        return new NotificationKeyData(sbn.getKey(), notification.getShortcutId(), notification.number);
    }

    /**
     * The keys of the values, in order.
     */
    public static List<String> extractKeysOnly(List<NotificationKeyData> notificationKeys) {
        List<String> keysOnly = new ArrayList<>(notificationKeys.size());
        for (NotificationKeyData notificationKeyData : notificationKeys) {
            keysOnly.add(notificationKeyData.mNotificationKey);
        }
        return keysOnly;
    }

    public String getNotificationKey() {
        return mNotificationKey;
    }

    /**
     * The id of the deep shortcut the notification is about, null when none.
     */
    public String getShortcutId() {
        return mShortcutId;
    }

    /**
     * How many items the notification stands for, at least 1.
     */
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NotificationKeyData)) {
            return false;
        }
        return ((NotificationKeyData) obj).mNotificationKey.equals(mNotificationKey);
    }

    @Override
    public int hashCode() {
        return mNotificationKey.hashCode();
    }
}
