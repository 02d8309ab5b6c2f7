/*
 * Static helpers that read and rewrite launcher item positions in an SQLite favorites table and in
 * the "workspace_screens" table. Desktop slots are named either as (screen, cellX, cellY) strings
 * or as linear indexes (cellY * columns + cellX, sometimes plus screen * columns * rows), and most
 * methods convert between the two. Layout attributes name a target slot; items already there are
 * sent to a computed last free slot, or rows of icons are shifted one cell forward or backward
 * inside a database transaction. Grid sizes come from ModelWriter in some methods and from
 * CellNumCalculator per launcher type in others. Screen limits come from
 * GridPagedWorkspace.getMaxScreen or getMaxScreens, and new screen rows are inserted when the
 * existing screens have no room left.
 */
package com.hihonor.launcher.cust;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ILauncherPolicy;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.newhomescreen.BaseHomeScreenLoader;
import com.hihonor.android.launcher.newhomescreen.DatabaseItemInfo;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Launcher some cust code to access provider.
 *
 */
public class LauncherCustProvider {

    /**
     * Columns read for each occupied item. The single-slot lookup and the per-screen occupancy
     * query both use it, so OccupiedItemInfo.fillItemInfoFromCursor receives the same column set
     * from either path.
     */
    public static final String[] PROJECTION_SCREEN_OCCUPIED = new String[]{
            "_id", "title", "intent",
            "cellX", "cellY",
            "spanX", "spanY", "itemType"
    };

    /**
     * insert or update item last position.
     *
     * @param info mSelectLauncherInfo
     * @param id id
     * @param screen the screen where item is in
     * @param occupiedItemInfo OccupiedItemInfo
     */
    public static void moveItemToLastPos(DatabaseInfo info, long id, String screen,
            OccupiedItemInfo occupiedItemInfo) {
        // A null info, null database or empty table name returns quietly without touching the row.
        if (info == null) {
            return;
        }

        SQLiteDatabase database = info.getDatabase();
        String tableName = info.getTableName();

        if (database == null || TextUtils.isEmpty(tableName)) {
            return;
        }
        // The two-argument overload sizes the grid from ModelWriter. It returns an empty array
        // when the database is null or no screen below the limit has room, so any length other
        // than three means "no place found" and the item stays where it is.
        String[] lastPos = getDesktopLastPos(database, tableName);
        if (lastPos.length != 3) {
            return;
        }

        // Only the desktop container (-100), screen and cell are rewritten, so an item coming from
        // the hotseat (container -101) also ends up on the desktop.
        ContentValues pContentValues = new ContentValues();
        pContentValues.put("container", Integer.valueOf(-100));
        pContentValues.put("screen", lastPos[0]);
        pContentValues.put("cellX", lastPos[1]);
        pContentValues.put("cellY", lastPos[2]);
        // The row is matched by its _id, so the new position applies to exactly the item passed
        // in, whatever it was occupying.
        DatabaseUtils.dbUpdateById(database, tableName, id, pContentValues);

        // The screen argument is used only in this debug message; the old cell comes from
        // occupiedItemInfo, and nothing is logged when that is null.
        if (CustUtils.LAUNCHER_DEBUG) {
            if (occupiedItemInfo != null) {
                Logger.info("LauncherCustProvider moveItemToLastPos"
                        + " move shortcut: " + occupiedItemInfo.mTitle
                        + " from pos(" + screen + ","
                        + occupiedItemInfo.mCellX + "," + occupiedItemInfo.mCellY
                        + ") to new pos(" + lastPos[0] + "," + lastPos[1] + "," + lastPos[2] + ")");
            }
        }
    }

    /**
     * move hotseat item to last position.
     *
     * @param database SQLiteDatabase
     * @param databaseHelper DatabaseHelper
     * @param attrs AttributeSet
     * @param tableName table name
     * @return ture for success, false for failure
     */
    public static boolean moveHotseatItemToLastPos(SQLiteDatabase database,
            DatabaseHelper databaseHelper, AttributeSet attrs, String tableName) {
        // All four inputs must be present; the hotseat variant also rejects an empty table name.
        if (database == null || databaseHelper == null || attrs == null
                || TextUtils.isEmpty(tableName)) {
            Logger.err("LauncherCustProvider moveHotseatItemToLastPos invalid input param.");
            return false;
        }
        // Screen, x and y are read as strings and passed straight into the SQL selection, so they
        // must match the stored text form of those columns.
        String screen = LauncherProvider.getAttributeValue(attrs, "screen");
        String cellX = LauncherProvider.getAttributeValue(attrs, "x");
        String cellY = LauncherProvider.getAttributeValue(attrs, "y");
        if (TextUtils.isEmpty(screen) || TextUtils.isEmpty(cellX) || TextUtils.isEmpty(cellY)) {
            Logger.err(
                    "LauncherCustProvider moveHotseatItemToLastPos --- "
                            + "lack of screen or x or y, please check it.");
            return false;
        }

        // DatabaseInfo bundles the database and table so the lookup and the move share one target.
        DatabaseInfo info = new DatabaseInfo(database, tableName);
        // The hotseat is container -101. The query matches only an item whose origin is exactly
        // this slot.
        OccupiedItemInfo occupiedItemInfo = dbGetItemInfoByPosition(info,
                String.valueOf(-101), screen, cellX, cellY);
        // An empty slot is not an error: nothing moves and the method still reports success.
        if (occupiedItemInfo != null) {
            moveItemToLastPos(info, occupiedItemInfo.mId, screen, occupiedItemInfo);
        }
        // True means the attributes were complete and the lookup ran, not that an item was moved.
        return true;
    }

    /**
     * move desktop item to last position,if current pos is widget,can not replace.
     *
     * @param database SQLiteDatabase
     * @param databaseHelper DatabaseHelper
     * @param attrs AttributeSet
     * @param dateTableName table name
     * @return ture for success, false for failure
     */
    public static boolean moveDesktopItemToLastPos(SQLiteDatabase database,
            DatabaseHelper databaseHelper, AttributeSet attrs, String dateTableName) {
        // The table name is not checked here; an invalid one makes the occupancy query fail and
        // return null, which is handled below.
        if (database == null || databaseHelper == null || attrs == null) {
            Logger.err("LauncherCustProvider moveDesktopItemToLastPos invalid input param.");
            return false;
        }
        String screen = LauncherProvider.getAttributeValue(attrs, "screen");
        String cellX = LauncherProvider.getAttributeValue(attrs, "x");
        String cellY = LauncherProvider.getAttributeValue(attrs, "y");
        String spanX = LauncherProvider.getAttributeValue(attrs, "spanX");
        String spanY = LauncherProvider.getAttributeValue(attrs, "spanY");
        // Span attributes are optional, but screen, x and y must all be non-empty.
        if (!isConfigPositionCompleted(screen, cellX, cellY)) {
            Logger.err(
                    "LauncherCustProvider moveDesktopItemToLastPos --- "
                            + "lack of screen or x or y, please check it.");
            return false;
        }

        int itemXPos = DataProcessUtil.string2Int(cellX);
        int itemYPos = DataProcessUtil.string2Int(cellY);
        // A missing span counts as one cell. A spanX of "2", for example, covers cellX and cellX +
        // 1.
        int itemXSpanNum = TextUtils.isEmpty(spanX) ? 1 : DataProcessUtil.string2Int(spanX);
        int itemYSpanNum = TextUtils.isEmpty(spanY) ? 1 : DataProcessUtil.string2Int(spanY);
        // These are ModelWriter's grid dimensions, which also size the occupancy map read below.
        int cellCountX = ModelWriter.getCellCountX();
        int cellCountY = ModelWriter.getCellCountY();

        // Only the origin cell is range-checked here; the far edge of the span is clamped to the
        // grid just after.
        if (!isDesktopPositionValid(itemXPos, itemYPos, cellCountX, cellCountY)) {
            return false;
        }
        // The map is indexed [cellX][cellY], and a multi-cell item fills every cell it covers.
        // Null means the query threw.
        OccupiedItemInfo[][] occupiedItemInfos = dbGetOccupiedForScreen(database, dateTableName,
                screen);

        if (occupiedItemInfos == null) {
            Logger.err(
                    "LauncherCustProvider moveDesktopItemToLastPos get screen " + screen
                            + " occupied info failed.");
            return false;
        }

        // Clamping keeps the scans inside the map. With 4 columns, x = 3 and spanX = 2, the end is
        // 5, clamped to 4, so only column 3 is examined.
        int itemXPosEnd = itemXPos + itemXSpanNum;
        if (itemXPosEnd > cellCountX) {
            itemXPosEnd = cellCountX;
        }

        int itemYPosEnd = itemYPos + itemYSpanNum;
        if (itemYPosEnd > cellCountY) {
            itemYPosEnd = cellCountY;
        }

        //if has widget in replace pos,can't be replace
        if (isWidgetInReplacePosition(itemXPos, itemXPosEnd, itemYPos, itemYPosEnd,
                occupiedItemInfos)) {
            Logger.warn("LauncherCustProvider moveDesktopItemToLastPos "
                    + "can not replace a widget, skip current item.");
            return false;
        }

        // This runs only after the widget check, so the whole rectangle is cleared or nothing is.
        // Cells are visited row by row, and each non-null occupant is sent to the desktop's last
        // free slot.
        DatabaseInfo info = new DatabaseInfo(database, dateTableName);
        for (int y = itemYPos; y < itemYPosEnd; y++) {
            for (int x = itemXPos; x < itemXPosEnd; x++) {
                OccupiedItemInfo occupiedItemInfo = occupiedItemInfos[x][y];
                if (occupiedItemInfo != null) {
                    moveItemToLastPos(info, occupiedItemInfo.mId, screen, occupiedItemInfo);
                }
            }
        }
        return true;
    }

    /**
     * True only when screen, x and y are all non-null and non-empty; the values are not parsed.
     */
    public static boolean isConfigPositionCompleted(String screen, String cellX, String cellY) {
        return !TextUtils.isEmpty(screen)
                && !TextUtils.isEmpty(cellX)
                && !TextUtils.isEmpty(cellY);
    }

    /**
     * The ends are exclusive and must already be clamped to the map size, or indexing throws. It
     * stops at the first cell whose item type LauncherSettings.isWidget accepts.
     */
    public static boolean isWidgetInReplacePosition(int itemXPos, int itemXPosEnd, int itemYPos,
            int itemYPosEnd, OccupiedItemInfo[][] occupiedItemInfos) {
        for (int x = itemXPos; x < itemXPosEnd; x++) {
            for (int y = itemYPos; y < itemYPosEnd; y++) {
                OccupiedItemInfo occupiedItemInfo = occupiedItemInfos[x][y];
                if (occupiedItemInfo != null && LauncherSettings.isWidget(
                        occupiedItemInfo.mItemType)) {
                    Logger.warn(
                            "LauncherCustProvider moveDesktopItemToLastPos "
                                    + "can not replace a widget, skip current item.");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * get the last position of desktop.
     *
     * @param database SQLiteDatabase
     * @param tableName table name for query
     * @return String[] result string[0] screen, string[1] cellx, string[2] celly
     */
    public static String[] getDesktopLastPos(SQLiteDatabase database,
            String tableName) {
        // A null database yields an empty array; callers read that as failure.
        if (database == null) {
            Logger.err("LauncherCustProvider getDesktopLastPos invalid input param.");
            return new String[0];
        }
        String[] result;
        int cellCountX = ModelWriter.getCellCountX();
        int cellCountY = ModelWriter.getCellCountY();
        // The number of cells on one screen; with 4 columns and 5 rows this is 20.
        int maxCellPos = cellCountX * cellCountY;
        // The search starts at the screen DatabaseUtils.dbGetMaxScreenId reports and only moves
        // upward, so gaps on lower screens are never used.
        long screen = DatabaseUtils.dbGetMaxScreenId(database, tableName);
        // Stays 0 when the loop body never runs, which only happens if the starting screen is
        // already past the limit; the range check below then returns empty.
        int screenMaxPos = 0;
        //find the first screen with space from the max screen on, leave the last empty
        for (; screen < GridPagedWorkspace.getMaxScreen() - 1; screen++) {
            // dbGetMaxPosition gives a linear position on that screen, measured with cellCountX
            // columns. A value below the screen's cell count means a slot is still free there.
            screenMaxPos = DatabaseUtils.dbGetMaxPosition(database, tableName,
                    String.valueOf(screen), cellCountX);

            if (screenMaxPos < maxCellPos) {
                break;
            }
        }

        // The loop stops one short of GridPagedWorkspace.getMaxScreen(), so the last allowed
        // screen is never handed out. Reaching that bound means every searched screen is full.
        if (screen >= GridPagedWorkspace.getMaxScreen() - 1) {
            Logger.err("LauncherCustProvider getDesktopLastPos() --- screen out of range!");
            return new String[0];
        }

        // The linear position is split into a column and a row. With 4 columns, 13 becomes x = 13
        // % 4 = 1 and y = 13 / 4 = 3.
        int screenMaxX = screenMaxPos % cellCountX;
        int screenMaxY = screenMaxPos / cellCountX;
        result = new String[]{String.valueOf(screen), String.valueOf(screenMaxX), String.valueOf(
                screenMaxY)};
        return result;
    }

    /**
     * get the last position for desktop.
     *
     * @param database database
     * @param tableName table
     * @param launcherType launcher type
     * @return last position result [screen, x, y], empty array for failure.
     */
    public static String[] getDesktopLastPos(SQLiteDatabase database,
            String tableName, int launcherType) {
        // Unlike the two-argument overload, this one also rejects an empty table name.
        if (database == null || TextUtils.isEmpty(tableName)) {
            Logger.err("LauncherCustProvider getLastPositionOfDesktop failed for "
                    + "parameters are invalid.");
            return new String[0];
        }
        // The screen ids for this launcher type, ordered by screenRank, so the last entry is the
        // right-most screen.
        List<Long> allScreenId = dbGetAllScreenId(database, launcherType);
        int screenSize = allScreenId.size();
        // With no screen rows for this type, the search falls back to the two-argument version,
        // which scans upward from the table's highest screen value.
        long lastScreen = screenSize == 0 ? -1 : allScreenId.get(screenSize - 1);
        if (lastScreen == -1) {
            return getDesktopLastPos(database, tableName);
        }
        String lastScreenStr = String.valueOf(lastScreen);
        String[] result = new String[0];
        int cellCountX = ModelWriter.getCellCountX();
        int cellCountY = ModelWriter.getCellCountY();
        int maxCellPos = cellCountX * cellCountY;

        // Only the right-most screen is examined; free cells on earlier screens are ignored.
        int screenMaxPos = DatabaseUtils.dbGetMaxPosition(database, tableName, lastScreenStr,
                cellCountX);
        // Example for a 4x5 grid: a max position of 18 yields (lastScreen, 2, 4).
        if (screenMaxPos < maxCellPos) {
            int screenMaxX = screenMaxPos % cellCountX;
            int screenMaxY = screenMaxPos / cellCountX;
            result = new String[]{lastScreenStr, String.valueOf(screenMaxX),
                    String.valueOf(screenMaxY)};
            return result;
        }
        // The last screen is full, and when the screen count has reached the limit the empty
        // result signals failure.
        if (screenSize >= GridPagedWorkspace.getMaxScreen()) {
            return result;
        }
        // The current screen count is stored as the new row's screenRank, so three screens make
        // the new one rank 3.
        long newScreenId = addNewScreenLast(database,  screenSize, launcherType);
        if (newScreenId == -1) {
            return result;
        }
        // A brand-new screen is empty, so the item goes into its first cell.
        result = new String[]{String.valueOf(newScreenId), "0", "0"};
        return result;
    }

    /**
     * get multi new desktop position.
     *
     * @param database db
     * @param tableName tableName
     * @param launcherType launcher type
     * @param numPos auto map desktop need num pos
     * @return string[][] first num boundary is desktop pos index, second num boundary means num pos
     *     ,value [0] is screen, [1] is cellX,[2] is cellY [2][3]
     */
    public static String[][] getMultiDesktopLastPos(SQLiteDatabase database,
            String tableName, int launcherType, int numPos) {
        // A zero request, a missing application or a null database produces an empty
        // two-dimensional array.
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null || database == null || numPos == 0) {
            Logger.warn("LauncherCustProvider getMultiNewDesktopPos param incorrect");
            return new String[0][0];
        }
        // A negative value means the favorites table holds no desktop items, so there is no screen
        // to continue from.
        long maxScreenId = DatabaseUtils.dbGetMaxScreenId(database, tableName);
        if (maxScreenId < 0) {
            Logger.err(
                    "LauncherCustProvider getMultiNewDesktopPos no desktop item in favorite table");
            return new String[0][0];
        }
        int num = 0;
        // The grid comes from CellNumCalculator for this launcher type, not from ModelWriter, so
        // it can differ from the grid the single-position methods use.
        int[] cellNumXY = CellNumCalculator.getInstance(app).getCellNumXY(launcherType);
        int cellXNums = cellNumXY[0];
        int cellYNums = cellNumXY[1];

        int targetNum = cellXNums * cellYNums;
        // Rows start as nulls, and any row the fill cannot reach stays null.
        String[][] result = new String[numPos][3];
        //case 1
        // when the max screen is the home screen, start fill from the next screen first pos
        if (maxScreenId == CustUtils.getHomeScreenIndex()) {
            // The home screen is left alone: the helper starts at cell 0 of the next screen,
            // filling rows from index 0.
            return getMultiDesktopLastPos(maxScreenId + 1, numPos, num, targetNum, cellXNums);
        }

        //case 2
        //otherwise start fill after the last item of the max screen
        String maxScreen = String.valueOf(maxScreenId);
        // dbGetMaxPosition gives a linear index on the max screen; the fill starts at that index.
        int maxCellPos = DatabaseUtils.dbGetMaxPosition(database, tableName, maxScreen, cellXNums);
        long screen = maxScreenId;
        if (maxCellPos >= targetNum) {
            //can't find in current screen,start fill from next screen
            screen = maxScreenId + 1;
            // The search moves to the next screen and starts again at cell 0.
            maxCellPos = 0;
        }

        // The same limit as the helper: screens at or past getMaxScreen() - 1 are never used.
        if (screen >= GridPagedWorkspace.getMaxScreen() - 1) {
            Logger.err("LauncherCustProvider over the maximum number of screens");
            return new String[0][0];
        }

        // Example with 4 columns, 20 cells, max position 18 and 5 positions wanted: rows 0 and 1
        // become (screen, 2, 4) and (screen, 3, 4), and the rest come from the helper on the
        // following screen.
        int i = maxCellPos;
        int num1 = num;
        for (; i < targetNum; i++) {
            if (num1 >= numPos) {
                return result;
            }
            result[num1][0] = String.valueOf(screen);
            result[num1][1] = String.valueOf(i % cellXNums);
            result[num1][2] = String.valueOf(i / cellXNums);
            num1++;
        }
        // The helper builds its own numPos-row array and leaves rows below num1 null. arraycopy
        // copies only rows num1 onward, so the rows filled above are kept.
        String[][] rest = getMultiDesktopLastPos(screen + 1, numPos, num1, targetNum, cellXNums);
        System.arraycopy(rest, num1, result, num1, numPos - num1);
        if (CustUtils.LAUNCHER_DEBUG) {
            printNewDesktopPos(result);
        }
        return result;
    }

    /**
     * Fills rows num through numPos - 1 with consecutive cells in row-major order, starting at
     * cell 0 of the given screen and moving to following screens until the limit below
     * getMaxScreen() - 1. Rows before num, and rows left when screens run out, stay null.
     */
    public static String[][] getMultiDesktopLastPos(long screen, int numPos, int num,
            int targetNum, int cellXNums) {
        String[][] result = new String[numPos][3];
        for (; screen < GridPagedWorkspace.getMaxScreen() - 1; screen++) {
            for (int i = 0; i < targetNum; i++) {
                if (num >= numPos) {
                    return result;
                }
                result[num][0] = String.valueOf(screen);
                result[num][1] = String.valueOf(i % cellXNums);
                result[num][2] = String.valueOf(i / cellXNums);
                num++;
            }
        }
        return result;
    }

    /**
     * get item info by position.
     *
     * @param info db info
     * @param container container
     * @param screen screen
     * @param cellX cellX
     * @param cellY cellY
     * @return item info
     */
    public static OccupiedItemInfo dbGetItemInfoByPosition(DatabaseInfo info, String container,
            String screen, String cellX, String cellY) {
        // A null info, null database or empty table name gives null, the same result as an empty
        // slot.
        if (info == null) {
            Logger.warn("LauncherCustProvider dbGetItemInfoByPosition failed for info is null");
            return null;
        }
        SQLiteDatabase database = info.getDatabase();
        String tableName = info.getTableName();
        if (database == null || TextUtils.isEmpty(tableName)) {
            Logger.warn("LauncherCustProvider dbGetItemInfoByPosition failed for invalid param.");
            return null;
        }
        OccupiedItemInfo occupiedItemInfo = null;
        // The match is on the item's origin cell only, so an item whose span covers this cell but
        // starts elsewhere is not found.
        try (Cursor cursor = database.query(
                tableName,
                PROJECTION_SCREEN_OCCUPIED,
                "screen = ? and cellX = ? and cellY = ? and container = ?",
                new String[]{screen, cellX, cellY, container},
                null, null, null)) {
            if (cursor != null) {
                // If several rows share the slot, only the first one the cursor returns is used.
                if (cursor.moveToFirst()) {
                    occupiedItemInfo = new OccupiedItemInfo();
                    occupiedItemInfo.fillItemInfoFromCursor(cursor);
                }
            }
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider dbGetIdByPosition Query failed.");
        } catch (Exception e) {
            Logger.info("LauncherCustProvider dbGetIdByPosition throw Exception");
        }
        return occupiedItemInfo;
    }

    /**
     * get all item of a screen.
     *
     * @param database db
     * @param favoriteTableName tableName
     * @param keyScreen screen
     * @return items indexed by [cellX][cellY], null on failure
     */
    public static OccupiedItemInfo[][] dbGetOccupiedForScreen(SQLiteDatabase database,
            String favoriteTableName, String keyScreen) {
        // This overload sizes the map from ModelWriter's grid.
        int cellCountX = ModelWriter.getCellCountX();
        int cellCountY = ModelWriter.getCellCountY();
        return dbGetOccupiedForScreen(database, favoriteTableName, keyScreen, cellCountX,
                cellCountY);
    }

    /**
     * get all item of a screen.
     *
     * @param database db
     * @param tableName table
     * @param keyScreen screen
     * @param cellCountX cellCountX
     * @param cellCountY cellCountY
     * @return items indexed by [cellX][cellY], null on failure
     */
    public static OccupiedItemInfo[][] dbGetOccupiedForScreen(SQLiteDatabase database,
            String tableName, String keyScreen, int cellCountX, int cellCountY) {
        // Cells without an item stay null. If the query throws, including the NullPointerException
        // from a null database, the catch blocks return null instead of this array.
        OccupiedItemInfo[][] result = new OccupiedItemInfo[cellCountX][cellCountY];
        try (Cursor c = database.query(
                tableName,
                PROJECTION_SCREEN_OCCUPIED,
                "screen = ? and container = ?",
                new String[]{keyScreen, String.valueOf(-100)},
                null, null, null)) {
            if (c == null) {
                return result;
            }
            // Each desktop item on the screen stamps the same object into every cell it spans.
            // Where items overlap, the row read later wins.
            while (c.moveToNext()) {
                OccupiedItemInfo occupiedItemInfo = new OccupiedItemInfo();
                occupiedItemInfo.fillItemInfoFromCursor(c);
                int startX = occupiedItemInfo.mCellX;
                int endX = startX + occupiedItemInfo.mSpanX;
                int endY = occupiedItemInfo.mCellY + occupiedItemInfo.mSpanY;
                for (int x = startX; x < endX; x++) {
                    // Cells past the grid are skipped. With 4 columns, cellX = 3 and spanX = 2
                    // mark only column 3. A negative coordinate raises an index exception, which
                    // the catch turns into null.
                    if (x >= cellCountX) {
                        break;
                    }
                    for (int y = occupiedItemInfo.mCellY; y < endY; y++) {
                        if (y >= cellCountY) {
                            break;
                        }
                        result[x][y] = occupiedItemInfo;
                    }
                }
            }
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider dbGetOccupiedForScreen meets exception.");
            return null;
        } catch (Exception e) {
            Logger.err("LauncherCustProvider dbGetOccupiedForScreen Exception");
            return null;
        }
        return result;
    }

    /**
     * query if desktop of target screen is empty.
     *
     * @param database SQLiteDatabase
     * @param tableName table name
     * @param targetScreenId target screen id
     * @return true if empty, else false
     */
    public static boolean dbIsDesktopScreenEmpty(SQLiteDatabase database,
            String tableName, long targetScreenId) {
        // Invalid input reports "not empty", which stops callers from treating the screen as free.
        if (database == null
                || TextUtils.isEmpty(tableName)) {
            return false;
        }
        boolean isEmpty = false;
        try (Cursor cursor = database.query(tableName, new String[]{"_id"},
                "screen = ? and container = ?",
                new String[]{String.valueOf(targetScreenId),
                        String.valueOf(-100)},
                null, null, null)) {
            if (cursor != null) {
                // Any desktop row on that screen makes it non-empty. A null cursor counts as
                // empty, and an SQL error leaves the result false.
                if (!cursor.moveToFirst()) {
                    isEmpty = true;
                }
            } else {
                isEmpty = true;
            }
        } catch (SQLException e) {
            Logger.warn("LauncherCustProvider dbIsDesktopScreenEmpty meets some exception.");
        }
        return isEmpty;
    }

    /**
     * Query if folder is empty.
     *
     * @param database SQLiteDatabase
     * @param tableName table name
     * @param folderId folder id
     * @return true if empty, else false
     */
    public static boolean dbIsFolderEmpty(SQLiteDatabase database, String tableName,
            long folderId) {
        // Only items whose container equals the folder id are counted, so the folder row itself
        // and items nested deeper do not count.
        if (database == null
                || TextUtils.isEmpty(tableName)) {
            return false;
        }
        boolean isEmpty = false;
        try (Cursor cursor = database.query(
                tableName, new String[]{"_id"}, "container = ?",
                new String[]{String.valueOf(folderId)}, null, null, null)) {
            if (cursor != null) {
                // A count of zero or less counts as empty. A null cursor also counts as empty, and
                // an SQL failure leaves false.
                if (cursor.getCount() <= 0) {
                    isEmpty = true;
                }
            } else {
                isEmpty = true;
            }
        } catch (SQLException e) {
            Logger.warn("LauncherCustProvider dbIsFolderEmpty meets some exception.");
        }
        return isEmpty;
    }

    /**
     * When add an item, this method is to check if need to add this item to head.
     *
     * @param attrs attrs
     * @return true will add this item to head, else false
     */
    public static boolean isAddToHeadOperation(AttributeSet attrs) {
        // The comparison is exact and case-sensitive; "add", a missing attribute or any other
        // value returns false.
        String op = LauncherProvider.getAttributeValue(attrs, "op");
        if (op == null) {
            return false;
        }
        if ("addtohead".equals(op)) {
            return true;
        }
        return false;
    }

    /**
     * after move item to last pos with folder insert item into head behaviour,
     * we need update folder info pos.
     *
     * @param context context
     * @param database database
     * @param tableName table name
     * @param updateList need update id list
     */
    public static void updateFolderItemsPos(Context context, SQLiteDatabase database,
            String tableName, List<Long> updateList) {
        if (context == null || database == null || updateList == null || updateList.size() <= 0) {
            return;
        }
        // The folder grid comes from the device resources. The list order becomes the new slot
        // order, starting at slot 0.
        int folderCellXNum = DeviceResourceManager.getDeviceResource(context).getFolderCellMaxX();
        int folderCellYNum = DeviceResourceManager.getDeviceResource(context).getFolderCellMaxY();
        int foldreCellAllNum = folderCellXNum * folderCellYNum;
        int size = updateList.size();
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < size; i++) {
            // Example for a 3x4 folder (12 cells): i = 13 gives screen 1, cellX 13 % 3 = 1 and
            // cellY (13 - 12) / 3 = 0. The cellX formula works because each page holds a whole
            // number of rows.
            int screen = i / foldreCellAllNum;
            int cellx = i % folderCellXNum;
            int celly = (i - screen * foldreCellAllNum) / folderCellXNum;
            String screenStr = String.valueOf(screen);
            String cellxStr = String.valueOf(cellx);
            String cellyStr = String.valueOf(celly);
            // One ContentValues is reused and cleared each pass, so no value carries over from the
            // previous item.
            contentValues.clear();
            contentValues.put("screen", screenStr);
            contentValues.put("cellX", cellxStr);
            contentValues.put("cellY", cellyStr);
            DatabaseUtils.dbUpdateById(database, tableName, updateList.get(i),
                    contentValues);
        }
    }

    /**
     * query intent if exist,for need to skip app exist in folder.
     *
     * @param context context
     * @param database database
     * @param op operation[add,addtohead]
     * @param intent intent
     * @param launcherType launcher type
     * @return ture for exist，false for no exist
     */
    public static boolean isNeedToSkipAppInFolder(Context context, SQLiteDatabase database,
            String op, Intent intent, int launcherType) {
        // Operations other than "add" and "addtohead" never skip, and neither does a null context.
        if (context == null
                || (!"add".equals(op)
                && !"addtohead".equals(op))) {
            return false;
        }
        // The table searched is the favorites table CellNumCalculator maps this launcher type to.
        String favoriteTableName = CellNumCalculator.getInstance(context).getFavoriteTableName(
                launcherType);
        boolean isIntentExists =  DatabaseUtils.dbIsIconExists(database,
                favoriteTableName, intent, null, false);
        // The intent is checked for null only to guard the log line; the existence query above is
        // called either way.
        if (intent != null) {
            Logger.dbg("LauncherCustProvider "
                    + "isIntentExists = " + isIntentExists
                    + " intent = " + intent.toUri(0));
        }
        return isIntentExists;
    }

    /**
     * query screenId list order by screen.
     *
     * @param database SQLiteDatabase
     * @param launcherType launcher type
     * @return ArrayList of screen id.
     */
    public static List<Long> dbGetAllScreenId(SQLiteDatabase database, int launcherType) {
        // Rows come back ordered by screenRank, so list position equals rank order. Only the _id
        // column, index 0, is kept.
        List<Long> allScreenId = new ArrayList<>(10);
        try (Cursor cursor = database.query("workspace_screens",
                new String[]{"_id", "screenRank"},
                "launcherType = ?",
                new String[]{String.valueOf(launcherType)}, null, null,
                "screenRank")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long screenId = cursor.getLong(0);
                    allScreenId.add(screenId);
                }
            }
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider dbGetAllScreenId Query failed.");
        }
        return allScreenId;
    }

    /**
     * batch update items position.
     *
     * @param database SQLiteDatabase
     * @param tableName table name
     * @param idList items id to update
     * @param posList items position
     */
    public static void dbUpdateBatchItemsPos(SQLiteDatabase database, String tableName,
            List<Long> idList, String[][] posList) {
        // Each posList row must be [screen, cellX, cellY], paired by index with idList.
        if (database == null || idList == null || idList.isEmpty() || posList == null) {
            Logger.warn("LauncherCustProvider dbUpdateBatchItemsPosition param incorrect");
            return;
        }
        int idListSize = idList.size();
        int posSize = posList.length;
        // A size mismatch aborts before any write, so ids and positions cannot end up shifted
        // against each other.
        if (idListSize != posSize) {
            Logger.err("LauncherCustProvider dbUpdateBatchItemsPos idListSize: "
                    + idListSize + " != posSize: " + posSize);
            return;
        }
        // All updates share one transaction. An SQL or state exception skips
        // setTransactionSuccessful, so endTransaction rolls back every update in the batch.
        database.beginTransaction();
        try {
            for (int i = 0; i < idListSize; i++) {
                long id = idList.get(i);
                // A negative id is skipped, and the position paired with it goes unused.
                if (id >= 0) {
                    ContentValues values = new ContentValues();
                    values.put("container", String.valueOf(-100));
                    values.put("screen", posList[i][0]);
                    values.put("cellX", posList[i][1]);
                    values.put("cellY", posList[i][2]);
                    database.update(tableName, values, "_id=?",
                            new String[]{String.valueOf(id)});
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException e) {
            Logger.err("LauncherCustProvider dbUpdateBatchItemsPos meets exception.");
        } finally {
            database.endTransaction();
        }
    }

    /**
     * for normal case to init favorite table.
     *
     * @param launcherType launcher type
     * @return true for favorite table is inited, else false for error or not init.
     */
    public static boolean isNormalFavoritesTableInit(int launcherType) {
        // Without a running Launcher or the launcher database, the table counts as not
        // initialised.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        SQLiteDatabase db = CustUtils.getLauncherDatabase();
        if (db == null) {
            return false;
        }

        // getTableContent returns -1 on failure, so only a positive row count means initialised.
        int total = getTableContent(CellNumCalculator.getInstance(launcher)
                .getFavoriteTableName(launcherType), db);
        return (total > 0) ? true : false;
    }

    /**
     * The table name is concatenated into the SQL, so it must be a real table name; -1 means
     * invalid input or a failed query.
     */
    public static int getTableContent(String table, SQLiteDatabase db) {
        int result = -1;
        if (table == null || db == null) {
            return result;
        }
        String sql = "SELECT COUNT(_id) FROM " + table;
        try (Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor != null) {
                // COUNT always returns one row, so reading column 0 after one moveToNext is
                // enough.
                cursor.moveToNext();
                result = cursor.getInt(0);
            }
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider getTableContent Query failed.");
        }
        return result;
    }

    /**
     * get new desktop pos.
     *
     * @param database db
     * @param favoriteTableName table name
     * @param launcherType launcher type
     * @param numPos pos num
     * @return string[][] first num boundary is desktop pos index, second num boundary means num pos
     *     ,value [0] is screen, [1] is cellX,[2] is cellY [2][3]
     */
    public static String[][] getNewDesktopPos(SQLiteDatabase database, String favoriteTableName,
            int launcherType, int numPos) {
        // Every failure path returns a zero-length array.
        String[][] result = new String[0][0];
        Launcher launcher = Launcher.getLauncher();
        if (database == null || launcher == null || TextUtils.isEmpty(favoriteTableName)) {
            Logger.warn("LauncherCustProvider getNewDesktopPos launcher is not start "
                    + "or invalid params.");
            return result;
        }
        List<Long> allDesktopScreenId = dbGetAllScreenId(database, launcherType);
        // With no screen rows for this launcher type, the favorites data is treated as not set up
        // yet.
        if (allDesktopScreenId.size() <= 0) {
            Logger.err("LauncherCustProvider "
                    + "getNewDesktopPos no screen or launcher database is not init.");
            return result;
        }
        String defaultDesktop;
        // Launcher type 4 reads the drawer variant of the default desktop setting; every other
        // type reads the plain one.
        if (launcherType == 4) {
            defaultDesktop = "DESKTOP_DEFAULT_DRAWER";
        } else {
            defaultDesktop = "DESKTOP_DEFAULT";
        }
        // The setting plus one becomes an index into the rank-ordered screen list, and searching
        // starts there. Only a setting below -1 fails the check below.
        int homeScreenIndex = Settings.getDefaultDesktopLayoutCell(defaultDesktop) + 1;
        if (homeScreenIndex < 0) {
            Logger.err("LauncherCustProvider "
                    + "getNewDesktopPos get default screen index return < 0.");
            return result;
        }

        // The array is allocated only after validation. Rows that no free cell reaches stay null.
        result = new String[numPos][3];
        DatabaseInfo info = new DatabaseInfo(database, favoriteTableName, launcherType);
        // Fills free cells of existing screens from the start index onward and returns how many
        // rows were filled.
        int currentFillPos = getNewDesktopPos(info, allDesktopScreenId, result, launcher,
                homeScreenIndex);

        if (currentFillPos >= numPos) {
            return result;
        }

        // addNewScreen also appends the new id to allDesktopScreenId.
        long newScreenId = addNewScreen(database, allDesktopScreenId, launcherType);
        if (newScreenId == -1) {
            Logger.err("LauncherCustProvider getNewDesktopPos add new screen failed.");
            return result;
        }

        int[] cellNumXY = CellNumCalculator.getInstance(launcher).getCellNumXY(launcherType);
        int cellModelMaxX = cellNumXY[0];
        int cellModelMaxY = cellNumXY[1];
        // At most one screen of positions is added, and rows beyond that stay null. Example for a
        // 4x5 grid with 3 rows already filled: row 7 uses offset 4, giving (newScreen, 0, 1).
        for (int i = currentFillPos; i < numPos && (i - currentFillPos)
                < cellModelMaxX * cellModelMaxY; i++) {
            int screenX = (i - currentFillPos) % cellModelMaxX;
            int screenY = (i - currentFillPos) / cellModelMaxX;
            result[i][0] = String.valueOf(newScreenId);
            result[i][1] = String.valueOf(screenX);
            result[i][2] = String.valueOf(screenY);
        }

        printNewDesktopPos(result);
        return result;
    }

    /**
     * Returns the number of result rows filled. A start index at or beyond the screen count fills
     * nothing and returns 0.
     */
    public static int getNewDesktopPos(DatabaseInfo info, List<Long> allDesktopScreenId,
            String[][] result, Launcher launcher, int homeScreenIndex) {
        int currentFillPos = 0;
        int[] cellNumXY = CellNumCalculator.getInstance(launcher).getCellNumXY(
                info.getLauncherType());
        int cellModelMaxX = cellNumXY[0];
        int cellModelMaxY = cellNumXY[1];

        int screenSize = allDesktopScreenId.size();
        for (int currIndex = homeScreenIndex; currIndex < screenSize; currIndex++) {
            long currScreenId = allDesktopScreenId.get(currIndex);
            // A screen whose occupancy query fails is skipped, and the fill continues on the next
            // screen.
            OccupiedItemInfo[][] occupiedItemInfos = dbGetOccupiedForScreen(info.getDatabase(),
                    info.getTableName(), String.valueOf(currScreenId),
                    cellModelMaxX, cellModelMaxY);
            if (occupiedItemInfos == null) {
                Logger.err("LauncherCustProvider occupiedItemInfos is null.");
                continue;
            }
            currentFillPos = getCurrentScreenEmptyPos(occupiedItemInfos, result,
                    new int[]{cellModelMaxX, cellModelMaxY}, currScreenId, currentFillPos);
            // The search stops as soon as every requested row is filled.
            if (currentFillPos >= result.length) {
                return currentFillPos;
            }
        }
        return currentFillPos;
    }

    /**
     * cellNumXY is [columns, rows], and the map must be at least that large. Free cells are taken
     * row by row into result from currentFillPos, and the updated count is returned.
     */
    public static int getCurrentScreenEmptyPos(OccupiedItemInfo[][] occupiedItemInfos,
            String[][] result, int[] cellNumXY, long currScreenId, int currentFillPos) {
        int currScreenNumX = cellNumXY[0];
        int currScreenNumY = cellNumXY[1];

        for (int y = 0; y < currScreenNumY; y++) {
            for (int x = 0; x < currScreenNumX; x++) {
                OccupiedItemInfo occupiedItemInfo = occupiedItemInfos[x][y];
                if (occupiedItemInfo == null) {
                    result[currentFillPos][0] = String.valueOf(currScreenId);
                    result[currentFillPos][1] = String.valueOf(x);
                    result[currentFillPos][2] = String.valueOf(y);
                    currentFillPos++;
                    // When the array fills up, the filled positions are logged and the scan stops
                    // in the middle of the screen.
                    if (currentFillPos >= result.length) {
                        printNewDesktopPos(result);
                        return currentFillPos;
                    }
                }
            }
        }

        return currentFillPos;
    }

    /**
     * Logs every row as index, screen, x and y at info level.
     */
    public static void printNewDesktopPos(String[][] result) {
        for (int i = 0; i < result.length; i++) {
            Logger.info("LauncherCustProvider " + String.format(Locale.ROOT,
                    "printNewDesktopPos result[%1$s]: screen_x_y: %2$s_%3$s_%4$s",
                    i, result[i][0], result[i][1], result[i][2]));
        }
    }

    /**
     * add a new screen to current desktop last.
     *
     * @param db database
     * @param allScreenId all screen Id list
     * @param launcherType launcher type
     * @return new screen id, -1 for failure
     */
    public static long addNewScreen(SQLiteDatabase db, List<Long> allScreenId,
            int launcherType) {
        // The existing count plus the new screen must stay below the limit. With a limit of 9,
        // eight existing screens are already too many.
        if (allScreenId.size() + 1 >= GridPagedWorkspace.getMaxScreen()) {
            Logger.err("LauncherCustProvider addNewScreen out of max screen.");
            return -1;
        }
        LauncherProvider provider = CustUtils.getLauncherProvider();
        if (provider == null) {
            return -1;
        }
        // The new rank is one past the highest stored rank for this launcher type, so the screen
        // sorts last in dbGetAllScreenId.
        long maxScreenRank = DatabaseUtils.dbGetMaxScreenRank(db, launcherType);
        long newScreenId = provider.generateNewScreenId();
        long newScreenRank = maxScreenRank + 1;
        Logger.info("LauncherCustProvider addNewScreen newScreenId: " + newScreenId
                + " for screen rank: " + newScreenRank);
        ContentValues values = new ContentValues();
        values.put("_id", String.valueOf(newScreenId));
        values.put("screenRank", newScreenRank);
        values.put("launcherType", launcherType);
        try {
            long rowId = DatabaseUtils.dbInsertAndCheck(db, "workspace_screens",
                    null, values);
            // A negative row id from the insert means failure; the generated id is then not
            // returned.
            if (rowId < 0) {
                return -1;
            }
        } catch (RuntimeException e) {
            Logger.err("LauncherCustProvider addNewScreen RuntimeException: " + e.getMessage());
            return -1;
        }
        // The caller's list is extended only for a positive id, which keeps it in step with the
        // table for later lookups.
        if (newScreenId > 0) {
            allScreenId.add(newScreenId);
        }
        return newScreenId;
    }

    /**
     * delete item which intent is.
     *
     * @param intent Intent
     */
    public static void deleteItemByIntent(Intent intent) {
        // The delete goes through the content resolver and the launcher policy's content URI, not
        // a direct database handle.
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        ILauncherPolicy policy = LauncherApplication.getLauncherPolicy();
        if (cr == null || intent == null || policy == null) {
            return;
        }
        Uri baseUri = policy.getContentUri();
        try {
            // Rows match only when their intent text equals intent.toUri(0) exactly. Only
            // IllegalArgumentException is caught.
            cr.delete(baseUri, "intent = ?", new String[]{intent.toUri(0)});
        } catch (IllegalArgumentException e) {
            Logger.warn("LauncherCustProvider deleteItemByIntent exception", e.getMessage());
        }
    }

    /**
     * get occ installed intent.
     *
     * @param cn ComponentName
     * @return Intent
     */
    public static Intent getOccInstalledIntent(ComponentName cn) {
        // A null component gives an empty Intent, never null.
        Intent intent = new Intent();
        if (cn == null) {
            return intent;
        }
        intent.setComponent(cn);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The flags start the target in a new task, or reset an existing task when it is brought
        // forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * get package intent.
     *
     * @param cn componentName
     * @param attrs attrs
     * @param launcherType launcher type
     * @return intent
     */
    public static Intent getPackageIntent(ComponentName cn, AttributeSet attrs, int launcherType) {
        Intent intent = new Intent();
        if (cn == null) {
            return intent;
        }
        intent.setComponent(cn);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        String translateTitle = LauncherProvider.getAttributeValue(attrs,
                "translatetitle");
        // The attribute only needs to be present; its value is ignored and the extra is always
        // "1".
        if (translateTitle != null) {
            intent.putExtra("translatetitle", "1");
        }
        // The layout and shortcut helpers add further extras from the same attributes and launcher
        // type.
        SharedLayoutManager.addDrawerTranslateKey(intent,
                LauncherApplication.getActiveInstance(), attrs, launcherType);
        LauncherShortcutManager.addShortcutIntentExtra(intent, attrs);
        return intent;
    }

    /**
     * get shortcut
     *
     * @param cn componentName
     * @param attrs attrs
     * @return intent
     */
    public static Intent getShortcutIntent(ComponentName cn, AttributeSet attrs) {
        Intent intent = new Intent();
        if (cn == null) {
            return intent;
        }
        intent.setComponent(cn);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Unlike getPackageIntent, this adds no translate-title or drawer extras.
        LauncherShortcutManager.addShortcutIntentExtra(intent, attrs);
        return intent;
    }

    /**
     * get app widget intent.
     *
     * @param cn componentName
     * @return intent
     */
    public static Intent getAppWidgetIntent(ComponentName cn) {
        Intent intent = new Intent();
        if (cn == null) {
            return intent;
        }
        // A widget intent carries only the component, with no action, category or flags.
        intent.setComponent(cn);
        return intent;
    }

    /**
     * delete item by intent.
     *
     * @param database db
     * @param tableName table name
     * @param intent intent
     */
    public static void dbDeleteItemByIntent(SQLiteDatabase database, String tableName,
            Intent intent) {
        if (database == null || intent == null || TextUtils.isEmpty(tableName)) {
            return;
        }
        try {
            // Every row whose intent text equals this URI is deleted. The log line runs even when
            // no row matched.
            String uri = intent.toUri(0);
            database.delete(tableName, "intent=?",
                    new String[]{uri});
            Logger.info("LauncherCustProvider dbDeleteItemByIntent "
                    + "from " + tableName + " shortcutIntent: " + uri);
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider dbDeleteItemByIntent "
                    + "from " + tableName + " meets some exception.");
        }
    }

    /**
     * delete item by id.
     *
     * @param database SQLiteDatabase
     * @param tableName table name
     * @param id item Id
     * @return Number of rows deleted.
     */
    public static int dbDeleteItemById(SQLiteDatabase database, String tableName, long id) {
        if (database == null
                || TextUtils.isEmpty(tableName)) {
            return 0;
        }
        int itemDeleted = 0;
        try {
            // Returns the number of rows deleted, 0 when input is invalid or the delete throws.
            itemDeleted += database.delete(tableName, "_id = ?",
                    new String[]{String.valueOf(id)});
            Logger.info("LauncherCustProvider dbDeleteItemById from " + tableName + " item id: "
                    + id);
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider dbDeleteItemById "
                    + "from " + tableName + " meets some exception.");
        }
        return itemDeleted;
    }

    /**
     * query if item is exist.
     *
     * @param database SQLiteDatabase
     * @param tableName table name
     * @param id item Id
     * @return true if exist, else false
     */
    public static boolean dbIsItemExist(SQLiteDatabase database,
            String tableName, long id) {
        if (database == null
                || TextUtils.isEmpty(tableName)) {
            return false;
        }
        // Negative ids are rejected before querying, so placeholder ids such as -1 never match a
        // row.
        if (id < 0) {
            Logger.err("LauncherCustProvider dbIsItemExist id is invalid");
            return false;
        }
        boolean exist = false;
        try (Cursor cursor = database.query(tableName, null,
                "_id=?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    exist = true;
                }
            }
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider dbIsItemExist Query failed.");
        }
        return exist;
    }

    /**
     * find the blank space  after current position
     *
     * @param info db info
     * @param cellModelMaxX column count
     * @param cellModelMaxY row count
     * @param screenValue screen Id
     * @param posP position
     * @return New position of first blank, 0 means no position
     */
    public static int dbGetNextSpaceBehind(DatabaseInfo info,
            int cellModelMaxX, int cellModelMaxY, String screenValue, int posP) {
        if (info == null) {
            return 0;
        }
        SQLiteDatabase database = info.getDatabase();
        String tableName = info.getTableName();
        if (database == null
                || TextUtils.isEmpty(tableName)) {
            return 0;
        }
        // The scan covers twice one screen's cells, so it can return a row past the grid. For a
        // 4x5 grid the limit is 40, and 25 maps to (1, 6). With posP at least 0 a real result is
        // at least 1, so 0 can safely mean none found.
        for (int pos = posP + 1; pos < cellModelMaxY * cellModelMaxX * 2; ++pos) {
            int cellX = pos % cellModelMaxX;
            int cellY = pos / cellModelMaxX;
            boolean isIconExists = DatabaseUtils.dbIsIconExists(database, tableName,
                    String.valueOf(-100),
                    screenValue, String.valueOf(cellX),
                    String.valueOf(cellY));
            if (!isIconExists) {
                return pos;
            }
        }
        return 0;
    }

    /**
     * move icons backwards for a position P.
     *
     * @param info db info
     * @param screenValue screen id
     * @param cellModelMaxX column count
     * @param posStart place a icon need to open place,position from.
     * @param firstBlankAfter first blank pos after
     * @return rows updated success
     */
    public static int dbMoveBackwardsIcons(DatabaseInfo info, String screenValue,
            int cellModelMaxX, int posStart, int firstBlankAfter) {
        if (info == null || TextUtils.isEmpty(screenValue)) {
            return 0;
        }
        SQLiteDatabase database = info.getDatabase();
        String tableName = info.getTableName();
        if (database == null || TextUtils.isEmpty(tableName)) {
            return 0;
        }
        // Works backward from the blank. Example: posStart 2 and blank 5 move 4 to 5, 3 to 4 and 2
        // to 3, so each target is already free and slot 2 ends up empty.
        int prepareMoveCount = firstBlankAfter;
        int updateRows = 0;
        database.beginTransaction();
        try {
            for (; prepareMoveCount > posStart; --prepareMoveCount) {
                //(c) blank space after,cursor move forward
                int cPosition = prepareMoveCount - 1;
                // Only desktop items whose origin is exactly the source cell on this screen match.
                // All moves share one transaction and roll back together on an exception.
                int sourceCellX = cPosition % cellModelMaxX;
                int sourceCellY = cPosition / cellModelMaxX;
                int distCellX = prepareMoveCount % cellModelMaxX;
                int distCellY = prepareMoveCount / cellModelMaxX;
                ContentValues tempCv = new ContentValues();
                tempCv.put("cellX", distCellX);
                tempCv.put("cellY", distCellY);
                int rowsUpdated = database.update(tableName, tempCv,
                        "container = ? and screen = ? and cellX = ? and cellY = ?",
                        new String[]{String.valueOf(-100),
                                screenValue, String.valueOf(sourceCellX),
                                String.valueOf(sourceCellY)});
                updateRows += rowsUpdated;
            }
            database.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException e) {
            Logger.err("LauncherCustProvider dbMoveBackwardsIcons meets exception.");
        } finally {
            database.endTransaction();
        }
        return updateRows;
    }

    /**
     * move out range items out of current launcher model.
     *
     * @param database database
     * @param tableName tableName
     * @param launcherType launcher type
     * @param keyScreen key screen
     */
    public static void dbMoveOutOfScreenRangeItems(SQLiteDatabase database,
            String tableName, int launcherType, String keyScreen) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null || database == null || TextUtils.isEmpty(tableName)) {
            return;
        }
        int[] cellNumXY = CellNumCalculator.getInstance(app).getCellNumXY(launcherType);
        int cellModelMaxX = cellNumXY[0];
        int cellModelMaxY = cellNumXY[1];

        // Orders the rows by linear position, so the ids moved out keep their on-screen order when
        // matched to new positions.
        String sortOrder =
                "cellY * " + cellModelMaxX + " + cellX asc";
        List<Long> updateIdList = new ArrayList<>(10);
        // Only 1x1 desktop items on the given screen are considered; larger items are never
        // relocated here.
        try (Cursor c = database.query(tableName, new String[]{"_id",
                        "cellX",
                        "cellY"},
                "container = ? and screen = ? and spanX = 1 and spanY = 1",
                new String[]{String.valueOf(-100),
                        keyScreen}, null, null, sortOrder)) {
            if (c != null) {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    int cellx = c.getInt(c.getColumnIndexOrThrow(
                            "cellX"));
                    int celly = c.getInt(c.getColumnIndexOrThrow(
                            "cellY"));
                    int position = cellx + celly * cellModelMaxX;
                    //out of home plus screen range
                    if (position >= cellModelMaxX * cellModelMaxY) {
                        // Example for a 4x5 grid: cellX 0, cellY 5 gives position 20, which is at
                        // least 20 cells, so the item is out of range.
                        updateIdList.add(id);
                    }
                }
            }
            int moveOutItemCount = updateIdList.size();
            if (moveOutItemCount == 0) {
                return;
            }
            Logger.warn("LauncherCustProvider there are "
                    + moveOutItemCount + " items are out of home plus screen");
            //new desktop item move to new desktop
            String[][] lastPos = getMultiDesktopLastPos(database, tableName, launcherType,
                    moveOutItemCount);
            // An empty result moves nothing. The positions are paired with the ids in list order,
            // and the two counts match by construction.
            if (lastPos.length > 0) {
                if (CustUtils.LAUNCHER_DEBUG) {
                    printNewDesktopPos(lastPos);
                }
                dbUpdateBatchItemsPos(database, tableName, updateIdList, lastPos);
            }
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider dbMoveOutOfHomePlusScreenItems Query failed.");
        }
    }

    /**
     * Move backwards desktop items starting at the position from a specific position by one grid.
     *
     * @param database database
     * @param tableName table name
     * @param beginPos begin position
     * @param launcherType launcher type
     * @return true for update database success, false for failure
     */
    public static boolean dbMoveBackWardsFromHome(SQLiteDatabase database, String tableName,
            int beginPos, int launcherType) {
        if (database == null
                || TextUtils.isEmpty(tableName)
                || beginPos < 0) {
            Logger.err("LauncherCustProvider moveBackWardsFromHome info param is invalid: "
                    + database + ", table: " + tableName + ", beginPos: " + beginPos);
            return false;
        }
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            Logger.err("LauncherCustProvider moveBackWardsFromHome fail for app is null");
            return false;
        }

        int[] cellNumXY = CellNumCalculator.getInstance(app).getCellNumXY(launcherType);
        int cellModelMaxX = cellNumXY[0];
        int cellModelMaxY = cellNumXY[1];

        // Positions here are global: screen * cells per screen + row * columns + column. -1 means
        // no free cell was found below the screen limit.
        int firstBlankAfter = getFirstEmptyFromSpePosition(database, tableName,
                beginPos, cellModelMaxX, cellModelMaxY);
        if (firstBlankAfter == -1) {
            Logger.info("LauncherCustProvider moveBackWardsFromHome can not get next space position.");
            return false;
        }
        int prepareMoveCount = firstBlankAfter;
        int updateRows = 0;

        database.beginTransaction();
        try {
            for (; prepareMoveCount > beginPos; --prepareMoveCount) {
                //(c) blank space after,cursor move forward
                int cPosition = prepareMoveCount - 1;
                // Example for a 4x5 grid: linear 23 gives screen 1, x 3 % 4 = 3, y 3 / 4 = 0. The
                // screen number is computed, so stored screen values must match this index.
                int sourceScreen = cPosition / (cellModelMaxX * cellModelMaxY);
                int sourceCellX = (cPosition % (cellModelMaxX * cellModelMaxY)) % cellModelMaxX;
                int sourceCellY = (cPosition % (cellModelMaxX * cellModelMaxY)) / cellModelMaxX;

                //(3) get the pos(c) where this time to place a icon
                int distScreen = prepareMoveCount / (cellModelMaxX * cellModelMaxY);
                // The target is the next cell, and the screen changes across page boundaries: 19
                // moves to 20, from (0, 3, 4) to (1, 0, 0).
                int distCellX = (prepareMoveCount % (cellModelMaxX * cellModelMaxY)) % cellModelMaxX;
                int distCellY = (prepareMoveCount % (cellModelMaxX * cellModelMaxY)) / cellModelMaxX;

                //(4)move icon which is at previous position to pos(c)
                ContentValues tempCv = new ContentValues();
                tempCv.put("cellX", distCellX);
                tempCv.put("cellY", distCellY);
                tempCv.put("screen", distScreen);
                int rowsUpdated = database.update(tableName, tempCv,
                        "container = ? and screen = ? and cellX = ? and cellY = ?",
                        new String[]{String.valueOf(-100),
                                String.valueOf(sourceScreen), String.valueOf(sourceCellX),
                                String.valueOf(sourceCellY)});
                if (rowsUpdated > 0) {
                    updateRows += rowsUpdated;
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException e) {
            Logger.err("LauncherCustProvider dbMoveBackWardsFromHome meet some exception.");
        } finally {
            database.endTransaction();
        }
        // False also when the chain was empty or every update matched nothing, not only on error.
        return (updateRows > 0) ? true : false;
    }

    /**
     * Move forwards desktop items starting at the position from a specific position by one grid.
     *
     * @param database database
     * @param tableName table name
     * @param beginPos begin position
     * @param launcherType launcher type
     * @return if update succeed
     */
    public static boolean dbMoveForwardsFromHome(SQLiteDatabase database, String tableName,
            int beginPos, int launcherType) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (database == null
                || TextUtils.isEmpty(tableName)
                || beginPos < 0
                || app == null) {
            Logger.info(
                    "LauncherCustProvider dbMoveForwardsFromHome info param is invalid: "
                            + database + ", table: " + tableName  + ", beginPos: "
                            + beginPos);
            return false;
        }

        // Uses the last free slot for this launcher type as the end of the chain.
        String[] lastPos = getDesktopLastPos(database, tableName, launcherType);
        if (lastPos.length != 3) {
            Logger.info(
                    "LauncherCustProvider dbMoveForwardsFromHome fail because the "
                            + "last position is invalid.");
            return false;
        }

        int[] cellNumXY = CellNumCalculator.getInstance(app).getCellNumXY(launcherType);
        int cellModelMaxX = cellNumXY[0];
        int cellModelMaxY = cellNumXY[1];

        int lastScreen = DataProcessUtil.string2Int(lastPos[0]);
        int lastXPos = DataProcessUtil.string2Int(lastPos[1]);
        int lastYPos = DataProcessUtil.string2Int(lastPos[2]);
        // Linear end position using the same global formula; the screen value from lastPos is
        // multiplied as an index.
        int endPos = lastScreen * cellModelMaxX * cellModelMaxY + lastYPos
                * cellModelMaxX + lastXPos;
        int prepareMoveCount = beginPos;
        int updateRows = 0;

        database.beginTransaction();
        try {
            // Each step pulls the item at p + 1 into p. Example: beginPos 2 and endPos 6 move 3 to
            // 2, 4 to 3 and 5 to 4, leaving 5 free. beginPos must already be empty, or two items
            // end up sharing it.
            while (prepareMoveCount < endPos - 1) {
                int nextBlankAfter = prepareMoveCount + 1;
                //(c) blank space after,cursor move forward
                int cPosition = nextBlankAfter;
                // The source cell one step ahead, split into screen and in-screen coordinates the
                // same way as the target below.
                int nextScreen = cPosition / (cellModelMaxX * cellModelMaxY);
                int nextCellX = (cPosition % (cellModelMaxX * cellModelMaxY)) % cellModelMaxX;
                int nextCellY = (cPosition % (cellModelMaxX * cellModelMaxY)) / cellModelMaxX;

                //(3) get the pos(c) where this time to place a icon
                int distScreen = prepareMoveCount / (cellModelMaxX * cellModelMaxY);
                // The target is the current position, which the previous step vacated or which was
                // empty from the start.
                int distCellX = (prepareMoveCount % (cellModelMaxX * cellModelMaxY))
                        % cellModelMaxX;
                int distCellY = (prepareMoveCount % (cellModelMaxX * cellModelMaxY))
                        / cellModelMaxX;

                //(4)move icon which is at next position to pos(c)
                ContentValues tempCv = new ContentValues();
                tempCv.put("cellX", distCellX);
                tempCv.put("cellY", distCellY);
                tempCv.put("screen", distScreen);
                int rowsUpdated = database.update(tableName, tempCv,
                        "container = ? and screen = ? and cellX = ? and cellY = ?",
                        new String[]{String.valueOf(-100),
                                String.valueOf(nextScreen), String.valueOf(nextCellX),
                                String.valueOf(nextCellY)});
                prepareMoveCount = nextBlankAfter;
                updateRows += rowsUpdated;
            }
            database.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException e) {
            Logger.err("LauncherCustProvider dbMoveForwardsFromHome meet some exception");
        } finally {
            database.endTransaction();
        }
        return (updateRows > 0) ? true : false;
    }

    public static int getFirstEmptyFromSpePosition(SQLiteDatabase database,
            String tableName, int position, int cellModelMaxX, int cellModelMaxY) {
        if (database == null || TextUtils.isEmpty(tableName) || position < 0) {
            Logger.warn("LauncherCustProvider getFirstEmptyFromSpePosition invalid input param.");
            return -1;
        }
        int posCount = cellModelMaxX * cellModelMaxY;
        int screen = position / posCount;

        int posStartInScreen = position % posCount;
        DatabaseInfo info = new DatabaseInfo(database, tableName);
        // Searches screen by screen, each time starting one cell after the given in-screen
        // position; from the second screen on, that position is 0.
        for (; screen < GridPagedWorkspace.getMaxScreen() - 1; screen++) {
            String screenId = String.valueOf(screen);
            int firstBlankAfterInScreen = dbGetNextSpaceBehind(info, cellModelMaxX, cellModelMaxY,
                    screenId, posStartInScreen);
            // A result inside the grid becomes a global position. Example for a 4x5 grid: screen 2
            // with in-screen 7 gives 40 + 7 = 47.
            if (firstBlankAfterInScreen < posCount) {
                Logger.dbg("LauncherCustProvider Find the first empty position, screen: "
                        + screen + ", x: " + firstBlankAfterInScreen % cellModelMaxX
                        + ", y: " + firstBlankAfterInScreen / cellModelMaxX);
                return posCount * screen + firstBlankAfterInScreen;
            }
            posStartInScreen = 0;
        }
        return -1;
    }
    /**
     * Move items starting at the toolsValues position from a specific position by one grid.
     *
     * @param db database
     * @param favoriteTableName table name
     * @param launcherType launcher type
     * @param toolsValues tools values
     * @return true means db update success, else false
     */
    public static boolean dbMoveItemsFromTools(SQLiteDatabase db, String favoriteTableName,
            int launcherType, ContentValues toolsValues) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null || toolsValues == null) {
            return false;
        }
        int[] cellNumXY = CellNumCalculator.getInstance(app).getCellNumXY(launcherType);
        int cellModelMaxX = cellNumXY[0];
        int cellModelMaxY = cellNumXY[1];
        // Missing tools keys fall back to the screen after the home index and cell (0, 0).
        long toolsScreen = CustUtils.getAsLong(toolsValues, "screen",
                CustUtils.getHomeScreenIndex() + 1);
        int toolsCellX = CustUtils.getAsInteger(toolsValues, "cellX", 0);
        int toolsCellY = CustUtils.getAsInteger(toolsValues, "cellY", 0);
        // The tools folder's linear slot on its screen; the blank search and the shift both start
        // from it.
        int toolsOrginPosition = toolsCellX + (toolsCellY * cellModelMaxX);
        DatabaseInfo info = new DatabaseInfo(db, favoriteTableName);
        int firstBlankAfter = dbGetNextSpaceBehind(info, cellModelMaxX,
                cellModelMaxY, String.valueOf(toolsScreen), toolsOrginPosition);
        // 0 is the "nothing free" value from dbGetNextSpaceBehind.
        if (firstBlankAfter <= 0) {
            Logger.err("LauncherCustProvider dbMoveItemsFromTools can not get next space position");
            return false;
        }
        // Shifts every item from the tools slot up to the blank one cell backward, which leaves
        // the tools slot free.
        int updateRows = dbMoveBackwardsIcons(info, String.valueOf(toolsScreen), cellModelMaxX,
                toolsOrginPosition, firstBlankAfter);
        if (CustUtils.LAUNCHER_DEBUG) {
            Logger.info("LauncherCustProvider dbMoveItemsFromTools move backward " + updateRows
                    + " items for insert item on tools position");
        }
        //items pushed out of the screen range move to the last desktop positions
        if (updateRows > 0) {
            // The free cell found can lie past the grid, so items pushed out of range are sent to
            // new desktop positions for this launcher type.
            dbMoveOutOfScreenRangeItems(db, favoriteTableName, launcherType,
                    String.valueOf(toolsScreen));
        }

        return (updateRows > 0) ? true : false;
    }

    /**
     * insert an item on the tools folder position.
     *
     * @param db db
     * @param favoriteTableName tableName
     * @param values ItemValues
     * @param launcherType launcher type
     * @param toolsValues tools folder values
     * @return true for insert succeed, false for failure
     */
    public static boolean dbInsertItemBeforeTools(SQLiteDatabase db,
            String favoriteTableName, int launcherType, ContentValues values,
            ContentValues toolsValues) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null || db == null
                || (TextUtils.isEmpty(favoriteTableName)
                || values == null || toolsValues == null)) {
            return false;
        }
        // All three keys are required; the slot they name is where the new item goes.
        if (!isToolsValuesValid(toolsValues)) {
            Logger.err(
                    "LauncherCustProvider dbInsertItemBeforeTools tools folder "
                            + "content values not contain screen or x or y");
            return false;
        }

        // Works on a copy, so the caller's values are never changed.
        ContentValues values2 = new ContentValues(values);
        long id = CustUtils.getAsLong(values2, "_id", -1);
        if (id < 0) {
            Logger.err("LauncherCustProvider dbInsertItemBeforeTools item id is invalid");
            return false;
        }
        // The insert goes ahead only if at least one row was shifted off the tools slot.
        boolean moveSuccess = dbMoveItemsFromTools(db, favoriteTableName,
                launcherType, toolsValues);
        if (!moveSuccess) {
            Logger.err(
                    "LauncherCustProvider dbInsertItemBeforeTools move item from tools failed");
            return false;
        }
        long screen = CustUtils.getAsLong(toolsValues, "screen",
                -1L);
        int cellx = CustUtils.getAsInteger(toolsValues, "cellX", 0);
        int celly = CustUtils.getAsInteger(toolsValues, "cellY", 0);
        if (CustUtils.LAUNCHER_DEBUG) {
            Logger.info("LauncherCustProvider insert item: " + values2.toString()
                    + " on tools folder pos(screen_x_y): " + screen + "_" + cellx + "_"
                    + celly);
        }
        // The item goes into the cell the tools folder occupied, as a desktop item.
        values2.put("container", Integer.valueOf(-100));
        values2.put("screen", screen);

        values2.put("cellX", cellx);
        values2.put("cellY", celly);

        try {
            // An existing id is updated in place with _id removed from the values; otherwise a new
            // row is inserted that keeps the given _id.
            if (dbIsItemExist(db, favoriteTableName, id)) {
                values2.remove("_id");
                DatabaseUtils.dbUpdateById(db, favoriteTableName, id,
                        values2);
            } else {
                DatabaseUtils.dbInsertAndCheck(db, favoriteTableName, null, values2);
            }
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider dbInsertItemBeforeTools Query failed.");
            return false;
        }
        return true;
    }

    public static boolean isToolsValuesValid(ContentValues toolsValues) {
        // Checks only that the keys exist; their values are not validated.
        return toolsValues.containsKey("screen")
                && toolsValues.containsKey("cellX")
                && toolsValues.containsKey("cellY");
    }

    /**
     * update an item to last of desktop.
     *
     * @param db db
     * @param favoriteTableName table name
     * @param itemValues item values
     */
    public static void dbInsertItemToLastPos(SQLiteDatabase db,
            String favoriteTableName, ContentValues itemValues) {
        // Uses the two-argument search, so the grid comes from ModelWriter. Failures are logged
        // only, because the method returns nothing.
        String[] lastPos = getDesktopLastPos(db, favoriteTableName);
        if (lastPos.length == 0) {
            Logger.err("LauncherCustProvider addItemToLastPos get desktop last position failed");
            return;
        }

        // Works on a copy of the caller's values, and a missing or negative _id stops before any
        // write.
        ContentValues values2 = new ContentValues(itemValues);
        long id = CustUtils.getAsLong(values2, "_id", -1);
        if (id < 0) {
            Logger.err("LauncherCustProvider dbInsertItemBeforeTools item id is invalid");
            return;
        }
        if (CustUtils.LAUNCHER_DEBUG) {
            Logger.info(
                    "LauncherCustProvider insert item: " + values2.toString()
                            + " on last pos(screen_x_y): "
                            + lastPos[0] + "_" + lastPos[1] + "_" + lastPos[2]);
        }

        // Screen, cellX and cellY are written as the strings from lastPos, always into the desktop
        // container.
        values2.put("container", Integer.valueOf(-100));
        values2.put("screen", lastPos[0]);
        values2.put("cellX", lastPos[1]);
        values2.put("cellY", lastPos[2]);
        try {
            if (dbIsItemExist(db, favoriteTableName, id)) {
                values2.remove("_id");
                DatabaseUtils.dbUpdateById(db, favoriteTableName, id,
                        values2);
            } else {
                DatabaseUtils.dbInsertAndCheck(db, favoriteTableName, null, values2);
            }
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider dbInsertItemToLastPos Query failed.");
        }
    }

    /**
     * insert an item to last of folder.
     *
     * @param info db info
     * @param itemValues item values
     * @param folderId folder id
     * @param updateList need to update list
     * @param insertPos insert pos index
     * @return if update succeed
     */
    public static boolean dbInsertItemToFolder(DatabaseInfo info, ContentValues itemValues,
            long folderId, List<Long> updateList, int insertPos) {
        if (info == null || itemValues == null || updateList == null) {
            return false;
        }
        SQLiteDatabase db = info.getDatabase();
        String favoriteTableName = info.getTableName();
        if (db == null
                || TextUtils.isEmpty(favoriteTableName)) {
            return false;
        }
        // updateList holds the folder's current item ids in slot order, so its size is the item
        // count.
        int folderIconNum = updateList.size();

        ContentValues values2 = new ContentValues(itemValues);
        long id = CustUtils.getAsLong(values2, "_id", -1);
        if (id < 0 || folderIconNum <= 0 || folderId < 0) {
            Logger.err(
                    "LauncherCustProvider dbUpdateItemToFolder update item id "
                            + "or folder id is invalid");
            return false;
        }
        // An insert index past the end is clamped, which turns the insert into an append.
        if (insertPos > folderIconNum) {
            Logger.warn("LauncherCustProvider insertChromeToFolder insertPos > folderIconNum");
            insertPos = folderIconNum;
        }
        int[] folderCellXY = CustUtils.getMaxFolderCellXy();
        int folderCellMaxX = folderCellXY[0];
        int folderCellMaxY = folderCellXY[1];
        int foldreCellAllNum = folderCellMaxX * folderCellMaxY;
        // Shifting the existing items and writing the new one share a transaction, so a failure
        // rolls back both.
        db.beginTransaction();
        try {
            updateItemsFromInsertPos(info, updateList, insertPos, foldreCellAllNum, folderCellMaxX);
            fillPositionInfo(values2, insertPos, foldreCellAllNum, folderCellMaxX, folderId);
            updateOrInsertInFolder(info, values2, id);
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException e) {
            Logger.err("LauncherCustProvider dbInsertItemToFolder meets exception.");
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public static void fillPositionInfo(ContentValues values,
            int insertPos, int foldreCellAllNum, int folderCellMaxX, long folderId) {
        // Example for a 3x3 folder (9 cells): insertPos 10 gives page 1, x 1, y (10 - 9) / 3 = 0.
        int screen = insertPos / foldreCellAllNum;
        int cellx = insertPos % folderCellMaxX;
        int celly = (insertPos - screen * foldreCellAllNum) / folderCellMaxX;
        String folderIdStr = String.valueOf(folderId);
        String screenStr = String.valueOf(screen);
        String cellxStr = String.valueOf(cellx);
        String cellyStr = String.valueOf(celly);
        values.put("container", folderIdStr);
        values.put("screen", screenStr);
        values.put("cellX", cellxStr);
        values.put("cellY", cellyStr);
    }

    public static void updateOrInsertInFolder(DatabaseInfo info,
            ContentValues values, long id) {
        SQLiteDatabase db = info.getDatabase();
        String favoriteTableName = info.getTableName();
        // Same upsert rule as the desktop inserts: update by id without _id, or insert a new row.
        if (dbIsItemExist(db, favoriteTableName, id)) {
            values.remove("_id");
            DatabaseUtils.dbUpdateById(db, favoriteTableName, id, values);
        } else {
            DatabaseUtils.dbInsertAndCheck(db, favoriteTableName, null, values);
        }
    }

    public static void updateItemsFromInsertPos(DatabaseInfo info,
            List<Long> updateList, int insertPos, int foldreCellAllNum, int folderCellMaxX) {
        // Walks from the end down to insertPos + 1, moving the item at list index i - 1 into slot
        // i. Example: 4 items and insertPos 1 move items 3, 2 and 1 up one slot, leaving slot 1
        // free.
        for (int i = updateList.size(); i > insertPos; i--) {
            ContentValues contentValues = new ContentValues();
            //reconstruct column then write to data base
            int screen = i / foldreCellAllNum;
            // Same page/x/y split as fillPositionInfo.
            int cellx = i % folderCellMaxX;
            int celly = (i - screen * foldreCellAllNum) / folderCellMaxX;
            String screenStr = String.valueOf(screen);
            String cellxStr = String.valueOf(cellx);
            String cellyStr = String.valueOf(celly);
            contentValues.put("screen", screenStr);
            contentValues.put("cellX", cellxStr);
            contentValues.put("cellY", cellyStr);
            DatabaseUtils.dbUpdateById(info.getDatabase(),
                    info.getTableName(), updateList.get(i - 1), contentValues);
        }
    }
    /**
     * query if shortcut is exist.
     *
     * @param database SQLiteDatabase
     * @param tableName table name
     * @param shortcutIntent shortcutIntent
     * @return true if exist,else false
     */
    public static boolean dbIsShortcutExist(SQLiteDatabase database, String tableName,
            Intent shortcutIntent) {
        boolean isIntentExists = false;
        // Only itemType 1 rows with exactly this intent text count as the shortcut.
        try (Cursor cursor = database.query(tableName, null,
                "intent = ? and itemType = ?",
                new String[]{shortcutIntent.toUri(0),
                        String.valueOf(1)}, null, null,
                null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    isIntentExists = true;
                }
            }
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider dbIsShortcutExist meets some sql exception");
        }
        return isIntentExists;
    }

    /**
     * query top apps folder info
     *
     * @param database SQLiteDatabase
     * @param tableName table name
     * @return Optional ContentValues of top apps folder
     */
    public static Optional<ContentValues> dbGetTopAppsFolderInfo(
            SQLiteDatabase database, String tableName) {
        if (database == null || TextUtils.isEmpty(tableName)) {
            return Optional.empty();
        }
        Optional<ContentValues> result = Optional.empty();
        String selection = "title like ? and container = ?";
        // Matches desktop rows whose title starts with the top-apps resource key followed by
        // "++++"; the first matching row wins.
        String[] selectionArgs = new String[]{
                "@string/folder_top_apps++++%",
                String.valueOf(-100)};
        try (Cursor cursor = database.query(tableName,
                new String[]{"_id", "screen",
                        "cellX",
                        "cellY"},
                selection, selectionArgs, null, null, null)) {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    result = Optional.of(LauncherProvider.cursorToContentValues(cursor));
                }
            }
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider dbGetTopAppsFolderInfo Query failed.");
        }
        return result;
    }

    /**
     * query top apps folder item count
     *
     * @param database SQLiteDatabase
     * @param tableName table name
     * @param topAppsFolderId top apps folder id
     * @return top apps folder item count
     */
    public static int dbGetTopAppsFolderItemCount(SQLiteDatabase database, String tableName,
            long topAppsFolderId) {
        // A negative folder id returns 0 without querying. Only direct children of the folder are
        // counted.
        if (topAppsFolderId < 0) {
            return 0;
        }
        int count = 0;
        try (Cursor cursor = database.query(tableName, new String[]{"COUNT(_id)"},
                "container = ?",
                new String[]{String.valueOf(topAppsFolderId)},
                null, null, null)) {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider dbGetTopAppsFolderItemCount Query failed.");
        }
        return count;
    }

    /**
     * query tools folder info
     *
     * @param database SQLiteDatabase
     * @param tableName table name
     * @return Optional ContentValues of tools folder
     */
    public static Optional<ContentValues> dbGetToolsFolderInfo(
            SQLiteDatabase database, String tableName) {
        if (database == null || TextUtils.isEmpty(tableName)) {
            return Optional.empty();
        }
        Optional<ContentValues> result = Optional.empty();
        String selection = "title like ? and container = ?";
        // Same pattern as the top-apps lookup, but for the tools folder title.
        String[] selectionArgs = new String[]{
                "@string/folder_tools++++%",
                String.valueOf(-100)};
        try (Cursor cursor = database.query(tableName,
                new String[]{"_id", "screen",
                        "cellX",
                        "cellY"},
                selection, selectionArgs, null, null, null)) {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    result = Optional.of(LauncherProvider.cursorToContentValues(cursor));
                }
            }
        } catch (SQLException e) {
            Logger.err("LauncherCustProvider dbGetToolsFolderInfo Query failed.");
        }
        return result;
    }

    /**
     * move item located in next position
     *
     * @param database database
     * @param tableName table name
     * @param launcherType launcher type
     * @param targetToolsFolderInfo target tools folder Info
     * @return true if move is success
     */
    public static boolean dbMoveForwardItemsFromItem(SQLiteDatabase database, String tableName,
            int launcherType, ContentValues targetToolsFolderInfo) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null || targetToolsFolderInfo == null) {
            return false;
        }
        int[] cellNumXY = CellNumCalculator.getInstance(app).getCellNumXY(launcherType);
        int cellModelMaxX = cellNumXY[0];
        int cellModelMaxY = cellNumXY[1];
        long toolsScreen = CustUtils.getAsLong(targetToolsFolderInfo,
                "screen",
                CustUtils.getHomeScreenIndex() + 1);
        int toolsCellX = CustUtils.getAsInteger(targetToolsFolderInfo,
                "cellX", 0);
        int toolsCellY = CustUtils.getAsInteger(targetToolsFolderInfo,
                "cellY", 0);
        int toolsOrginPosition = toolsCellX + (toolsCellY * cellModelMaxX);
        DatabaseInfo info = new DatabaseInfo(database, tableName);
        // Finds the first blank after the folder's slot on its screen.
        int firstBlankAfter = dbGetNextSpaceBehind(info, cellModelMaxX,
                cellModelMaxY, String.valueOf(toolsScreen),
                toolsOrginPosition);
        if (firstBlankAfter <= 0) {
            Logger.err("LauncherCustProvider dbMoveForwardItemsFromItem "
                    + "can not get next space position");
            return false;
        }
        // Pulls items between the tools slot and the blank one cell earlier. Example: slot 2 and
        // blank 6 move 3 to 2, 4 to 3 and 5 to 4, writing over the folder's former cell.
        int updateRows = dbMoveForwardsIcons(info, String.valueOf(toolsScreen), cellModelMaxX,
                toolsOrginPosition, firstBlankAfter);
        if (CustUtils.LAUNCHER_DEBUG) {
            Logger.info("LauncherCustProvider dbMoveForwardItemsFromItem "
                    + "move forward " + updateRows
                    + " items for update tool folder");
        }
        return (updateRows > 0) ? true : false;
    }

    //Move forwards items starting at the position from a specific position by one grid.,
    //return rows updated success
    public static int dbMoveForwardsIcons(DatabaseInfo info, String screenValue,
            int cellModelMaxX, int posStart, int firstBlankAfter) {
        if (info == null || TextUtils.isEmpty(screenValue)) {
            return 0;
        }
        SQLiteDatabase database = info.getDatabase();
        String tableName = info.getTableName();
        if (database == null
                || TextUtils.isEmpty(tableName)) {
            return 0;
        }
        int updateRows = 0;
        database.beginTransaction();
        try {
            // Walks forward so that each target was vacated by the step before. Cells are moved
            // only within the one screen named by screenValue.
            while (posStart < firstBlankAfter - 1) {
                //(c) blank space after,cursor move forward
                int cPosition = posStart + 1;
                // Target is the current position and source is the next one; both are split by the
                // column count.
                int distCellX = posStart % cellModelMaxX;
                int distCellY = posStart / cellModelMaxX;

                //(3) get the pos of the icon to move this time
                int sourceCellX = cPosition % cellModelMaxX;
                // Only desktop items whose origin is exactly the source cell are moved. All
                // updates are in one transaction.
                int sourceCellY = cPosition / cellModelMaxX;

                //(4)move icon which is at next position to the current position
                ContentValues tempCv = new ContentValues();
                tempCv.put("cellX", distCellX);
                tempCv.put("cellY", distCellY);
                int rowsUpdated = database.update(tableName, tempCv,
                        "container = ? and screen = ? and cellX = ? and cellY = ?",
                        new String[]{String.valueOf(-100),
                                screenValue, String.valueOf(sourceCellX),
                                String.valueOf(sourceCellY)});
                updateRows += rowsUpdated;
                posStart = cPosition;
            }
            database.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException e) {
            Logger.err("LauncherCustProvider dbMoveForwardsIcons meet exception.");
        } finally {
            database.endTransaction();
        }
        return updateRows;
    }

    /**
     * delete a table and delete its data in screen table.
     *
     * @param context context
     * @param database db
     * @param launcherType launcherType
     */
    public static void dbDeleteLauncherTable(Context context,
            SQLiteDatabase database, int launcherType) {
        if (context == null || database == null) {
            Logger.warn(
                    "LauncherCustProvider dbDeleteLauncherTable failed for parameters is invalid");
            return;
        }
        String favoriteTableName = CellNumCalculator.getInstance(context)
                .getFavoriteTableName(launcherType);
        try {
            // The table name is concatenated into the SQL. If the drop throws, the screen rows for
            // this type are left untouched.
            String sqlStmt = "DROP TABLE IF EXISTS " + favoriteTableName;
            database.execSQL(sqlStmt);
            database.delete("workspace_screens",
                    "launcherType = ?", new String[]{String.valueOf(launcherType)});
            Logger.info("LauncherCustProvider Delete tables of favorite and workspace_screens,"
                    + " launcher type: " + launcherType);
        } catch (SQLException | IllegalStateException e) {
            Logger.err("LauncherCustProvider dbDeleteLauncherTable meet exception.");
        }
    }

    /**
     *  add new screen just in last.
     *
     * @param database db
     * @param currentScreenId screen rank of the new screen
     * @param launcherType launcherType
     * @return new screen id
     */
    public static long addNewScreenLast(SQLiteDatabase database,
            int currentScreenId, int launcherType) {
        // The second argument is stored as the new screen's screenRank, not used as its id.
        if (database == null || currentScreenId < 0) {
            return -1;
        }
        LauncherProvider provider = CustUtils.getLauncherProvider();
        if (provider == null) {
            return -1;
        }
        DatabaseHelper databaseHelper = provider.getDatabaseHelper();
        if (databaseHelper == null) {
            return -1;
        }
        long newScreenId = databaseHelper.generateNewScreenId();
        Logger.info(
                "LauncherCustProvider " + "Adding a new screen and newScreenId = "
                        + newScreenId);
        ContentValues values = new ContentValues();
        values.put("_id", String.valueOf(newScreenId));
        values.put("screenRank", currentScreenId);
        values.put("launcherType", launcherType);
        //judge whether insert data success or not.
        long rowId = DatabaseUtils.dbInsertAndCheck(database,
                "workspace_screens", null, values);
        // A failed insert returns -1 before the helper's maximum screen id is raised.
        if (rowId < 0) {
            return -1;
        }
        // update max screen id
        databaseHelper.updateMaxScreenId(newScreenId);
        // The returned id comes from the DatabaseHelper rather than from addNewScreen's provider
        // call.
        return newScreenId;
    }

    /**
     * find first empty space.
     *
     * @param database database
     * @param favoriteTableName tableName
     * @param launcherType launcherType
     * @param cellModelMaxX column count
     * @param cellModelMaxY row count
     * @return position (screenId, x, y))
     */
    public static String[] findFirstEmptySpace(SQLiteDatabase database,
            String favoriteTableName, int launcherType, int cellModelMaxX, int cellModelMaxY) {
        String[] result = new String[0];
        if (database == null
                || TextUtils.isEmpty(favoriteTableName)) {
            Logger.err("LauncherCustProvider getLastPositionOfDesktop failed for "
                    + "parameters are invalid.");
            return result;
        }
        // All screen ids for this launcher type in rank order; list indexes are screen indexes.
        List<Long> allScreenID = dbGetAllScreenId(database, launcherType);
        Logger.info("LauncherCustProvider ", " current allScreenID = " + allScreenID);
        int screenCount = allScreenID.size();
        int maxScreenCount = getMaxScreens();
        // An empty list or more screens than the limit falls back to the two-argument search.
        if (screenCount == 0 || screenCount > maxScreenCount) {
            Logger.warn("LauncherCustProvider ", "launcher screens size occurs error.");
            return getDesktopLastPos(database, favoriteTableName);
        }
        // The home index must point into the list, otherwise the search fails with an empty
        // result.
        int homeScreenIndex = CustUtils.getHomeScreenIndex();
        if (homeScreenIndex >= allScreenID.size() || homeScreenIndex < 0) {
            Logger.err(
                    "LauncherCustProvider getHomeScreenId : defaultPage["
                            + homeScreenIndex + "] is index crossing.");
            return result;
        }
        Logger.info("LauncherCustProvider ",
                " launcher defaultPage = " + homeScreenIndex + ", launcherType = "
                        + launcherType);
        // Searching starts on the screen right after home.
        int currentPageIndex = homeScreenIndex + 1;
        if (currentPageIndex >= maxScreenCount) {
            Logger.info("LauncherCustProvider "
                    + " home screen is the last screen, start from the first screen.");
            // When no screen follows home within the limit, the search covers screens 0 through
            // home, inclusive.
            result = findPos(database, favoriteTableName,
                    0, homeScreenIndex, cellModelMaxX, cellModelMaxY, allScreenID);
            return result;
        }
        // First pass: from after home through the last existing screen.
        result = findPos(database, favoriteTableName,
                currentPageIndex, screenCount - 1, cellModelMaxX, cellModelMaxY, allScreenID);

        if (result.length != 3) {
            // With room left, a new empty screen is appended and its first cell used; otherwise
            // the search wraps to the screens up to home.
            if (screenCount < maxScreenCount) {
                long newScreenId =
                        addNewScreenLast(database, allScreenID.size(), launcherType);
                if (newScreenId > -1) {
                    result = new String[]{String.valueOf(newScreenId), String.valueOf(0),
                            String.valueOf(0)};
                }
            } else {
                Logger.info("LauncherCustProvider ", " find pos from left to home screen.");
                result = findPos(database, favoriteTableName,
                        0, homeScreenIndex, cellModelMaxX, cellModelMaxY, allScreenID);
            }
            // If every option failed, an empty array is returned instead of a partial result.
            if (result.length != 3) {
                return new String[0];
            }
        }
        return result;
    }

    public static int getMaxScreens() {
        int maxScreens;
        // Low-RAM devices use a fixed limit of 6 screens.
        boolean isLowRamDevice = SystemPropertiesEx.getBoolean("ro.config.low_ram", false);
        if (isLowRamDevice) {
            // low ram config
            maxScreens = 6;
        } else {
            // full ram config
            Context context = LauncherApplication.getActiveInstance();
            // Without a context or resources the limit is 18; otherwise it is read from an integer
            // resource by its numeric id.
            if (context == null || context.getResources() == null) {
                maxScreens = 18;
            } else {
                maxScreens = context.getResources()
                        .getInteger(2131361942);
            }
        }

        return maxScreens;
    }

    public static String[] findPos(SQLiteDatabase database, String favoriteTableName,
            int fromScreen, int toScreen, int cellModelMaxX,
            int cellModelMaxY, List<Long> allScreenID) {
        // Both bounds are inclusive indexes into the rank-ordered list, and the first free cell
        // found is returned.
        for (int i = fromScreen; i <= toScreen; i++) {
            long currentScreenId = allScreenID.get(i);
            // A negative id stops the whole search with an empty result.
            if (currentScreenId < 0) {
                Logger.err("LauncherCustProvider  curScreenId occur error.");
                //empty means failed
                return new String[0];
            }
            Logger.info("LauncherCustProvider ",
                    " findPos launcher currentPageIndex = " + i
                            + ", currentScreenId = " + currentScreenId);
            // This map is indexed [y][x], the reverse of the [x][y] OccupiedItemInfo arrays above.
            boolean[][] occupiedScreenMap = getOccupiedMap(database,
                    favoriteTableName, cellModelMaxX, cellModelMaxY, currentScreenId);
            int cellCount = cellModelMaxX * cellModelMaxY;
            // Cells are scanned row by row, so the top-left-most free cell wins.
            for (int j = 0; j < cellCount; j++) {
                int x = j % cellModelMaxX;
                int y = j / cellModelMaxX;
                if (x < cellModelMaxX && y < cellModelMaxY && !occupiedScreenMap[y][x]) {
                    return new String[]{String.valueOf(currentScreenId),
                            String.valueOf(x), String.valueOf(y)};
                }
            }
        }
        return new String[0];
    }

    public static boolean[][] getOccupiedMap(SQLiteDatabase database,
            String favoriteTableName, int cellModelMaxX,
            int cellModelMaxY, Long currentScreenId) {
        LinkedList<DatabaseItemInfo> itemInfos = BaseHomeScreenLoader.getScreenInfoList(database,
                favoriteTableName, currentScreenId, -100);
        // A screen with no items yields an all-false map of rows by columns, meaning every cell is
        // free.
        if (itemInfos.size() == 0) {
            return new boolean[cellModelMaxY][cellModelMaxX];
        }
        return BaseHomeScreenLoader.getOccupiedScreenMap(cellModelMaxX, cellModelMaxY, itemInfos);
    }

    public static boolean isDesktopPositionValid(int itemXPos, int itemYPos,
            int cellCountX, int cellCountY) {
        // Example: with 4 columns, x = 4 is rejected while x = 3 is accepted; the same half-open
        // range applies to y.
        if (itemXPos < 0 || itemXPos >= cellCountX || itemYPos < 0 || itemYPos >= cellCountY) {
            return false;
        }
        return true;
    }
}
