/*
 * Captures from a StatusBarNotification, at construction time, everything the popup shows and
 * needs, so later reads do not go back to the notification. onClick sends the content intent with
 * a clip-reveal animation from the clicked view. It then asks the launcher's popup data provider
 * to cancel the notification when that notification carried FLAG_AUTO_CANCEL.
 */
package com.hihonor.android.launcher.notification;

import android.app.ActivityOptions;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;

/**
 * What the popup shows of a notification: title, text and icon, and the intent a click sends.
 * A click sends the intent, and the notification is cancelled when it auto-cancels.
 */
public class NotificationInfo implements View.OnClickListener {
    private static final String TAG = "NotificationInfo";

    private final String mPackageName;

    private final String mNotificationKey;

    private final CharSequence mTitle;

    private final CharSequence mText;

    private final PendingIntent mPendingIntent;

    private final boolean mAutoCancel;

    private final boolean mDismissable;

    private final int mBadgeIcon;

    private final Icon mLargeIcon;

    public NotificationInfo(Context context, StatusBarNotification statusBarNotification) {
        mPackageName = statusBarNotification.getPackageName();
        mNotificationKey = statusBarNotification.getKey();
        Notification notification = statusBarNotification.getNotification();
        Bundle extras = notification.extras;
        // extras can be null; in that case the title and text stay null, and callers must handle
        // that.
        mTitle = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        mText = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        mBadgeIcon = notification.getBadgeIconType();
        mLargeIcon = notification.getLargeIcon();
        mPendingIntent = notification.contentIntent;
        // Flags form a bit mask: the notification auto-cancels when the FLAG_AUTO_CANCEL bit is
        // set, whatever other bits are set.
        mAutoCancel = (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0;
        // An ongoing event is not dismissable; any notification without that bit is.
        mDismissable = (notification.flags & Notification.FLAG_ONGOING_EVENT) == 0;
    }

    @Override
    public void onClick(View view) {
        // Without a content intent, a click does nothing.
        if (mPendingIntent == null) {
            return;
        }
        Launcher launcher = Launcher.getLauncher(view.getContext());
        try {
            // The reveal animation grows from the clicked view's own bounds, starting at its
            // top-left corner (0, 0) and covering its width and height.
            Bundle options = ActivityOptions.makeClipRevealAnimation(view, 0, 0,
                    view.getWidth(), view.getHeight()).toBundle();
            // If the intent was cancelled, the method returns before the cancel below, so the
            // notification stays.
            mPendingIntent.send(null, 0, null, null, null, null, options);
        } catch (PendingIntent.CanceledException e) {
            Logger.warn(TAG, "onClick: the intent of " + mNotificationKey + " was cancelled");
            return;
        }
        // When getLauncher returns null, no cancel happens, even for an auto-cancel notification.
        if (mAutoCancel && launcher != null) {
            launcher.getPopupDataProvider().cancelNotification(mNotificationKey);
        }
    }

    public String getPackage() {
        return mPackageName;
    }

    public String getNotificationKey() {
        return mNotificationKey;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public CharSequence getText() {
        return mText;
    }

    public PendingIntent getPendingIntent() {
        return mPendingIntent;
    }

    /**
     * Ongoing notifications cannot be swiped away.
     */
    public boolean getDismissable() {
        return mDismissable;
    }

    /**
     * True when the app asks for its large icon to stand in the badge and has one.
     */
    public boolean shouldShowIconInBadge() {
        return mBadgeIcon == Notification.BADGE_ICON_LARGE && mLargeIcon != null;
    }
}
