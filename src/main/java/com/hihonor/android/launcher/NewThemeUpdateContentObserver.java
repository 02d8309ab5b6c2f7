/*
 * Reads the theme manager's red-point count from its config content provider.
 * queryNotifyNumDirectly screens out a null context. getNewThemeCount then queries, through an
 * unstable client, the value column of the row whose name is red_point_num and returns that
 * integer. It returns 0 when the provider, row or column is absent, or when any exception is
 * thrown. Cursor and client are closed in finally whatever happens.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.DeadObjectException;

import com.hihonor.android.launcher.utils.system.VersionUtil;

/**
 * Defines the interface of updating the unread message count.
 */
public class NewThemeUpdateContentObserver {
    public static final ComponentName
            THEME_COMPONENTNAME = new ComponentName(
            LauncherConstants.THEME_MANAGER_PACKAGE,
            "com.hihonor.android.thememanager.HwThemeManagerActivity");

    public static final String URI =
            "content://com.hihonor.android.thememanager.ContentProvider/config";

    static {
        // The oversea check does not change the provider URI.
        VersionUtil.isOversea();
    }

    /**
     * Defines the interface of updating the unread message count.
     *
     * @param context Application context
     * @return number of unread messages
     */
    public static int queryNotifyNumDirectly(Context context) {
        if (context == null) {
            return 0;
        }

        return getNewThemeCount(context);
    }

    public static int getNewThemeCount(Context context) {
        // Dereferences context without a check, so callers other than queryNotifyNumDirectly must
        // pass a non-null context.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        int themeCount = 0;
        Uri configUri = null;
        ContentProviderClient contentProviderClient = null;
        try {
            configUri = Uri.parse(URI);
            contentProviderClient = contentResolver.acquireUnstableContentProviderClient(configUri);
            if (contentProviderClient != null) {
                // The selection binds red_point_num through the ? placeholder and projects only
                // the value column.
                cursor = contentProviderClient.query(configUri, new String[] {"value"}, "name = ?",
                        new String[]{"red_point_num"}, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                themeCount = cursor.getInt(cursor.getColumnIndex("value"));
            }
        } catch (DeadObjectException e) {
            Logger.err("NewThemeUpdateContentObserver ", "getNewThemeCount theme has died");
        } catch (RuntimeException e) {
            Logger.err("NewThemeUpdateContentObserver getNewThemeCount unexpected error.");
        } catch (Exception e) {
            Logger.err("NewThemeUpdateContentObserver getNewThemeCount unknown exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
        Logger.info("NewThemeUpdateContentObserver ", "newThemeCount: " + themeCount);
        return themeCount;
    }
}
