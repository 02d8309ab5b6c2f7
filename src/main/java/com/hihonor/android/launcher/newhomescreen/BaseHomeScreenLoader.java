package com.hihonor.android.launcher.newhomescreen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.Logger;
import com.hihonor.launcher.cust.OccupiedItemInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shared part of the loaders that rebuild the home screen in the favorites tables: the database
 * handles, screen lookups and item queries.
 */
public abstract class BaseHomeScreenLoader {
    private static final String TAG = "BaseHomeScreenLoader";

    /**
     * Package of the together app as installed before the new home screen layout.
     */
    private static final String TOGETHER_HW_PACKAGE = "com.hihonor.hwtogether";

    /**
     * Package of the together app of the new home screen layout.
     */
    private static final String TOGETHER_HONOR_PACKAGE = "com.hihonor.together";

    protected SQLiteDatabase mDb;

    protected DatabaseHelper mDatabaseHelper;

    protected Context mContext;

    /**
     * Id of the screen at a rank.
     *
     * @param screenRank rank of the screen
     * @param launcherType launcher type of the screen row
     * @return the id; -1 when there is no such screen, -2 when the query failed
     */
    public long getScreenIdByScreenRank(int screenRank, int launcherType) {
        long screenId = -1;
        final String[] projection = {"_id"};
        final String selection = "screenRank = ? and launcherType = ?";
        final String[] selectionArgs = {String.valueOf(screenRank), String.valueOf(launcherType)};
        Cursor cursor = null;
        try {
            cursor = mDb.query("workspace_screens", projection, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                screenId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            }
        } catch (SQLException | IllegalArgumentException e) {
            Logger.err(TAG, "getScreenIdByScreenRank error.");
            screenId = -2;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return screenId;
    }

    /**
     * Items of a table that match a selection, in table order.
     *
     * @param tableName favorites table
     * @param selection where clause with "?" placeholders
     * @param selectionArgs values of the placeholders
     * @return the items; empty when none match or the query failed
     */
    public List<DatabaseItemInfo> presetModule(String tableName, String selection, String[] selectionArgs) {
        return queryItems(mDb, tableName, selection, selectionArgs, new ArrayList<>(8));
    }

    /**
     * Moves the together app's icons of the old layout over to the app of the new layout.
     *
     * @param favoriteTableName favorites table
     * @param launcherType launcher type
     */
    public void replaceTogetherHwApp(String favoriteTableName, int launcherType) {
        int count = replaceAppPackage(favoriteTableName, TOGETHER_HW_PACKAGE, TOGETHER_HONOR_PACKAGE);
        Logger.info(TAG, "replaceTogetherHwApp launcherType:" + launcherType + " count:" + count);
    }

    /**
     * Moves the together app's icons of the new layout back to the app of the old layout.
     *
     * @param favoriteTableName favorites table
     * @param launcherType launcher type
     */
    public void moveTogetherHonorApp(String favoriteTableName, int launcherType) {
        int count = replaceAppPackage(favoriteTableName, TOGETHER_HONOR_PACKAGE, TOGETHER_HW_PACKAGE);
        Logger.info(TAG, "moveTogetherHonorApp launcherType:" + launcherType + " count:" + count);
    }

    private int replaceAppPackage(String tableName, String fromPackage, String toPackage) {
        List<DatabaseItemInfo> items = presetModule(tableName, "intent like ?",
                new String[] {"%component=" + fromPackage + "/%"});
        int count = 0;
        for (DatabaseItemInfo item : items) {
            if (item.mIntentStr == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("intent", item.mIntentStr.replace("component=" + fromPackage + "/",
                    "component=" + toPackage + "/"));
            try {
                count += mDb.update(tableName, values, "_id = ?",
                        new String[] {String.valueOf(item.getOccupiedItem().mId)});
            } catch (SQLException e) {
                Logger.err(TAG, "replaceAppPackage error.");
            }
        }
        return count;
    }

    /**
     * Items of one screen and container.
     *
     * @param database database
     * @param tableName favorites table
     * @param screenId screen id
     * @param container container id, -100 for the desktop
     * @return the items; empty when none or the query failed
     */
    public static LinkedList<DatabaseItemInfo> getScreenInfoList(SQLiteDatabase database, String tableName,
            Long screenId, int container) {
        return queryItems(database, tableName, "screen = ? and container = ?",
                new String[] {String.valueOf(screenId), String.valueOf(container)}, new LinkedList<>());
    }

    /**
     * Cells taken by the items, indexed [cellY][cellX]; parts outside the grid are left out.
     *
     * @param cellCountX columns
     * @param cellCountY rows
     * @param itemInfos items of one screen
     * @return occupied map
     */
    public static boolean[][] getOccupiedScreenMap(int cellCountX, int cellCountY,
            LinkedList<DatabaseItemInfo> itemInfos) {
        boolean[][] occupied = new boolean[cellCountY][cellCountX];
        for (DatabaseItemInfo itemInfo : itemInfos) {
            OccupiedItemInfo item = itemInfo.getOccupiedItem();
            for (int y = Math.max(0, item.mCellY); y < Math.min(cellCountY, item.mCellY + item.mSpanY); y++) {
                for (int x = Math.max(0, item.mCellX); x < Math.min(cellCountX, item.mCellX + item.mSpanX); x++) {
                    occupied[y][x] = true;
                }
            }
        }
        return occupied;
    }

    private static <T extends List<DatabaseItemInfo>> T queryItems(SQLiteDatabase database, String tableName,
            String selection, String[] selectionArgs, T result) {
        if (database == null) {
            Logger.err(TAG, "queryItems failed for database null");
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, NewHomeScreenUtil.ITEM_DATABASE_INFO, selection, selectionArgs,
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                DatabaseItemInfo info = new DatabaseItemInfo();
                info.fillItemInfoFromCursor(cursor);
                result.add(info);
            }
        } catch (SQLException e) {
            Logger.err(TAG, "queryItems error in " + tableName);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
