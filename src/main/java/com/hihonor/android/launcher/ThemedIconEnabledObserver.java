/*
 * Listens for the global themed_icon_enabled setting and caches its string value in a static field
 * that ThemedIconUtils also reads and writes. After caching the value, it sends message 100 to the
 * handler the caller supplied. Other URIs delivered to onChange are ignored.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class ThemedIconEnabledObserver extends ContentObserver {
    public static final Uri GLOBAL_THEMED_ICON_STATUS_URI = android.provider.Settings.Global
        .getUriFor("themed_icon_enabled");

    public final Context mContext;
    public Handler mHandler;
    /**
     * Holds "2" until a change arrives or ThemedIconUtils stores a value it read. It becomes null
     * if the setting is absent when re-read.
     */
    public static String currentThemedIconStatus = "2";

    public ThemedIconEnabledObserver(Handler handler) {
        super(handler);
        mContext = LauncherApplication.getActiveInstance();
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (GLOBAL_THEMED_ICON_STATUS_URI.equals(uri)) {
            // The status is stored before the message is sent, so code run by the handler reads
            // the new value.
            setThemedIconStatus();
            onThemedIconChanged();
        }
    }

    public final void setThemedIconStatus() {
        currentThemedIconStatus = android.provider.Settings.Global.getString(mContext.getContentResolver(),
                "themed_icon_enabled");
    }

    public final void onThemedIconChanged() {
        mHandler.obtainMessage(100).sendToTarget();
    }

    public static String getCurrentThemedIconStatus() {
        return currentThemedIconStatus;
    }

    /**
     * setCurrentThemedIconStatus
     * @param currentThemedIconStatus status
     */
    public static void setCurrentThemedIconStatus(String currentThemedIconStatus) {
        ThemedIconEnabledObserver.currentThemedIconStatus = currentThemedIconStatus;
    }
}
