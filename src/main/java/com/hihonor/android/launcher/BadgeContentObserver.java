/*
 * Keeps one app icon's badge count in step with the launcher settings badge provider, for a single
 * component and user. setBadgeComWrapper must supply that key before registerUpdaterObserver is
 * called; otherwise registration is skipped. Each change notification is debounced through
 * mUpdate, and the count is then re-queried on the LauncherModel worker thread. Only a changed
 * value is cached in mBadgeNumber and pushed to RightTopMarkUpdaterManager to redraw the icon.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.hihonor.android.launcher.utils.ContentObserverUtil;

import java.util.Locale;

public class BadgeContentObserver extends ContentObserver implements RightTopMarkUpdater {
    public Context mContext;

    public boolean mIsNotifyForDescendents = false;

    public int mDelayTime = 500;

    public ComponentName mComponentName = null;

    /**
     * Placeholder user id until setBadgeComWrapper replaces it.
     */
    public int mUserId = -10000;

    public BadgeComWrapper mBadgeComWrapper = null;

    /**
     * Starts at -1, so the first query result, for example 0, differs from it and triggers
     * updateIcon.
     */
    public int mBadgeNumber = -1;

    /**
     * Built with the no-argument Handler constructor, so it delivers messages on the looper of the
     * thread that creates this observer.
     */
    public final Handler mUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4096) {
                // The provider query runs on the worker thread, not the handler thread, and
                // mBadgeNumber is read and written there.
                LauncherModel.getWorker().post(() -> {
                    int newBadgeNumber = queryNotifyNum(mContext);
                    Logger.info("BadgeContentObserver " + String.format(Locale.ENGLISH,
                            "newBadgeNumber=%d mBadgeNumber=%d mComponentName=%s",
                            newBadgeNumber, mBadgeNumber, mComponentName));
                    if (newBadgeNumber != mBadgeNumber) {
                        mBadgeNumber = newBadgeNumber;
                        updateIcon();
                    }
                });
            }
        }
    };

    public BadgeContentObserver(Context context, final Handler handler) {
        super(handler);
        mContext = context;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        // Removing the pending message before posting a new one debounces bursts. With the 500 ms
        // delay, changes at 0, 200 and 400 ms produce a single query at 900 ms.
        mUpdate.removeMessages(4096);
        mUpdate.sendEmptyMessageDelayed(4096, getUpdateDelayedTime());
    }

    @Override
    public int queryNotifyNum(Context context) {
        return queryNotifyNumDirectly(context);
    }

    @Override
    public int getNotifyNum() {
        return queryNotifyNumDirectly(mContext);
    }

    @Override
    public void sendUpdateSignal() {
    }

    @Override
    public void registerUpdaterObserver(boolean isStrict) {
        if (mComponentName == null) {
            Logger.info("BadgeContentObserver can not registerUpdaterObserver for mComponentName is null ");
            return;
        }
        ContentObserverUtil.registerContentObserver(mContext.getContentResolver(),
                Uri.parse("content://com.hihonor.android.launcher.settings/badge/" + mComponentName.getPackageName() + "/"
                        + mComponentName.getClassName() + "/" + String.valueOf(mUserId)), false, this);
    }

    @Override
    public void unregisterUpdaterObserver() {
        // Exceptions from unregistering are logged and swallowed rather than passed to the caller.
        try {
            mContext.getContentResolver().unregisterContentObserver(this);
        } catch (Exception e) {
            Logger.err("BadgeContentObserver unregisterUpdaterObserver exception");
        }
    }

    public int getUpdateDelayedTime() {
        return mDelayTime;
    }

    @Override
    public int queryNotifyNumDirectly(Context context) {
        return getBadgeNumber(context);
    }

    public int getBadgeNumber(Context context) {
        if (mComponentName == null) {
            Logger.info("BadgeContentObserver can not getBadgeNumber for mComponentName is null ");
            return 0;
        }

        int badgeNumber = 0;
        Cursor cursor = null;
        try {
            // Reads the badgenumber column from the row matching this component's package, class
            // and user id.
            cursor = context.getContentResolver()
                    .query(Uri.parse("content://com.hihonor.android.launcher.settings/badge"),
                            new String[]{"badgenumber"}, "package = ? and class = ? and userid = ?",
                            new String[]{mComponentName.getPackageName(), mComponentName.getClassName(),
                                    String.valueOf(mUserId)}, null);
            if (cursor != null) {
                // Only the first row is read. An empty cursor makes getInt throw, which the catch
                // logs, leaving the result at 0.
                cursor.moveToFirst();
                badgeNumber = cursor.getInt(cursor.getColumnIndex("badgenumber"));
            }
        } catch (Exception e) {
            Logger.err("BadgeContentObserver getBadgeNumber exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.dbg("BadgeContentObserver ",
                " getBadgeNumber: " + badgeNumber + " mBadgeComWrapper :" + getBadgeComWrapper().toString());
        return badgeNumber;
    }

    @Override
    public void updateIcon() {
        // Without a wrapper there is no icon key, so nothing is refreshed.
        if (mBadgeComWrapper != null) {
            RightTopMarkUpdaterManager.updateCustomizeAppIcon(mContext, mBadgeComWrapper);
        }
    }

    public boolean isNotifyForDescendents() {
        return mIsNotifyForDescendents;
    }


    public ComponentName getComponentName() {
        return mComponentName;
    }


    public void setBadgeComWrapper(BadgeComWrapper badgeComWrapper) {
        // A null argument is ignored and the previous key is kept. The component and user id are
        // copied out for use in queries and in the observed URI.
        if (badgeComWrapper != null) {
            mBadgeComWrapper = badgeComWrapper;
            mComponentName = mBadgeComWrapper.getComponentName();
            mUserId = mBadgeComWrapper.getUserId();
        }
    }

    public BadgeComWrapper getBadgeComWrapper() {
        return mBadgeComWrapper;
    }
}
