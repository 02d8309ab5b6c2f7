/*
 * Snapshots an item's database rows for monitor reports. The constructor queries the favorites
 * provider for rows whose _id equals the item's id. Each row becomes a ContentValues with the icon
 * column removed, and getMonitorMsg renders the rows as "(row)," entries.
 */
package com.hihonor.android.launcher.monitor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.Logger;

public class LauncherItemDbInfo implements IMonitorMsg {
    public static final String[] UNUSED_FIELDS = {"icon"};

    public ContentValues[] mContentValues;

    public LauncherItemDbInfo(ItemInfo info, Context context) {
        // Null input, a failed query or no rows leave mContentValues null, which getMonitorMsg
        // reports as "DbInfo is null.".
        if (info == null || context == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = LauncherSettings.Favorites.getFavoriteContentUri("");
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, "_id=?",
                new String[]{info.getId() + ""}, null);
            initContentValues(cursor);
        } catch (Exception e) {
            Logger.info("LauncherItemDbInfo query Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void initContentValues(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        // Sized from getCount, so each moveToNext fills one slot in order.
        mContentValues = new ContentValues[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            ContentValues value = LauncherProvider.cursorToContentValues(cursor);
            pickOutUnUsedItem(value);
            mContentValues[index++] = value;
        }
    }

    /**
     * Removes each column named in UNUSED_FIELDS, keeping icon data out of the report text.
     */
    public final void pickOutUnUsedItem(ContentValues values) {
        if (values == null) {
            return;
        }
        for (String item : UNUSED_FIELDS) {
            values.remove(item);
        }
    }

    @Override
    public String getMonitorMsg() {
        StringBuilder builder = new StringBuilder(MSG_LENTH);
        if (mContentValues == null) {
            builder.append("DbInfo is null.");
            return builder.toString();
        }
        // For example, two rows give "(row1),(row2)," with a trailing comma.
        for (ContentValues item : mContentValues) {
            builder.append("(");
            builder.append(item != null ? item.toString() : "DbInfo is null.");
            builder.append("),");
        }
        return builder.toString();
    }
}
