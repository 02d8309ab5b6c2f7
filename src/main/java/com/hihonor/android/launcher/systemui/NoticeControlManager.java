package com.hihonor.android.launcher.systemui;

import android.app.StatusBarManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.dropdown.DropDownManager;

/**
 * Drop-down manager for the "notice control" setting: pulling down on the home screen opens the
 * notification panel. The pull is followed from its start; when it ends far enough below where
 * it began, the panel is expanded.
 */
public class NoticeControlManager extends DropDownManager {
    private static final String TAG = "NoticeControlManager ";

    private static volatile NoticeControlManager sInstance;

    private float mDownY = Float.NaN;

    private float mMaxDisplacement = 0f;

    private NoticeControlManager() {
    }

    public static NoticeControlManager getInstance() {
        if (sInstance == null) {
            synchronized (NoticeControlManager.class) {
                if (sInstance == null) {
                    sInstance = new NoticeControlManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void startNoticeControlMove(MotionEvent startEvent, MotionEvent currentEvent) {
        // The touch handler passes the current event first and the down event second.
        MotionEvent downEvent = currentEvent != null ? currentEvent : startEvent;
        if (downEvent == null) {
            return;
        }
        mDownY = downEvent.getRawY();
        mMaxDisplacement = 0f;
        if (startEvent != null) {
            continueNoticeControlMove(startEvent);
        }
    }

    @Override
    public void continueNoticeControlMove(MotionEvent currentEvent) {
        if (currentEvent == null || Float.isNaN(mDownY)) {
            return;
        }
        mMaxDisplacement = Math.max(mMaxDisplacement, currentEvent.getRawY() - mDownY);
    }

    @Override
    public void endNoticeControlMove(MotionEvent currentEvent) {
        continueNoticeControlMove(currentEvent);
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && currentEvent != null && !Float.isNaN(mDownY)
                && currentEvent.getRawY() - mDownY > ViewConfiguration.get(launcher).getScaledTouchSlop()) {
            expandNotificationsPanel(launcher);
        }
        resetStatus();
    }

    @Override
    public void resetStatus() {
        mDownY = Float.NaN;
        mMaxDisplacement = 0f;
        setIsDropDownDragging(false);
    }

    private void expandNotificationsPanel(Context context) {
        StatusBarManager statusBarManager = context.getSystemService(StatusBarManager.class);
        if (statusBarManager == null) {
            return;
        }
        try {
            Logger.info(TAG, "expand notifications panel, pulled " + mMaxDisplacement);
            statusBarManager.expandNotificationsPanel();
        } catch (SecurityException e) {
            Logger.err(TAG, "expandNotificationsPanel not allowed");
        }
    }
}
