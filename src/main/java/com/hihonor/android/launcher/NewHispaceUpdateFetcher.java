/*
 * Reads the number of pending app-market updates from a content provider. getNewHispaceCount opens
 * an unstable provider client on a fixed item URI, reads column appUpdateNum from the first row
 * and closes both cursor and client in finally. A null context, an absent provider, an empty
 * cursor or any exception yields 0.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.DeadObjectException;

/**
 * HiSpace floating red dot, red dot refresh
 */
public class NewHispaceUpdateFetcher {
    public static final ComponentName
            HISPACE_COMPONENT_NAME = new ComponentName(
            "com.hihonor.appmarket", "com.hihonor.appmarket.MainActivity");

    /**
     * Defines the interface of updating the unread message count.
     *
     * @param context Application context
     * @return number of unread messages
     */
    public static int queryNotifyNumDirectly(Context context) {
        return getNewHispaceCount(context);
    }

    public static int getNewHispaceCount(Context context) {
        if (context == null) {
            return 0;
        }

        Cursor cursor = null;
        ContentProviderClient contentProviderClient = null;
        int newHispaceCount = 0;

        Uri uri = Uri.parse("content://com.hihonor.appmarket.appinfos/item/17");
        try {
            // With an unstable client, the provider's process dying surfaces here as
            // DeadObjectException instead of taking this process down with it.
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (contentProviderClient != null) {
                cursor = contentProviderClient.query(uri, null, null, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                // If the column is missing, getColumnIndex returns -1, getInt throws, and the
                // generic catch leaves the count at 0.
                newHispaceCount = cursor.getInt(cursor.getColumnIndex("appUpdateNum"));
            }
        } catch (DeadObjectException deadObjectException) {
            Logger.err("NewHispaceUpdateFetcher ", "getNewHispaceCount appmarket has died");
        } catch (Exception e) {
            Logger.err("NewHispaceUpdateFetcher ", "getNewHispaceCount throw Exception");
        } finally {
            // The cursor is closed before the client that produced it; both are null-checked
            // because either may never have been opened.
            if (cursor != null) {
                cursor.close();
            }
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
        Logger.info("NewHispaceUpdateFetcher ", "newHispaceCount: " + newHispaceCount);
        return newHispaceCount;
    }
}
