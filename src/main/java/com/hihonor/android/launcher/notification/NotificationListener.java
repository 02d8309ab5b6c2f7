package com.hihonor.android.launcher.notification;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.PackageUserKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives the notifications of all apps (once the user allows it) and hands them to the
 * launcher's popup data, which makes the icon badges and the popup's notification item. The
 * notifications are read on the model thread and handed on on the main thread.
 */
public class NotificationListener extends NotificationListenerService {
    private static final String TAG = "NotificationListener";

    /**
     * The package of the system update app; its notifications are shown on the Settings icon.
     */
    private static final String OUC_PACKAGE = "com.hihonor.hnouc";

    private static NotificationListener sNotificationListenerInstance;

    private static NotificationsChangedListener sNotificationsChangedListener;

    private static boolean sIsConnected;

    public NotificationListener() {
        super();
        sNotificationListenerInstance = this;
    }

    /**
     * The listener the system made, or a not connected one before the system made it.
     */
    public static NotificationListener getInstance() {
        if (sNotificationListenerInstance == null) {
            return new NotificationListener();
        }
        return sNotificationListenerInstance;
    }

    /**
     * The listener while the system has it connected, else null.
     */
    public static NotificationListener getInstanceIfConnected() {
        return sIsConnected ? sNotificationListenerInstance : null;
    }

    /**
     * Sets who gets the changes. A connected listener sends all active notifications to it at
     * once; a not connected one asks the system to bind it again.
     */
    public static void setNotificationsChangedListener(Context context, NotificationsChangedListener listener) {
        sNotificationsChangedListener = listener;
        NotificationListener notificationListener = getInstanceIfConnected();
        if (notificationListener != null) {
            notificationListener.onNotificationFullRefresh();
        } else if (context != null) {
            try {
                requestRebind(new ComponentName(context, NotificationListener.class));
            } catch (RuntimeException e) {
                Logger.warn(TAG, "setNotificationsChangedListener: rebind failed " + e.getMessage());
            }
        }
    }

    public static void removeNotificationsChangedListener() {
        sNotificationsChangedListener = null;
    }

    public boolean isConnected() {
        return sIsConnected && sNotificationListenerInstance == this;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        sNotificationListenerInstance = this;
        sIsConnected = true;
        Logger.info(TAG, "onListenerConnected");
        onNotificationFullRefresh();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        sIsConnected = false;
        Logger.info(TAG, "onListenerDisconnected");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        Executors.MODEL_EXECUTOR.execute(() -> {
            PackageUserKey packageUserKey = PackageUserKey.fromNotification(sbn);
            NotificationKeyData keyData = NotificationKeyData.fromNotification(sbn);
            boolean isShouldBeFilteredOut = shouldBeFilteredOut(sbn);
            Executors.MAIN_EXECUTOR.execute(() -> {
                NotificationsChangedListener listener = sNotificationsChangedListener;
                if (listener != null) {
                    listener.onNotificationPosted(packageUserKey, keyData, isShouldBeFilteredOut);
                }
            });
        });
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        PackageUserKey packageUserKey = PackageUserKey.fromNotification(sbn);
        NotificationKeyData keyData = NotificationKeyData.fromNotification(sbn);
        Executors.MAIN_EXECUTOR.execute(() -> {
            NotificationsChangedListener listener = sNotificationsChangedListener;
            if (listener != null) {
                listener.onNotificationRemoved(packageUserKey, keyData);
            }
        });
    }

    private void onNotificationFullRefresh() {
        Executors.MODEL_EXECUTOR.execute(() -> {
            List<StatusBarNotification> active = filterNotifications(getActiveNotificationsSafely(null));
            Executors.MAIN_EXECUTOR.execute(() -> {
                NotificationsChangedListener listener = sNotificationsChangedListener;
                if (listener != null) {
                    listener.onNotificationFullRefresh(active);
                }
            });
        });
    }

    /**
     * The active notifications with the given keys, in the order the system gives them.
     */
    public List<StatusBarNotification> getNotificationsForKeys(List<NotificationKeyData> keys) {
        if (keys == null || keys.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> keysOnly = NotificationKeyData.extractKeysOnly(keys);
        StatusBarNotification[] notifications = getActiveNotificationsSafely(keysOnly.toArray(new String[0]));
        List<StatusBarNotification> result = new ArrayList<>();
        if (notifications != null) {
            Collections.addAll(result, notifications);
        }
        return result;
    }

    /**
     * True for a notification of the system update app.
     */
    public boolean isOucUpdate(StatusBarNotification sbn) {
        return sbn != null && OUC_PACKAGE.equals(sbn.getPackageName());
    }

    private StatusBarNotification[] getActiveNotificationsSafely(String[] keys) {
        try {
            return keys == null ? getActiveNotifications() : getActiveNotifications(keys);
        } catch (SecurityException | IllegalStateException e) {
            Logger.warn(TAG, "getActiveNotifications failed: " + e.getMessage());
            return null;
        }
    }

    private List<StatusBarNotification> filterNotifications(StatusBarNotification[] notifications) {
        List<StatusBarNotification> result = new ArrayList<>();
        if (notifications == null) {
            return result;
        }
        for (StatusBarNotification sbn : notifications) {
            if (!shouldBeFilteredOut(sbn)) {
                result.add(sbn);
            }
        }
        return result;
    }

    /**
     * A notification gives no badge when its channel shows none, when it only sums up a group,
     * or when it has neither title nor text.
     */
    private boolean shouldBeFilteredOut(StatusBarNotification sbn) {
        Ranking ranking = new Ranking();
        RankingMap rankingMap = null;
        try {
            rankingMap = getCurrentRanking();
        } catch (SecurityException | IllegalStateException e) {
            Logger.warn(TAG, "getCurrentRanking failed: " + e.getMessage());
        }
        if (rankingMap != null && rankingMap.getRanking(sbn.getKey(), ranking) && !ranking.canShowBadge()) {
            return true;
        }
        Notification notification = sbn.getNotification();
        if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return true;
        }
        Bundle extras = notification.extras;
        CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(text);
    }

    /**
     * Who the listener tells about posted, removed and all active notifications.
     */
    public interface NotificationsChangedListener {
        void onNotificationPosted(PackageUserKey postedPackageUserKey, NotificationKeyData notificationKey,
                boolean isShouldBeFilteredOut);

        void onNotificationRemoved(PackageUserKey removedPackageUserKey, NotificationKeyData notificationKey);

        void onNotificationFullRefresh(List<StatusBarNotification> activeNotifications);
    }
}
