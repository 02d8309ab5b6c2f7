/*
 * Static helpers that read and rewrite launcher layout rows in a SQLite database for
 * LauncherProvider. Items are found by intent URI, by folder title prefix, or by container, screen
 * and cell, and are moved on the desktop (container -100) or the hotseat (container -101).
 * Shifting helpers such as dbUpdateDestop, dbMoveBackwardsIcons and dbUpdateHotseat move items one
 * cell at a time. Query helpers such as dbGetOldInfo, dbIsIconExists and dbGetIdByFolderTitle feed
 * the position checks in dbIsLegalPosition. Most query and update failures are caught, logged and
 * handed to goCheck, and the caller gets a neutral value such as 0, -1, false or null instead of
 * an exception. A separate path, checkAndReplaceTopApps then doReplaceTopApps, swaps an empty top
 * apps folder for the tools folder on oversea builds without GMS.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exception.LauncherDataException;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.monitor.ExceptionMonitor;
import com.hihonor.android.launcher.outsidelauncher.OutsideDatabaseHelper;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.launcher.cust.LauncherCustProvider;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Optional;

/**
 * db utils, adapte to LauncherProvider
 */
public class DatabaseUtils {
    /**
     * The trailing space lets the tag be joined directly in front of a message.
     */
    private static final String LOG_TAG = "DatabaseUtils ";

    /**
     * Writes one row with SQLiteDatabase.replace, so an existing row with the same primary key is
     * overwritten rather than rejected. It returns the new row id, or -1 when db or values is null
     * or the write fails. It throws LauncherDataException when no _id is given, except for the
     * ability tables.
     */
    public static long dbInsertAndCheck(SQLiteDatabase db, String table, String nullColumnHack,
            ContentValues values) {
        long rowId = -1;
        if (db == null || values == null) {
            return rowId;
        }
        // Refreshes the shared static helper on every call, so any other reader of mOutsideHelper
        // sees the value from the last insert.
        mOutsideHelper = OutsideLauncherManager.getInstance().getOutsideDatabaseHelper();
        // delete the sdAppStatus column of favorites, while in the inward foldable device.
        if (FoldableState.isVerticalInwardDevice() && mOutsideHelper != null) {
            // Only favorites rows lose sdAppStatus, matched by the table name containing the
            // helper's favorites table name. Other tables keep the column.
            if (table.contains(mOutsideHelper.getFavoriteTableName()) && values.containsKey(
                    "sdAppStatus")) {
                values.remove("sdAppStatus");
            }
        }
        Logger.info(LOG_TAG + "in dbInsertAndCheck, after delete");
        // An _id is required unless the table name contains ability_card, ability_service or
        // ability_app_info. A null or empty table name without _id also throws, because the
        // isEmpty branch makes the whole condition true.
        if (!values.containsKey("_id") && (TextUtils.isEmpty(
                table) || !(table.contains("ability_card") || table.contains(
                "ability_service") || table.contains(
                "ability_app_info")))) {
            throw new LauncherDataException(
                    "Error: attempting to add item without specifying" + " an id");
        }
        // Only ArrayIndexOutOfBoundsException is caught here. Other exceptions from replace
        // propagate to the caller.
        try {
            rowId = db.replace(table, nullColumnHack, values);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.err(LOG_TAG + "dbInsertAndCheck, " + "e is " + e.getMessage());
        }
        // A negative id covers both replace reporting failure and the caught exception, since
        // rowId keeps its -1 start value in that case.
        if (rowId < 0) {
            goCheck(table, "dbInsertAndCheck", values.toString());
        }
        return rowId;
    }

    /**
     * Deletes every row whose intent column equals the intent's toUri(0) text exactly, and returns
     * the number of rows removed. A null intent returns 0 without touching the database.
     */
    public static long dbDeleteByIntent(SQLiteDatabase db, String table, Intent intent) {
        String deleteCondition;
        long deleteItems = 0;

        if (intent == null) {
            Logger.dbg(LOG_TAG, "dbDeleteByIntent() occurs a exception: delete intent but null.");
            return deleteItems;
        }

        // Matching is plain string equality, so the stored intent must have been written in this
        // same toUri(0) form or no row is found.
        deleteCondition = intent.toUri(0);
        try {
            deleteItems = db.delete(table, "intent = ?", new String[]{deleteCondition});
        } catch (SQLiteException e) {
            goCheck(table, "dbDeleteByIntent", deleteCondition + " " + e.getMessage());
        }

        return deleteItems;
    }

    /**
     * Deletes a folder found by title prefix together with its contents, and returns the total
     * number of rows removed.
     */
    public static long dbDeleteByTitle(SQLiteDatabase db, String table, String title) {
        long folderID;
        long deleteItems = 0;

        if (title == null) {
            Logger.dbg(LOG_TAG, "dbDeleteByTitle() occurs a exception: delete title but null.");
            return deleteItems;
        }

        // dbGetIdByFolderTitle returns -1 when no title matches, so both deletes below then run
        // with -1 as the container and as the _id.
        folderID = dbGetIdByFolderTitle(db, table, title);
        try {
            // Children are deleted by container before the folder row itself. If the first delete
            // throws, the folder row is kept and the count holds only what was already removed.
            deleteItems += db.delete(table, "container = ?", new String[]{String.valueOf(folderID)});
            deleteItems += db.delete(table, "_id = ?", new String[]{String.valueOf(folderID)});
        } catch (SQLiteException e) {
            goCheck(table, "dbDeleteByTitle", title + " " + e.getMessage());
        }

        return deleteItems;
    }

    /**
     * All four arguments are bound as strings, so they must be the text form of the stored
     * numbers. For example, cell (2, 1) on screen 0 of the desktop is passed as "-100", "0", "2",
     * "1".
     */
    public static long dbDeleteByPosition(SQLiteDatabase db, String table, String container,
            String screen, String cellx, String celly) {
        long deleteItems = 0;
        try {
            deleteItems = db.delete(table,
                    "container = ? and screen = ? and cellX = ? and cellY = ?",
                    new String[]{container, screen, cellx, celly});
        } catch (SQLiteException e) {
            goCheck(table, "dbDeleteByPosition", cellx + "x" + celly + " " + e.getMessage());
        }
        return deleteItems;
    }

    public static long dbUpdateById(SQLiteDatabase db, String table, long id,
            ContentValues values) {
        long updateItems = 0;
        // A non-positive id, including the -1 'not found' value from the title lookup, returns 0
        // without a query.
        if (id <= 0 || db == null || table == null) {
            Logger.dbg(LOG_TAG, "dbUpdateById() occurs a exception: id must greater than 0.");
            return updateItems;
        }
        try {
            updateItems = db.update(table, values, "_id= ?", new String[]{String.valueOf(id)});
        } catch (SQLiteException e) {
            goCheck(table, "dbUpdateById", id + " " + e.getMessage());
        }

        return updateItems;
    }

    /**
     * Applies values to every row whose intent column equals the intent's toUri(0) text, and
     * returns the number of rows changed.
     */
    public static long dbUpdateByIntent(SQLiteDatabase db, String table, Intent intent,
            ContentValues values) {
        String updateCondition;
        long updateItems = 0;

        if (intent == null) {
            Logger.dbg(LOG_TAG, "dbUpdateByIntent() occurs a exception: update intent but null.");
            return updateItems;
        }

        updateCondition = intent.toUri(0);
        try {
            updateItems = db.update(table, values, "intent = ?", new String[]{updateCondition});
        } catch (SQLiteException e) {
            goCheck(table, "dbUpdateByIntent", updateCondition + " " + e.getMessage());
        }
        return updateItems;
    }

    /**
     * Resolves the folder id by title prefix and delegates to dbUpdateById. When no title matches,
     * the id is -1 and that guard returns 0.
     */
    public static long dbUpdateByTitle(SQLiteDatabase db, String table, String title,
            ContentValues values) {
        long folderID;
        if (title == null) {
            Logger.dbg(LOG_TAG, "dbUpdateByTitle() occurs a exception: update title but null.");
            return 0;
        }

        folderID = dbGetIdByFolderTitle(db, table, title);

        return dbUpdateById(db, table, folderID, values);
    }

    /**
     * Moves the desktop item at linear index oldpos to newpos on one screen, where x is the number
     * of columns. For example, x=4, oldpos=6, newpos=7 turns cell (2,1) into (3,1). Only the cell
     * changes. The screen and container are unchanged.
     */
    public static long dbUpdateDestop(SQLiteDatabase db, String table, String screen, int x,
            int oldpos, int newpos) {
        int oldx = oldpos % x;
        int oldy = oldpos / x;
        int newx = newpos % x;
        int newy = newpos / x;
        long updateItems = 0;

        ContentValues values = new ContentValues();
        values.put("cellX", newx);
        values.put("cellY", newy);
        try {
            // -100 is the desktop container
            updateItems = db.update(table, values,
                    "container = ? and screen = ? and cellX = ? and cellY = ?",
                    new String[]{String.valueOf(-100),
                            screen, String.valueOf(oldx), String.valueOf(oldy)});
        } catch (SQLiteException e) {
            goCheck(table, "dbUpdateDestop", e.getMessage());
        }
        return updateItems;
    }

    /**
     * Shifts hotseat items one slot to the right, starting from the last slot and working down, so
     * desPos becomes free. For example, desPos=1 and maxRank=3 first moves slot 2 to 3, then slot
     * 1 to 2. Hotseat rows keep screen and cellX equal, so both are updated together.
     */
    public static long dbUpdateHotseat(SQLiteDatabase db, String table, int desPos, int maxRank) {
        ContentValues values = new ContentValues();
        long updateItems = 0;

        try {
            // Moving from the highest slot downward keeps each target slot empty when it is
            // written. Going upward would move the same item again.
            while (maxRank > desPos) {
                values.clear();
                values.put("screen", maxRank);
                values.put("cellX", maxRank);
                // -101 is the hotseat container
                updateItems += db.update(table, values,
                        "container = ? and screen = ? and cellX = ?", new String[]{
                                String.valueOf(-101),
                                String.valueOf(maxRank - 1), String.valueOf(maxRank - 1)});
                maxRank--;
            }
        } catch (SQLiteException e) {
            goCheck(table, "dbUpdateHotseat", e.getMessage());
        }

        return updateItems;
    }

    /**
     * Shared static slot set by dbInsertAndCheck on every call. It may be null when
     * OutsideLauncherManager has no helper.
     */
    public static OutsideDatabaseHelper mOutsideHelper;

    /**
     * dbGetOldInfo
     *
     * @param isFolder param isFolder
     * @return cursor
     */
    public static Cursor dbGetOldInfo(SQLiteDatabase db, String table, Intent intent, String title,
            boolean isFolder) {
        // Returns an open cursor that the caller must close, or null when no branch ran a query or
        // the query threw.
        Cursor cursor = null;
        try {
            if (isFolder) {
                // Folders match by title prefix through LIKE, so "Tools" also matches "Tools2".
                // The table name is joined into the SQL text and must be a valid table name.
                cursor = db.rawQuery("select * from " + table
                        + " where "
                        + "title" + " like ?",
                        new String[]{title + "%"});
            } else {
                // For non-folder items a null intent leaves the cursor null, and the callers treat
                // that as 'not found'.
                if (intent != null) {
                    String deleteCondition = intent.toUri(0);
                    cursor = db.query(table, null,
                            "intent = ?", new String[]{deleteCondition}, null, null, null);
                }
            }
        } catch (SQLiteException e) {
            goCheck(table, "dbGetOldInfo", title + " " + "isFolder:" + isFolder + " " + e.getMessage());
        }

        return cursor;
    }

    /**
     * dbGetOldPosition
     *
     * @param isFolder param isFolder
     * @param container param container
     * @param currentScreenId param currentScreenId
     * @param countX param countX
     * @return oldPosition
     */
    public static int dbGetOldPosition(SQLiteDatabase db, String table, Intent intent, String title,
            boolean isFolder, long container, int currentScreenId, int countX) {
        // Integer.MAX_VALUE means no old position applies. That covers the case where the item was
        // not found, is in another container, or is on another screen.
        int oldPosition = Integer.MAX_VALUE;
        Cursor cursor;
        try {
            cursor = dbGetOldInfo(db, table, intent, title, isFolder);
            if (cursor != null) {
                try {
                    // Only the first matching row is read, so with several title-prefix matches
                    // the result depends on the order the rows come back in.
                    if (cursor.moveToFirst()) {
                        long oldContainer = cursor.getLong(
                                cursor.getColumnIndex("container"));
                        int oldScreen = cursor.getInt(
                                cursor.getColumnIndex("screen"));
                        if (container == oldContainer) {
                            int oldCellX = cursor.getInt(
                                    cursor.getColumnIndex("cellX"));
                            if (container == -100L) {
                                // desktop to desktop
                                if (currentScreenId == oldScreen) {
                                    int oldCellY = cursor.getInt(
                                            cursor.getColumnIndex("cellY"));
                                    // The desktop position is a row-major index. For example,
                                    // countX=4, cellY=2, cellX=1 gives 2*4+1=9.
                                    oldPosition = oldCellY * countX + oldCellX;
                                }
                            } else {// hotseat to hotseat
                                // A hotseat row counts only when its screen equals its cellX, the
                                // same layout that dbUpdateHotseat keeps, and the slot number
                                // itself is the position.
                                if (container == -101L
                                        && oldScreen == oldCellX) {
                                    oldPosition = oldScreen;
                                }
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger.warn(LOG_TAG, "dbGetOldPosition failed.");
        }
        return oldPosition;
    }

    /**
     * dbGetOldContainer
     *
     * @param isFolder param isFolder
     * @return container
     */
    public static long dbGetOldContainer(SQLiteDatabase db, String table, Intent intent,
            String title, boolean isFolder) {
        // Returns 0 when the item is not found or reading fails. 0 is not a real container value
        // used anywhere else in this class.
        long container = 0;
        Cursor cursor = dbGetOldInfo(db, table, intent, title, isFolder);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    container = cursor.getLong(
                            cursor.getColumnIndex("container"));
                }
            } catch (Exception e) {
                Logger.err(LOG_TAG + "dbGetOldContainer() occurs a exception");
            } finally {
                cursor.close();
            }
        }

        return container;
    }

    public static int dbGetOldId(SQLiteDatabase db, String table, Intent intent, String title,
            boolean isFolder) {
        // Returns 0 when nothing matches. The id is read with getInt, so an id above the int range
        // would not be returned correctly.
        int id = 0;
        Cursor cursor = dbGetOldInfo(db, table, intent, title, isFolder);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(
                            cursor.getColumnIndex("_id"));
                }
            } catch (Exception e) {
                Logger.err(LOG_TAG + "dbGetOldId() occurs a exception");
            } finally {
                cursor.close();
            }
        }

        return id;
    }

    /**
     * Looks up the id of the item at an exact container, screen and cell, with all values given as
     * strings. It returns 0 when the cell is empty or the query fails.
     */
    public static int dbGetOldId(SQLiteDatabase db, String table, String container, String screen,
            String cellX, String cellY) {
        int id = 0;
        Cursor cursor = null;
        try {
            cursor = db.query(table, null, "screen = ? and cellX = ? and cellY = ? and container = ?",
                    new String[]{screen, cellX, cellY, container}, null, null, null);
            boolean hasExist = cursor != null && cursor.moveToFirst();
            if (hasExist) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            Logger.err(LOG_TAG + "dbGetOldId() occurs a exception");
            goCheck(table, "dbGetOldId", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Collects the _id of every row in the given container, in any item type. Query failures are
     * not caught here and reach the caller.
     */
    public static ArrayList<Long> dbGetFolders(SQLiteDatabase db, String table,
            String container) {
        ArrayList<Long> ids = new ArrayList<>();
        Cursor cursor = db.query(table, null, "container = ?",
                new String[]{container}, null, null, null);
        if (cursor != null) {
            // An empty cursor skips the loop, so the result is an empty list rather than null.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ids.add((long) cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                }
            }
            cursor.close();
        }
        return ids;
    }

    /**
     * Counts the hotseat rows with count(*). It returns 0 when the query fails.
     */
    public static int dbGetHotseatCount(SQLiteDatabase db, String table) {
        int cellCount = 0;
        Cursor cursor = null;
        try {
            cursor = db.query(table, new String[]{"count(*)"}, "container = ?",
                    new String[]{String.valueOf(-101)},
                    null, null, null);
            boolean isSuc = cursor != null && cursor.moveToFirst();
            if (isSuc) {
                cellCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.err(LOG_TAG + "dbGetHotseatCount() occurs a exception");
            goCheck(table, "dbGetHotseatCount", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cellCount;
    }

    /**
     * get the desktop max screen id
     *
     * @param db params db
     * @param table params table
     * @return the max rank
     */
    public static long dbGetMaxScreenId(SQLiteDatabase db, String table) {
        // -1 is kept only when db is null, the query throws, or no row comes back.
        long maxScreenRank = -1;
        if (db == null) {
            Logger.warn(LOG_TAG, "dbGetMaxScreenId. Param illegal.");
            return maxScreenRank;
        }

        Cursor cursor = null;
        try {
            // The aggregate is limited to desktop rows, so hotseat and folder contents do not
            // affect the result.
            cursor = db.query(table, new String[]{"max ("
                            + "screen" + ")"},
                    "container" + " = ?",
                    new String[]{"-100"},
                    null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                maxScreenRank = cursor.getLong(0);
            }
        } catch (SQLException e) {
            Logger.err(LOG_TAG + " get max screen rank exception");
            goCheck(table, "dbGetMaxScreenId", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxScreenRank;
    }

    /**
     * get max position
     *
     * @return maxPos
     */
    public static int dbGetMaxPosition(SQLiteDatabase db, String table,
            String screenId, int cellCountX) {
        // Returns one past the highest cell index covered by any desktop item on the screen,
        // counting each item's span. For example, cellX=2, cellY=1, spanX=2, spanY=2 with 4
        // columns gives (1+2-1)*4 + (2+2-1) + 1 = 12.
        if (db == null) {
            return 0;
        }
        int maxPos = 0;
        Cursor cursor = null;
        // cellCountX is joined into the SQL text as a number, and the screen is passed as a bound
        // argument.
        String maxXY = "max ("
                + "(" + "cellY" + " + " + "spanY"
                + " - 1" + ") * " + cellCountX
                + " + (" + "cellX" + " + "
                + "spanX" + " - 1" + ")"
                + " + 1" + ")";

        try {
            cursor = db.query(table, new String[]{maxXY},
                    "container" + " = ? and "
                            + "screen" + " = ?",
                    new String[]{"-100",
                            screenId}, null, null, null);

            boolean isExists = cursor != null && cursor.moveToFirst();
            if (isExists) {
                maxPos = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.err(LOG_TAG + "dbGetMaxPosition() occurs a exception");
            goCheck(table, "dbGetMaxPosition", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return maxPos;
    }

    /**
     * dbGetIdByFolderTitle
     *
     * @param title param title
     * @return id if not find return -1
     */
    public static long dbGetIdByFolderTitle(SQLiteDatabase db, String table, String title) {
        // Returns the _id of the first row whose title starts with title, or -1 when the inputs
        // are empty, nothing matches, or the query fails.
        long id = -1;

        if (db != null && !TextUtils.isEmpty(table) && !TextUtils.isEmpty(title)) {
            Cursor c = null;
            try {
                // The title is bound as an argument, but % or _ inside it still act as LIKE
                // wildcards because only a % is appended.
                String sql = "select _id from " + table + " where title like ?";
                String[] selectionArgs = new String[]{title + "%"};
                c = db.rawQuery(sql, selectionArgs);
                if (c != null && c.moveToFirst()) {
                    id = c.getLong(0);
                }
            } catch (Exception e) {
                Logger.err(LOG_TAG + "dbGetIdByFolderTitle throw Exception");
                goCheck(table, "dbGetIdByFolderTitle", title + " " + e.getMessage());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return id;
    }

    /**
     * Scans forward from position in row-major order and returns the first index with no item. For
     * example, with 4 columns, position 5 whose cells (1,1) and (2,1) are taken returns 7. If
     * every remaining cell is taken, it returns cellCountX*cellCountY.
     */
    public static int dbGetNextSpaceBehind(SQLiteDatabase db, String table,
            int cellCountX, int cellCountY, String container, String screen,
            int position) {
        int desPos = position;
        // Each step runs one database query, so a scan can cost up to the whole grid size in
        // queries.
        while (desPos < cellCountX * cellCountY) {
            int x = desPos % cellCountX;
            int y = desPos / cellCountX;
            if (!dbIsIconExists(db, table, container, screen,
                    String.valueOf(x), String.valueOf(y))) {
                break;
            }
            desPos++;
        }
        return desPos;
    }

    /**
     * Checks the position given in the attributes. Returns 0 if it is legal, 1 if
     * a parameter is missing on insert, 2 if x or y is out of range, 3 if an icon
     * already occupies the position.
     */
    public static int dbIsLegalPosition(SQLiteDatabase db, String table, String action,
            AttributeSet attrs, Intent intent, String title, boolean isFolder, int cellNum) {
        // Missing attributes come back as null. For insert that is an error, and for modify the
        // value is filled from the stored row.
        String container = LauncherProvider.getAttributeValue(attrs, "container");
        String screen = LauncherProvider.getAttributeValue(attrs, "screen");
        String x = LauncherProvider.getAttributeValue(attrs, "x");
        String y = LauncherProvider.getAttributeValue(attrs, "y");

        if ("insert".equals(action)) {
            if (isLackOfPara(container, screen, x, y)) {
                Logger.dbg(LOG_TAG,
                        "dbIsLegalPosition() --- order has no enough paragraph(container, screen, x, y).");
                return 1;
            }
        } else if ("modify".equals(action)) {
            // For modify, any attribute left out falls back to the item's current stored position.
            // The check then tests the merged position, so an unchanged position is reported as
            // occupied by the item itself.
            Cursor cursor = dbGetOldInfo(db, table, intent, title, isFolder);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        if (container == null) {
                            container = String.valueOf(cursor.getInt(cursor.getColumnIndex("container")));
                        }
                        if (screen == null) {
                            screen = String.valueOf(cursor.getInt(cursor.getColumnIndex("screen")));
                        }
                        if (x == null) {
                            x = String.valueOf(cursor.getInt(cursor.getColumnIndex("cellX")));
                        }
                        if (y == null) {
                            y = String.valueOf(cursor.getInt(cursor.getColumnIndex("cellY")));
                        }
                    }
                } catch (RuntimeException re) {
                    Logger.err(LOG_TAG, "dbIsLegalPosition() occurs a RuntimeException");
                } catch (Exception e) {
                    Logger.err(LOG_TAG, "dbIsLegalPosition() occurs a exception");
                } finally {
                    cursor.close();
                }
            }
        }

        // The range check is skipped when x or y is still null, which can happen for modify when
        // the item was not found or for an action other than insert or modify.
        if (x != null && y != null) {
            int nx = DataProcessUtil.string2Int(x);
            int ny = DataProcessUtil.string2Int(y);
            if (!isLegalXy(nx, ny, cellNum)) {
                Logger.dbg(LOG_TAG, "dbIsLegalPosition() : x or y is illgeal.");
                return 2;
            }
        }

        // A non-numeric container is treated as a folder title and swapped for that folder's id,
        // or for -1 when no folder matches.
        if (container != null && !DatabaseHelper.isNumeric(container)) {
            container = String.valueOf(dbGetIdByFolderTitle(db, table, container));
        }

        // Occupancy is checked last, so a position that is both out of range and taken reports 2,
        // not 3.
        boolean isExit = dbIsIconExists(db, table, container, screen, x, y);
        if (isExit) {
            Logger.dbg(LOG_TAG, "dbIsLegalPosition() --- there is an icon in this position.");
            return 3;
        }
        return 0;
    }

    /**
     * Returns the highest screenRank in workspace_screens for the given launcher type. It returns
     * 0 when db is null or the query fails.
     */
    public static long dbGetMaxScreenRank(SQLiteDatabase db, int launcherType) {
        long maxScreenRank = 0;
        if (db == null) {
            Logger.warn(LOG_TAG, "dbGetMaxScreenRank. Param illegal.");
            return maxScreenRank;
        }

        final String table = "workspace_screens";
        Cursor cursor = null;
        try {
            cursor = db.query(table, new String[]{
                            "max (" + "screenRank" + ")"},
                    "launcherType" + " = ?",
                    new String[]{String.valueOf(launcherType)}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                maxScreenRank = cursor.getLong(0);
            }
        } catch (SQLException e) {
            Logger.err(LOG_TAG + " get max screen rank. Query failed.");
            goCheck(table, "dbGetMaxScreenRank", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxScreenRank;
    }

    /**
     * dbMoveAllNextScreens( when insert a new screen, move next screen)
     */
    public static boolean dbMoveAllNextScreens(DatabaseHelper dbHelper, SQLiteDatabase db,
            int launcherType) {
        if (db == null) {
            return false;
        }
        boolean result = false;
        final String table = "workspace_screens";
        try {
            // launcherType is an int joined into the SQL text, so no argument binding is needed.
            db.execSQL("update " + table + " set "
                    + "screenRank" + " = " + "screenRank" + "+1"
                    + " where " + "launcherType" + " = " + String.valueOf(
                    launcherType));
            result = true;
        } catch (SQLException e) {
            Logger.err(LOG_TAG + " move and insert new screen. Query failed.");
            goCheck(table, "dbMoveAllNextScreens", e.getMessage());
        }
        return result;
    }

    /**
     * True when a row with this exact intent URI sits on the desktop container. A null intent
     * returns false.
     */
    public static boolean dbIsWidgetExistsOnDesktop(SQLiteDatabase db, String table, Intent intent) {
        boolean isExit = false;
        Cursor cursor = null;
        if (intent == null) {
            return isExit;
        }

        String deleteCondition = intent.toUri(0);
        try {
            cursor = db.query(table, null,
                    "intent = ? and container = ?",
                    new String[]{deleteCondition,
                            String.valueOf(-100)},
                    null, null, null);
            isExit = cursor.moveToFirst();
        } catch (Exception e) {
            Logger.err(LOG_TAG + "dbIsWidgetExistsOnDesktop() occurs a exception");
            goCheck(table, "dbIsWidgetExistsOnDesktop", deleteCondition + " " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isExit;
    }

    /**
     * For plain items the check is an exact intent match. For widgets it looks for any shortcut of
     * the same package unless that package has several launcher activities.
     */
    public static boolean dbIsIconExistBaseComponent(SQLiteDatabase db, String table,
            Intent intent, boolean isWidget) {
        boolean isExit = false;
        if (db == null || intent == null || TextUtils.isEmpty(table)) {
            return false;
        }
        if (!isWidget) {
            return dbIsIconExists(db, table, intent, null, false);
        }

        // Without an active application context or a package manager, the widget path returns
        // false without a query.
        Context context = LauncherApplication.getActiveInstance();
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ComponentName componentName = intent.getComponent();
                if (componentName == null) {
                    return false;
                }
                String packageName = componentName.getPackageName();
                Intent searchIntent = new Intent(Intent.ACTION_MAIN);
                searchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                searchIntent.setPackage(packageName);
                // With more than one launcher activity a package match would be ambiguous, so the
                // exact intent match is used instead.
                if (LauncherPackageManager
                        .queryIntentActivities(searchIntent, packageManager,
                                PackageManager.GET_META_DATA).size() > 1) {
                    return dbIsIconExists(db, table, intent, null, false);
                }
                // The pattern matches any stored intent that contains "package/", the package part
                // of a flattened component name. itemType 0 limits the match to one item type.
                String deleteCondition = "%" + packageName + "/%";
                try (Cursor c = db.query(table, null, "intent like ? and itemType = ?",
                        new String[]{deleteCondition, String.valueOf(0)},
                        null, null, null)) {
                    if (c != null && c.moveToFirst()) {
                        isExit = true;
                    }
                } catch (SQLException e) {
                    Logger.err("DatabaseUtils dbIsIconExistBaseComponent meets some exception, please check.");
                }
            }
        }

        return isExit;
    }

    /**
     * Checks by folder title or by exact intent URI, depending on isFolder. It returns false for a
     * null db, an empty title in folder mode, a null intent otherwise, or any query failure.
     */
    public static boolean dbIsIconExists(SQLiteDatabase db, String table,
            Intent intent, String title, boolean isFolder) {
        boolean isExit = false;
        Cursor cursor = null;
        if (db == null) {
            return isExit;
        }
        try {
            if (isFolder) {
                if (title == null || title.length() == 0) {
                    return isExit;
                }
                // The title is first resolved to an id by prefix. When no folder matches, the
                // query runs against _id -1.
                cursor = db.query(table, null, "_id = ?",
                        new String[]{
                                String.valueOf(dbGetIdByFolderTitle(db, table, title))},
                        null, null, null);
            } else {
                if (intent == null) {
                    return isExit;
                }
                String deleteCondition = intent.toUri(0);
                cursor = db.query(table, null, "intent = ?",
                        new String[]{deleteCondition}, null, null, null);
            }
            isExit = (cursor != null) && cursor.moveToFirst();
        } catch (Exception e) {
            Logger.err(LOG_TAG + "dbIsIconExists() occurs a exception");
            goCheck(table, "dbIsIconExists", intent + " " + title + " " + isFolder + " " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isExit;
    }

    /**
     * True when any row occupies the exact container, screen and cell. All values are bound as
     * strings, and a null or empty table returns false.
     */
    public static boolean dbIsIconExists(SQLiteDatabase db, String table, String container,
            String screen, String cellx, String celly) {
        boolean isExit = false;
        if (db == null || TextUtils.isEmpty(table)) {
            return isExit;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(table, null, "screen = ? and cellX = ? and cellY = ? and container = ?",
                    new String[]{screen, cellx, celly, container}, null, null, null);
            isExit = (cursor != null) && cursor.moveToFirst();
        } catch (Exception e) {
            Logger.err(LOG_TAG + "dbIsIconExists throw Exception");
            goCheck(table, "dbIsIconExists", cellx + "x" + celly + " " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isExit;
    }

    /**
     * Reports whether any given position field differs from the stored position of the first item
     * whose title starts with title. Fields passed as null are ignored. With all four null it
     * returns true without a query.
     */
    public static boolean dbIsChangePosition(SQLiteDatabase db, String table, String title,
            String container, String screen, String cellX, String cellY) {
        if (isNoPara(container, screen, cellX, cellY)) {
            return true;
        }
        boolean isChanged = false;
        Cursor cursor = null;
        try {
            String sql = "select container, screen, cellX, cellY from "
                    + table
                    + " where "
                    + "title" + " like ?";
            String[] selectionArgs = new String[]{title + "%"};
            cursor = db.rawQuery(sql, selectionArgs);
            // When no title matches, isChanged stays false, so a missing item reads as
            // 'unchanged'.
            boolean isExits = cursor != null && cursor.moveToFirst();
            if (isExits) {
                String oldContainer = cursor.getString(0);
                String oldScreen = cursor.getString(1);
                String oldCellX = cursor.getString(2);
                String oldCellY = cursor.getString(3);
                // The values are compared as text, so "01" and "1" count as different, and a
                // stored NULL column would fail here and be caught below.
                isChanged = isChanged | (container != null && !oldContainer.equals(container));
                isChanged = isChanged | (screen != null && !oldScreen.equals(screen));
                isChanged = isChanged | (cellX != null && !oldCellX.equals(cellX));
                isChanged = isChanged | (cellY != null && !oldCellY.equals(cellY));
            }
        } catch (Exception e) {
            Logger.err(LOG_TAG + "dbIsChangePosition() occurs a exception");
            goCheck(table, "dbIsChangePosition", title + " " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isChanged;
    }

    /**
     * Shifts the screen of every desktop item by one: -1 moves all items back a screen and 1 moves
     * them forward. Any other changeStatus returns false without touching the table.
     */
    public static boolean dbChangeScreen(SQLiteDatabase db, String table, int changeStatus) {
        try {
            if (changeStatus == -1) {
                db.execSQL("update " + table + " set " + "screen"
                        + " = " + "screen" + " - 1 where "
                        + "container" + " = "
                        + String.valueOf(-100));
                return true;
            } else if (changeStatus == 1) {
                db.execSQL("update " + table + " set " + "screen"
                        + " = " + "screen" + " + 1 where "
                        + "container" + " = "
                        + String.valueOf(-100));
                return true;
            }
        } catch (SQLiteException e) {
            goCheck(table, "dbChangeScreen", changeStatus + " " + e.getMessage());
        }
        return false;
    }

    /**
     * Opens a free cell at leftEnd by moving each desktop item in (leftEnd, rightBegin] one index
     * further. For example, leftEnd=2 and rightBegin=5 moves 4 to 5, 3 to 4, then 2 to 3, so index
     * 2 becomes empty.
     */
    public static long dbMoveBackwardsIcons(SQLiteDatabase db, String table, String screenId,
            int countX, int leftEnd, int rightBegin) {
        long changeItems = 0;
        // Working from the right end backward keeps every target cell empty before an item moves
        // into it.
        for (int j = rightBegin; j > leftEnd; j--) {
            int left = j - 1;
            int right = j;
            changeItems += dbUpdateDestop(db, table, screenId, countX, left, right);
        }
        return changeItems;
    }

    /**
     * Reports a failure to ExceptionMonitor, but only when the table is the current favorites
     * table. Calls made before CellNumCalculator is available are dropped.
     */
    public static void goCheck(String table, String method, String e) {
        CellNumCalculator calc = CellNumCalculator.getInstance(LauncherProvider.getProviderContext());
        if (calc == null) {
            return;
        }
        String favoritesTableName = calc.getFavoriteTableName();
        if (favoritesTableName.equals(table) || favoritesTableName.equals("workspace_screens")) {
            ExceptionMonitor.getInstance().handleCheck(method, e);
        }
    }

    /**
     * Replaces an empty top apps folder with the tools folder.
     *
     * @param db database
     * @param launcherType launcher launcherType
     */
    public static void checkAndReplaceTopApps(SQLiteDatabase db, int launcherType) {
        // Runs only on builds that are both oversea and without GMS. All other builds just log and
        // return.
        if (db == null || !CustUtils.isOversea() || !CustUtils.isNoGmsVersion()) {
            Logger.info(LOG_TAG + "checkAndReplaceTopApps isOversea: " + CustUtils.isOversea()
                    + ", isNoVersion: " + CustUtils.isNoGmsVersion());
            return;
        }
        // Only launcher types 1 and 4 are handled here. Any other type is logged and skipped.
        if (launcherType != 1
                && launcherType != 4) {
            Logger.info(LOG_TAG + "checkAndReplaceTopApps not support launcher: " + launcherType);
            return;
        }
        final String table = CustUtils.getFavoriteTableName(launcherType);
        if (TextUtils.isEmpty(table)) {
            return;
        }
        Optional<ContentValues> topAppsInfo = LauncherCustProvider.dbGetTopAppsFolderInfo(db,
                table);
        if (!topAppsInfo.isPresent()) {
            Logger.info(LOG_TAG + "checkAndReplaceTopApps no exist top apps folder");
            return;
        }
        doReplaceTopApps(db, launcherType, table, topAppsInfo);
    }

    public static void doReplaceTopApps(SQLiteDatabase db, int launcherType, String tableName,
            Optional<ContentValues> topAppsInfo) {
        // topAppsInfo must be present. This get runs outside the try below, so an empty Optional
        // would throw NoSuchElementException to the caller. A missing _id falls back to -1.
        long topAppsId = CustUtils.getAsLong(topAppsInfo.get(), "_id", -1L);
        long id2 = LauncherCustProvider.dbGetTopAppsFolderItemCount(db, tableName, topAppsId);
        // A top apps folder that still holds items is left alone. Only an empty one is replaced.
        if (id2 > 0) {
            Logger.info(LOG_TAG + "checkAndReplaceTopApps exist apps in top apps folder");
            return;
        }
        Optional<ContentValues> toolsFolderInfo = LauncherCustProvider.dbGetToolsFolderInfo(
                db, tableName);
        if (!toolsFolderInfo.isPresent()) {
            Logger.err(LOG_TAG + "checkAndReplaceTopApps tool folder is not exist");
            return;
        }
        // delete top apps first, then move tool folder
        try {
            // The top apps row is deleted before the tools folder moves, which frees its cell for
            // the update. There is no transaction, so a failure after this line leaves the folder
            // deleted.
            db.delete(tableName, "_id" + " = ?", new String[]{String.valueOf(topAppsId)});
            // update tool folder location to be top apps location
            ContentValues cvUpdate = new ContentValues();
            // The tools folder takes over the top apps screen and cell, and then the items after
            // it are moved forward to close the gap it left.
            cvUpdate.put("screen", topAppsInfo.get().getAsLong("screen"));
            cvUpdate.put("cellX", topAppsInfo.get().getAsInteger("cellX"));
            cvUpdate.put("cellY", topAppsInfo.get().getAsInteger("cellY"));
            Logger.info(LOG_TAG + "checkAndReplaceTopApps update tool folder to: " + cvUpdate.toString());
            db.update(tableName, cvUpdate, "_id" + " = ?",
                    new String[]{String.valueOf(toolsFolderInfo.get().getAsLong("_id"))});
            // move next apps ahead
            LauncherCustProvider.dbMoveForwardItemsFromItem(db, tableName, launcherType,
                    toolsFolderInfo.get());
        } catch (NoSuchElementException elementException) {
            Logger.err(LOG_TAG + "checkAndReplaceTopApps. Param illegal.");
        } catch (SQLiteException sqliteException) {
            Logger.err(LOG_TAG + "checkAndReplaceTopApps. Database error.");
        }
    }

    /**
     * getOriginFolderTitle
     */
    public static String getOriginFolderTitle(AttributeSet attrs, String title) {
        // Returns null for null attrs. Otherwise it returns the title attribute with "++++"
        // appended when that attribute is set, or the given title unchanged when it is not.
        if (attrs == null) {
            return null;
        }
        String resultTitle = title;
        if (!TextUtils.isEmpty(LauncherProvider.getAttributeValue(attrs,
                "title"))) {
            resultTitle = LauncherProvider.getAttributeValue(attrs,
                    "title") + "++++";
        }
        return resultTitle;
    }

    /**
     * return true if the x and y no more than desktop specification
     *
     * @param cellNum param cellNum
     * @return x and y
     */
    public static boolean isLegalXy(int x, int y, int cellNum) {
        // The grid size comes from the calculator for cellNum. For a 4 by 5 grid, x must be 0 to 3
        // and y 0 to 4.
        int[] xy = CellNumCalculator.getInstance(LauncherProvider.getProviderContext()).getCellNumXY(cellNum);
        int countX = xy[0];
        int countY = xy[1];
        return (x < countX && y < countY && x >= 0 && y >= 0);
    }

    /**
     * return true if any parameter is null.
     */
    public static boolean isLackOfPara(String container, String screen, String x, String y) {
        // Used by dbIsLegalPosition to reject an insert that does not give a full position.
        return container == null || screen == null || x == null || y == null;
    }

    /**
     * return true if all parameters are null.
     */
    public static boolean isNoPara(String container, String screen, String x, String y) {
        // Used by dbIsChangePosition to treat a request with no position fields at all as a
        // change.
        return container == null && screen == null && x == null && y == null;
    }
}
