package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.Context;

/**
 * Fetches the number of pending system and app updates.
 */
public class NewAllUpdateContentFetcher {

    public static final ComponentName
            SETTINGS_COMPONENT_NAME = new ComponentName(
            "com.android.settings", "com.android.settings.HWSettings");

    /**
     * Defines the interface of updating the unread message count.
     *
     * @param context Application context
     * @return number of unread messages
     */
    public static int queryNotifyNumDirectly(Context context) {
        // A null context gives 0 without querying anything.
        if (context == null) {
            return 0;
        }

        return getTotalUpdateNum(context);
    }

    /**
     * The badge is the sum of two counters. The system count is read from Settings.Secure and the
     * app count from Settings.System, and each reads 0 when its setting is unset.
     */
    public static int getTotalUpdateNum(Context context) {
        return getSystemUpdateNum(context) + getUpdateNum(context, "hw_new_app_update");
    }

    public static int getSystemUpdateNum(Context context) {
        return android.provider.Settings.Secure.getInt(context.getContentResolver(), "hn_new_system_update", 0);
    }

    public static int getUpdateNum(Context context, String key) {
        return android.provider.Settings.System.getInt(context.getContentResolver(), key, 0);
    }
}
