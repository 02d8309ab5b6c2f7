/*
 * Static helpers that read and change the launcher's SQLite tables to place a widget. They check
 * whether a matching widget row already exists and whether a screen exists in workspace_screens.
 * They map which cells of a screen are taken, read a screen's rank, and shift later screens back
 * by one rank. They also move items onto a newly inserted screen row and insert the widget row
 * with a freshly allocated appWidgetId. The class holds no state, so the caller passes the
 * database and table name each time. Each method checks its arguments first, catches SQLException
 * and any other exception, and logs it. Instead of throwing, it returns a fallback: false, -1 or
 * an empty grid.
 */
package com.hihonor.android.launcher.provider.widgetprovider;

import android.appwidget.AppWidgetHost;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;

import java.lang.reflect.Array;
import java.util.Set;

public final class QueryAddWidgetDbHelper {
    /**
     * True when at least one row matches all four conditions. The intent is compared as its
     * toUri(0) string, so it must serialize exactly as the stored one does. Bad arguments or a
     * failed query give false.
     */
    public static boolean dbQueryIsWidgetExist(SQLiteDatabase db, String table, Intent intent) {
        if (db == null || TextUtils.isEmpty(table) || intent == null) {
            Logger.err("QueryAddWidgetDbHelper dbQueryIsWidgetExist db, table or intent is null.");
            return false;
        }
        boolean isExist = false;
        String selection = "intent=? and container=? and itemType=? and appWidgetId>?";
        // The arguments line up with the four placeholders: the intent string, container -100,
        // itemType 4, and an appWidgetId greater than 0.
        String[] selectionArgs = {intent.toUri(0), String.valueOf(-100), "4", "0"};
        try (Cursor query = db.query(table, null, selection, selectionArgs, null, null, null)) {
            if (query != null && query.getCount() > 0) {
                isExist = true;
            }
        } catch (SQLException e) {
            Logger.err("QueryAddWidgetDbHelper dbQueryIsWidgetExist failed for db query.");
        } catch (Exception e2) {
            Logger.err("QueryAddWidgetDbHelper dbQueryIsWidgetExist failed for query exception.");
        }
        Logger.info("QueryAddWidgetDbHelper dbQueryIsWidgetExist isExist: " + isExist);
        return isExist;
    }

    /**
     * True only if workspace_screens has a row with this _id and this launcherType. Bad arguments
     * or any query error give false. launcherType is not checked, because any int is accepted.
     */
    public static boolean dbQueryIsWorkspaceScreenExist(SQLiteDatabase db, int launcherType, String screenId) {
        if (db == null || TextUtils.isEmpty(screenId)) {
            Logger.err("QueryAddWidgetDbHelper dbQueryIsWorkspaceScreenExist db or screenId is null.");
            return false;
        }
        String selection = "_id=? and launcherType=?";
        String[] selectionArgs = {screenId, String.valueOf(launcherType)};
        try (Cursor query = db.query("workspace_screens", null, selection, selectionArgs, null, null, null)) {
            boolean isExist = query != null && query.getCount() > 0;
            return isExist;
        } catch (SQLException e) {
            Logger.err("QueryAddWidgetDbHelper dbQueryIsWorkspaceScreenExist failed for db query.");
            return false;
        } catch (Exception e2) {
            Logger.err("QueryAddWidgetDbHelper dbQueryIsWorkspaceScreenExist failed for db exception.");
            return false;
        }
    }

    /**
     * Returns a grid indexed [cellX][cellY]. Each taken cell holds the _id of the item covering
     * it, and free cells stay null. If arguments are bad, no rows match or the query fails, the
     * grid comes back empty or only partly filled.
     */
    public static String[][] dbQueryScreenOccupiedItems(LauncherApplication app, SQLiteDatabase db, String table,
            String screenId) {
        CellNumCalculator calculator = CellNumCalculator.getInstance(app);
        int maxCellX = calculator.getCellNumX();
        int maxCellY = calculator.getCellNumY();
        // Grid size comes from CellNumCalculator's current column and row counts, so it follows
        // the live layout rather than the stored data.
        String[][] itemsGrid = (String[][]) Array.newInstance(String.class, maxCellX, maxCellY);
        if (app == null || db == null || TextUtils.isEmpty(table) || TextUtils.isEmpty(screenId)) {
            Logger.err("QueryAddWidgetDbHelper dbQueryScreenOccupiedItems app, db, table or screenId is null.");
            return itemsGrid;
        }
        String selection = "container=? and screen=?";
        String[] selectionArgs = {String.valueOf(-100), screenId};
        try (Cursor query = db.query(table, null, selection, selectionArgs, null, null, null)) {
            if (query == null || query.getCount() == 0) {
                Logger.err("QueryAddWidgetDbHelper dbQueryScreenOccupiedItems there is no occupied item in screen: "
                        + screenId);
            } else {
                while (query.moveToNext()) {
                    String itemId = query.getString(query.getColumnIndex("_id"));
                    int startX = query.getInt(query.getColumnIndex("cellX"));
                    int startY = query.getInt(query.getColumnIndex("cellY"));
                    int spanX = query.getInt(query.getColumnIndex("spanX"));
                    int spanY = query.getInt(query.getColumnIndex("spanY"));
                    // The span is turned into inclusive end cells. Example: cellX 1, cellY 2,
                    // spanX 2, spanY 1 give endX 2 and endY 2, so cells [1][2] and [2][2] get this
                    // item's id.
                    int endX = (startX + spanX) - 1;
                    int endY = (startY + spanY) - 1;
                    // The loop bounds also stop at maxCellX and maxCellY, so parts of an item past
                    // the grid edge are dropped. Where items overlap, the later row's id
                    // overwrites the earlier one.
                    for (int i = startX; i <= endX && i < maxCellX; i++) {
                        for (int j = startY; j <= endY && j < maxCellY; j++) {
                            itemsGrid[i][j] = itemId;
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Logger.err("QueryAddWidgetDbHelper dbQueryScreenOccupiedItems failed for db query.");
        } catch (Exception e2) {
            Logger.err("QueryAddWidgetDbHelper dbQueryScreenOccupiedItems failed for query exception.");
        }
        return itemsGrid;
    }

    /**
     * Returns the screenRank of the workspace_screens row with this _id and launcherType. It
     * returns -1 when arguments are bad, when the table's content count is zero or less, when no
     * row matches, or when the query fails.
     */
    public static int dbGetScreenRankByScreenId(DatabaseHelper openHelper, SQLiteDatabase db, String screenId,
            int launcherType) {
        if (openHelper == null || db == null || TextUtils.isEmpty(screenId)) {
            Logger.err("QueryAddWidgetDbHelper dbGetScreenRankByScreenId openHelper, db or screenId is null.");
            return -1;
        }
        int insertScreenRank = -1;
        // Checks the table is filled before querying. An empty table cannot hold the screen, so it
        // returns -1 early.
        int screenCount = openHelper.getTableContent("workspace_screens", db);
        if (screenCount <= 0) {
            Logger.err("QueryAddWidgetDbHelper dbGetScreenRankByScreenId workspace_screens have not been init.");
            return -1;
        }
        String selection = "_id=? and launcherType=?";
        String[] selectionArgs = {screenId, String.valueOf(launcherType)};
        try (Cursor query = db.query("workspace_screens", null, selection, selectionArgs, null, null, null)) {
            // moveToFirst must succeed before reading. If it fails, the -1 set above is returned.
            if (query != null && query.getCount() > 0 && query.moveToFirst()) {
                insertScreenRank = query.getInt(query.getColumnIndex("screenRank"));
            }
        } catch (SQLException e) {
            Logger.err("QueryAddWidgetDbHelper dbGetScreenRankByScreenId failed for db query.");
        } catch (Exception e2) {
            Logger.err("QueryAddWidgetDbHelper dbGetScreenRankByScreenId failed for db exception.");
        }
        return insertScreenRank;
    }

    /**
     * Adds 1 to screenRank for every workspace_screens row ranked above insertScreenRank, across
     * all launcherTypes, because the selection does not filter on type. Example: with
     * insertScreenRank 2, ranks 3 and 4 become 4 and 5, leaving rank 3 free.
     */
    public static void dbMoveBackwardOneScreen(SQLiteDatabase db, int insertScreenRank) {
        if (db == null) {
            Logger.err("QueryAddWidgetDbHelper dbMoveBackwardOneScreen db is null.");
            return;
        }
        String selection = "screenRank>?";
        String[] query_condition = {String.valueOf(insertScreenRank)};
        try (Cursor cursor = db.query("workspace_screens", null, selection, query_condition, null, null, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                Logger.warn(
                        "QueryAddWidgetDbHelper dbMoveBackwardOneScreen no screen need to move backward one screen.");
            } else {
                // Each row is updated on its own, using the _id and launcherType read from that
                // same row. A failed update is logged and the loop goes on, so the shift can end
                // up partly done.
                while (cursor.moveToNext()) {
                    try {
                        String screenId = cursor.getString(cursor.getColumnIndex("_id"));
                        String launcherType = cursor.getString(cursor.getColumnIndex("launcherType"));
                        int backwardScreenRank = cursor.getInt(cursor.getColumnIndex("screenRank")) + 1;
                        ContentValues values = new ContentValues();
                        values.put("screenRank", String.valueOf(backwardScreenRank));
                        String selection2 = "_id=? and launcherType=?";
                        String[] whereArgs = {screenId, launcherType};
                        db.update("workspace_screens", values, selection2, whereArgs);
                    } catch (SQLException e) {
                        Logger.err("QueryAddWidgetDbHelper dbMoveBackwardOneScreen failed for db update.");
                    } catch (Exception e2) {
                        Logger.err(
                                "QueryAddWidgetDbHelper dbMoveBackwardOneScreen failed for update exception.");
                    }
                }
            }
        } catch (SQLException e3) {
            Logger.err("QueryAddWidgetDbHelper dbMoveBackwardOneScreen failed for db query.");
        } catch (Exception e4) {
            Logger.err("QueryAddWidgetDbHelper dbMoveBackwardOneScreen failed for query exception.");
        }
    }

    /**
     * Moves each listed item onto a new screen, then inserts that screen's workspace_screens row.
     * The bundle's id and rank are read with Bundle defaults, so missing keys become 0.
     */
    public static void dbAddOccupiedItemsToNewScreen(SQLiteDatabase db, String table, Bundle newAddScreenBundle,
            int launcherType, Set<String> moveItemSet) {
        if (db == null || TextUtils.isEmpty(table) || newAddScreenBundle == null || moveItemSet == null) {
            Logger.err("QueryAddWidgetDbHelper dbAddOccupiedItemsToNewScreen db, table, "
                    + "newAddIdRankBundle or occupiedIdSet is null.");
            return;
        }
        long newAddScreenId = newAddScreenBundle.getLong("newAddScreenId");
        int newAddScreenRank = newAddScreenBundle.getInt("newAddScreenRank");
        for (String id : moveItemSet) {
            String selection = "_id=?";
            String[] whereArgs = {id};
            // Each id is looked up first, and ids with no row in the table are skipped without an
            // update.
            try (Cursor query = db.query(table, null, selection, whereArgs, null, null, null)) {
                if (query != null && query.getCount() > 0) {
                    try {
                        ContentValues values = new ContentValues();
                        // Only screen and cellY change: items go to the top row of the new screen
                        // and keep their cellX and spans.
                        values.put("screen", String.valueOf(newAddScreenId));
                        values.put("cellY", 0);
                        String selection2 = "_id=?";
                        String[] whereArgs2 = {String.valueOf(id)};
                        db.update(table, values, selection2, whereArgs2);
                    } catch (SQLException e) {
                        Logger.err(
                                "QueryAddWidgetDbHelper dbAddOccupiedItemsToNewScreen failed for db update.");
                    } catch (Exception e2) {
                        Logger.err("QueryAddWidgetDbHelper dbAddOccupiedItemsToNewScreen "
                                + "failed for update exception.");
                    }
                }
            } catch (SQLException e3) {
                Logger.err("QueryAddWidgetDbHelper dbAddOccupiedItemsToNewScreen failed for db query.");
            } catch (Exception e4) {
                Logger.err("QueryAddWidgetDbHelper dbAddOccupiedItemsToNewScreen "
                        + "failed for query exception.");
            }
        }
        // The screen row is inserted after the loop, whether or not any item moved, even when
        // moveItemSet is empty.
        try {
            ContentValues values2 = new ContentValues();
            values2.put("_id", Long.valueOf(newAddScreenId));
            values2.put("screenRank", Integer.valueOf(newAddScreenRank));
            values2.put("launcherType", Integer.valueOf(launcherType));
            db.insert("workspace_screens", null, values2);
        } catch (SQLException e5) {
            Logger.err("QueryAddWidgetDbHelper dbAddOccupiedItemsToNewScreen failed for db insert.");
        } catch (Exception e6) {
            Logger.err("QueryAddWidgetDbHelper dbAddOccupiedItemsToNewScreen failed for insert exception.");
        }
    }

    /**
     * Inserts one widget row built from the intent and the extras Bundle. The extras supply _id,
     * screenId, x, y, spanX and spanY as strings, and a missing key is stored as null. Returns
     * true only if db.insert gives a row id other than -1.
     */
    public static boolean dbAddWidgetToTargetScreen(LauncherApplication app, SQLiteDatabase db, String table,
            Intent intent, Bundle extrasBundle) {
        if (app == null || db == null || TextUtils.isEmpty(table) || intent == null || extrasBundle == null) {
            Logger.err("QueryAddWidgetDbHelper dbAddWidgetToTargetScreen app, db, table, intent or "
                    + "extras is null.");
            return false;
        }
        String id = extrasBundle.getString("_id");
        String screenId = extrasBundle.getString("screenId");
        String cellX = extrasBundle.getString("x");
        String cellY = extrasBundle.getString("y");
        String spanX = extrasBundle.getString("spanX");
        String spanY = extrasBundle.getString("spanY");
        AppWidgetHost appWidgetHost = app.getAppWidgetHost();
        // Used as the appWidgetId when the application has no AppWidgetHost; otherwise a new id is
        // allocated from the host.
        int appWidgetId = 1;
        if (appWidgetHost != null) {
            appWidgetId = appWidgetHost.allocateAppWidgetId();
        }
        boolean isInserted = false;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("intent", intent.toUri(0));
            values.put("container", String.valueOf(-100));
            values.put("screen", screenId);
            values.put("cellX", cellX);
            values.put("cellY", cellY);
            values.put("spanX", spanX);
            values.put("spanY", spanY);
            values.put("itemType", 4);
            values.put("appWidgetId", Integer.valueOf(appWidgetId));
            // SQLiteDatabase.insert reports failure as -1, so a constraint problem gives false
            // here even without an exception.
            isInserted = db.insert(table, null, values) != -1;
        } catch (SQLException e) {
            Logger.err("QueryAddWidgetDbHelper dbAddWidgetToTargetScreen failed for db insert.");
        } catch (Exception e2) {
            Logger.err("QueryAddWidgetDbHelper dbAddWidgetToTargetScreen failed for insert exception.");
        }
        // When the row was not added, the id just allocated is handed back to the host so it is
        // not left bound to nothing. With no host, nothing was allocated and nothing is released.
        if (!isInserted) {
            Logger.err("QueryAddWidgetDbHelper dbAddWidgetToTargetScreen widget row was not added.");
            if (appWidgetHost != null) {
                appWidgetHost.deleteAppWidgetId(appWidgetId);
            }
        }
        return isInserted;
    }
}
