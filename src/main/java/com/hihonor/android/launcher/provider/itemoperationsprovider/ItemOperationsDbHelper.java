/*
 * Provides static helpers that read and write launcher item rows in a favorites table and look up
 * screens in workspace_screens. Rows are matched by the intent serialized with toUri(0), narrowed
 * by item type, container or screen. Rows found are turned into FavoriteInfo objects through
 * ItemOperationsUtils, and inserts take a fresh _id from DatabaseHelper.generateNewId. The widget
 * methods share one filter: desktop container -100, item type 4, a given screen and appWidgetId
 * above 0. No method throws on bad input or SQL errors; each logs or returns quietly and yields
 * false, null, an empty list or -1.
 */
package com.hihonor.android.launcher.provider.itemoperationsprovider;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Logger;

import java.util.ArrayList;
import java.util.List;

public class ItemOperationsDbHelper {
    /**
     * query app item is exist or not
     *
     * @param db        db
     * @param tableName tableName
     * @param intent    intent
     * @param container container
     * @param itemType  itemType
     * @return is app exist or not
     */
    public static boolean dbQueryIsAppExist(SQLiteDatabase db, String tableName, Intent intent,
                                            int container, int itemType) {
        // Only a negative itemType is rejected; container is not checked. Invalid input returns
        // false, the same answer as "not found".
        if (db == null || TextUtils.isEmpty(tableName) || intent == null || itemType < 0) {
            Logger.err("ItemOperationsDbHelper dbQueryIsAppExist invalid input parameters.");
            return false;
        }
        // The intent is stored as its toUri(0) string, so matching is an exact string comparison;
        // the args order must follow the three placeholders in targetApp.
        String[] args = new String[]{intent.toUri(0), String.valueOf(itemType), String.valueOf(container)};
        String targetApp = "intent=? and itemType=? and container=?";
        // query is exist target or not
        try (Cursor cursor = db.query(tableName, null, targetApp, args, null, null, null)) {
            if (cursor != null) {
                int cursorCount = cursor.getCount();
                // Any count above zero means present, so duplicate rows still just return true.
                if (cursorCount > 0) {
                    return true;
                }
            }
        } catch (SQLException exception) {
            // Query failures fall through to false, so callers cannot tell an error from an absent
            // item.
            Logger.err("ItemOperationsDbHelper dbQueryIsAppExist failed for db query.");
        } catch (Exception exception) {
            Logger.err("ItemOperationsDbHelper dbQueryIsAppExist failed for query exception.");
        }
        return false;
    }

    /**
     * db get specified app info
     *
     * @param db        db
     * @param tableName tableName
     * @param intent    intent
     * @param itemType  itemType
     * @return app info
     */
    public static FavoriteInfo dbGetAppInfoByIntent(SQLiteDatabase db, String tableName, Intent intent, int itemType) {
        if (db == null || TextUtils.isEmpty(tableName) || intent == null || itemType < 0) {
            Logger.err("ItemOperationsDbHelper dbGetAppInfoByIntent invalid input parameters.");
            return null;
        }
        String[] args = new String[]{intent.toUri(0), String.valueOf(itemType)};
        // Unlike dbQueryIsAppExist, container is not filtered, so a row with this intent and type
        // in any container can match.
        String targetApp = "intent=? and itemType=?";
        try (Cursor cursor = db.query(tableName, null, targetApp, args, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching row is converted; further rows with the same intent and
                // type are ignored.
                if (cursor.moveToFirst()) {
                    return ItemOperationsUtils.getFavoriteInfoFromCursor(cursor);
                }
            }
        } catch (SQLException exception) {
            Logger.err("ItemOperationsDbHelper dbGetAppInfoByIntent failed for db query.");
        } catch (Exception exception) {
            Logger.err("ItemOperationsDbHelper dbGetAppInfoByIntent failed for query exception.");
        }
        // A null result covers invalid input, no match and a failed query alike.
        return null;
    }

    /**
     * query widget is exist or not
     *
     * @param db         db
     * @param tableName  tableName
     * @param intent     intent
     * @param screenRank screenRank
     * @return widget is exist or not
     */
    public static boolean dbQueryIsWidgetExist(SQLiteDatabase db, String tableName, Intent intent, int screenRank) {
        if (db == null || TextUtils.isEmpty(tableName) || intent == null) {
            Logger.err("ItemOperationsDbHelper dbQueryIsWidgetExist invalid input parameters.");
            return false;
        }
        // desktop container (-100), app widget item type (4), valid widget id (> 0)
        String[] args = new String[]{intent.toUri(0), String.valueOf(-100),
                String.valueOf(screenRank), String.valueOf(4),
                String.valueOf(0)};
        // The screenRank argument is bound directly to the screen column, with no lookup through
        // workspace_screens.
        String targetWidget = "intent=? and container=? and screen=? and itemType=? and appWidgetId>?";
        // query is exist target or not
        try (Cursor cursor = db.query(tableName, null, targetWidget, args, null, null, null)) {
            if (cursor != null) {
                int cursorCount = cursor.getCount();
                if (cursorCount > 0) {
                    return true;
                }
            }
        } catch (SQLException exception) {
            Logger.err("ItemOperationsDbHelper dbGetAppInfoByIntent failed for db query.");
        } catch (Exception exception) {
            Logger.err("ItemOperationsDbHelper dbGetAppInfoByIntent failed for query exception.");
        }
        return false;
    }

    /**
     * get widget info list by intent
     *
     * @param db         db
     * @param tableName  tableName
     * @param intent     intent
     * @param screenRank screenRank
     * @return widget info list
     */
    public static List<FavoriteInfo> dbGetWidgetInfoListByIntent(SQLiteDatabase db, String tableName, Intent intent,
                                                                 int screenRank) {
        // The returned list is never null: it is empty on bad input, no match or a query failure.
        // The capacity of 8 is only a sizing hint.
        List<FavoriteInfo> favoriteInfoList = new ArrayList<>(8);
        if (db == null || TextUtils.isEmpty(tableName) || intent == null) {
            Logger.err("ItemOperationsDbHelper dbGetWidgetInfoListByIntent invalid input parameters.");
            return favoriteInfoList;
        }
        // Same filter as dbQueryIsWidgetExist: desktop container -100, widget item type 4, the
        // given screen and appWidgetId greater than 0.
        String[] args = new String[]{intent.toUri(0), String.valueOf(-100),
                String.valueOf(screenRank), String.valueOf(4),
                String.valueOf(0)};
        String targetWidget = "intent=? and container=? and screen=? and itemType=? and appWidgetId>?";
        // query target widget info
        try (Cursor cursor = db.query(tableName, null, targetWidget, args, null, null, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                Logger.warn("ItemOperationsDbHelper dbGetWidgetInfoListByIntent target widget is not exist.");
                return favoriteInfoList;
            }
            // moveToNext starts before the first row and visits every row. If an exception occurs
            // mid-loop, the entries already added are still returned.
            while (cursor.moveToNext()) {
                FavoriteInfo favoriteInfo = ItemOperationsUtils.getFavoriteInfoFromCursor(cursor);
                favoriteInfoList.add(favoriteInfo);
            }
        } catch (SQLException exception) {
            Logger.err("ItemOperationsDbHelper dbGetWidgetInfoListByIntent failed for db query.");
        } catch (Exception exception) {
            Logger.err("ItemOperationsDbHelper dbGetWidgetInfoListByIntent failed for query exception.");
        }
        return favoriteInfoList;
    }

    /**
     * db delete app by intent
     *
     * @param db        db
     * @param tableName tableName
     * @param intent    intent
     */
    public static void dbDeleteByIntent(SQLiteDatabase db, String tableName, Intent intent) {
        // Bad input returns silently, with no log, unlike the query helpers.
        if (db == null || intent == null || TextUtils.isEmpty(tableName)) {
            return;
        }
        // Removes every row whose intent string matches, regardless of container, item type or
        // screen.
        String[] args = new String[]{intent.toUri(0)};
        String where = "intent=?";
        try {
            db.delete(tableName, where, args);
        } catch (SQLException exception) {
            Logger.err("ItemOperationsDbHelper dbDeleteByIntent from " + tableName + " meets some exception.");
        } catch (Exception exception) {
            Logger.err("ItemOperationsDbHelper dbDeleteByIntent failed for delete exception.");
        }
    }

    /**
     * delete widget by intent
     *
     * @param db        db
     * @param tableName tableName
     * @param intent    intent
     * @param screen    screen
     */
    public static void dbDeleteWidgetByIntent(SQLiteDatabase db, String tableName, Intent intent, int screen) {
        if (db == null || intent == null || TextUtils.isEmpty(tableName)) {
            return;
        }
        String widgetIntent = intent.toUri(0);
        String[] args = new String[]{widgetIntent, String.valueOf(-100),
                String.valueOf(screen), String.valueOf(4),
                String.valueOf(0)};
        // Narrows deletion to desktop widgets on one screen with a positive appWidgetId, the same
        // rows that dbGetWidgetInfoListByIntent returns.
        String where = "intent=? and container=? and screen=? and itemType=? and appWidgetId>?";
        try {
            db.delete(tableName, where, args);
        } catch (SQLException exception) {
            Logger.err("ItemOperationsDbHelper dbDeleteWidgetByIntent from " + tableName + " meets some exception.");
        } catch (Exception exception) {
            Logger.err("ItemOperationsDbHelper dbDeleteWidgetByIntent failed for delete exception.");
        }
    }

    /**
     * update or insert
     *
     * @param dbHelper         dbHelper
     * @param launcherType     launcherType
     * @param oldFavoriteInfo  oldFavoriteInfo
     * @param newFavoriteInfo  newFavoriteInfo
     * @param updateOrInsertId updateOrInsertId
     */
    public static void dbUpdateOrInsert(DatabaseHelper dbHelper, int launcherType, FavoriteInfo oldFavoriteInfo,
                                        FavoriteInfo newFavoriteInfo, String updateOrInsertId) {
        // invalid input check
        if (dbHelper == null || oldFavoriteInfo == null || newFavoriteInfo == null
                || newFavoriteInfo.getItemInfo() == null || TextUtils.isEmpty(updateOrInsertId)) {
            Logger.err("ItemOperationsDbHelper dbUpdateOrInsert invalid input parameters.");
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The table is chosen per launcherType by DatabaseHelper.
        String tableName = dbHelper.getFavoriteTableName(launcherType);
        // according to id, update desktop or insert destDb
        if (isShouldUpdateOrInsert(dbHelper, db, tableName, updateOrInsertId)) {
            try {
                ItemInfo newItemInfo = newFavoriteInfo.getItemInfo();
                // Column values come from the new item; the old info only supplies the intent
                // string used as the key.
                ContentValues updateValues = ItemOperationsUtils.getContentValuesFromItemInfo(newItemInfo);
                // Any id other than "update", including unrecognised strings, takes the insert
                // branch.
                if ("update".equals(updateOrInsertId)) {
                    // Every row whose intent equals the old intent string receives the new item's
                    // values.
                    db.update(tableName, updateValues,
                            "intent=?",
                            new String[]{oldFavoriteInfo.getIntent()});
                } else {
                    // The _id and intent are put after the values are built, so they override any
                    // _id or intent already in them. The new row carries the old intent with the
                    // new item's other columns.
                    long newId = dbHelper.generateNewId(launcherType);
                    updateValues.put("_id", newId);
                    updateValues.put("intent", oldFavoriteInfo.getIntent());
                    db.insert(tableName, null, updateValues);
                }
            } catch (SQLException exception) {
                Logger.err("ItemOperationsDbHelper dbUpdateOrInsert failed for db update or insert.");
            } catch (Exception exception) {
                Logger.err("ItemOperationsDbHelper dbUpdateOrInsert failed for update or insert exception.");
            }
        } else {
            Logger.err("ItemOperationsDbHelper isShouldUpdateOrInsert don't need to do update or insert.");
        }
    }

    /**
     * is updateOrInsert or not
     *
     * @param dbHelper         dbHelper
     * @param db               db
     * @param tableName        tableName
     * @param updateOrInsertId updateOrInsertId
     * @return should updateOrInsert or not
     */
    public static boolean isShouldUpdateOrInsert(DatabaseHelper dbHelper, SQLiteDatabase db, String tableName,
                                                 String updateOrInsertId) {
        // Example: a count of 0 gives false even for "update", while a count of 5 with "update" or
        // "insert" gives true.
        int tableContent = dbHelper.getTableContent(tableName, db);
        return (tableContent > 0) && !"neitherUpdateNorInsert".equals(updateOrInsertId);
    }

    /**
     * insert widget by intent
     *
     * @param dbHelper     dbHelper
     * @param tableName    tableName
     * @param launcherType launcherType
     * @param intent       intent
     * @param favoriteInfo favoriteInfo
     */
    public static void dbInsertWidgetByIntent(DatabaseHelper dbHelper, String tableName, int launcherType,
                                              Intent intent, FavoriteInfo favoriteInfo) {
        if (dbHelper == null || intent == null || TextUtils.isEmpty(tableName) || favoriteInfo == null
                || favoriteInfo.getItemInfo() == null) {
            Logger.err("ItemOperationsDbHelper dbInsertWidgetByIntent invalid input parameters.");
            return;
        }
        try {
            ItemInfo widgetItemInfo = favoriteInfo.getItemInfo();
            ContentValues insertValues = ItemOperationsUtils.getContentValuesFromItemInfo(widgetItemInfo);
            // Like the insert branch of dbUpdateOrInsert, except that the intent comes from the
            // passed Intent rather than the FavoriteInfo. There is no check for table content or
            // an existing widget, so repeated calls add repeated rows.
            long newId = dbHelper.generateNewId(launcherType);
            insertValues.put("_id", newId);
            insertValues.put("intent", intent.toUri(0));
            // The writable database is fetched only after the values are built, inside the try, so
            // a failure there is also logged rather than thrown.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insert(tableName, null, insertValues);
        } catch (SQLException exception) {
            Logger.err("ItemOperationsDbHelper dbInsertWidgetByIntent failed for db update or insert.");
        } catch (Exception exception) {
            Logger.err("ItemOperationsDbHelper dbInsertWidgetByIntent failed for update or insert exception.");
        }
    }

    /**
     * get screenId by screenRank
     *
     * @param dbHelper     dbHelper
     * @param db           db
     * @param screenRank   screenRank
     * @param launcherType launcherType
     * @return screenId
     */

    public static int dbGetScreenIdByScreenRank(DatabaseHelper dbHelper, SQLiteDatabase db, int screenRank,
                                                int launcherType) {
        // A result of -1 signals invalid input, an empty workspace_screens table, no matching rank
        // or a failed query.
        if (dbHelper == null || db == null || screenRank < 0) {
            Logger.err("ItemOperationsDbHelper dbGetScreenIdByScreenRank invalid input parameters.");
            return -1;
        }
        // workspace_screens is empty
        boolean isWorkspacesEmpty = dbHelper.getTableContent("workspace_screens", db) <= 0;
        if (isWorkspacesEmpty) {
            Logger.err("ItemOperationsDbHelper dbGetScreenIdByScreenRank workspace_screens have not been init.");
            return -1;
        }
        int screenId = -1;
        String[] args = new String[]{String.valueOf(screenRank), String.valueOf(launcherType)};
        // Screens are matched by both rank and launcherType, so one rank can map to different ids
        // per launcher type; for example, rank 0 with launcherType 1 returns only that row's _id.
        String where = "screenRank=? and launcherType=?";
        try (Cursor cursor = db.query("workspace_screens", null, where, args, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                // If several rows match, the first row's _id is used.
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("_id");
                    screenId = cursor.getInt(index);
                }
            }
        } catch (SQLException exception) {
            Logger.err("ItemOperationsDbHelper dbGetScreenIdByScreenRank failed for db query.");
        } catch (Exception exception) {
            Logger.err("ItemOperationsDbHelper dbGetScreenIdByScreenRank failed for db exception.");
        }
        return screenId;
    }
}
