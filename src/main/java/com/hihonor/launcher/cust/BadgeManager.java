package com.hihonor.launcher.cust;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;

/**
 * Carrier customisation: the launcher itself counts the missed calls and unread messages ("the
 * attentions") and shows them as badges on the default phone and message apps, which on such
 * devices do not set badges of their own.
 */
public class BadgeManager {
    /**
     * Whether this device has the customisation.
     */
    public static final boolean IS_CUSTOMIZED = CustUtils.isCustAppInfo();

    private static final String TAG = "BadgeManager";

    private static final Uri LAUNCHER_SETTINGS_URI = Uri.parse("content://com.hihonor.android.launcher.settings");

    private static volatile BadgeManager sInstance;

    private final Context mContext;

    private final ContentObserver mUnreadObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            getAttentions();
        }
    };

    private boolean mIsRegistered = false;

    private BadgeManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static BadgeManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BadgeManager.class) {
                if (sInstance == null) {
                    sInstance = new BadgeManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Follows the call log and the message inbox.
     */
    public void registerUnreadListeners() {
        if (mIsRegistered) {
            return;
        }
        try {
            mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mUnreadObserver);
            mContext.getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, mUnreadObserver);
            mIsRegistered = true;
        } catch (SecurityException e) {
            Logger.warn(TAG, "registerUnreadListeners denied");
        }
    }

    public void unRegisterUnreadListeners() {
        if (!mIsRegistered) {
            return;
        }
        mContext.getContentResolver().unregisterContentObserver(mUnreadObserver);
        mIsRegistered = false;
    }

    /**
     * Counts the missed calls and unread messages on the worker thread and sets them as badges.
     */
    public void getAttentions() {
        LauncherModel.getWorker().post(() -> {
            TelecomManager telecomManager = mContext.getSystemService(TelecomManager.class);
            String dialerPackage = telecomManager == null ? null : telecomManager.getDefaultDialerPackage();
            setBadge(dialerPackage, count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? and "
                    + CallLog.Calls.NEW + " = ?", new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE), "1"}));
            setBadge(Telephony.Sms.getDefaultSmsPackage(mContext), count(Telephony.Sms.Inbox.CONTENT_URI,
                    Telephony.Sms.READ + " = ?", new String[] {"0"}));
        });
    }

    private int count(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = mContext.getContentResolver().query(uri, new String[] {"_id"}, selection,
                selectionArgs, null)) {
            return cursor == null ? -1 : cursor.getCount();
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.warn(TAG, "count denied: " + uri);
            return -1;
        }
    }

    private void setBadge(String packageName, int badgeNumber) {
        if (TextUtils.isEmpty(packageName) || badgeNumber < 0) {
            return;
        }
        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        ComponentName component = launchIntent == null ? null : launchIntent.getComponent();
        if (component == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("package", component.getPackageName());
        extras.putString("class", component.getClassName());
        extras.putInt("badgenumber", badgeNumber);
        try {
            mContext.getContentResolver().call(LAUNCHER_SETTINGS_URI, "change_badge", null, extras);
        } catch (IllegalArgumentException | SecurityException e) {
            Logger.warn(TAG, "setBadge failed for " + packageName);
        }
    }
}
