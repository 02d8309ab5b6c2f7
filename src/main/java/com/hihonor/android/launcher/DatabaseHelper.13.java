package com.hihonor.android.launcher;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.settings.ConfigSettings;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Each MAX_ID_*_LOCK guards the matching mMaxId* counter, and LOAD_LOCK lets only one layout
     * load run at a time. The locks are static while the counters belong to each instance, so all
     * helpers share the same locks.
     */
    public static final Object LOAD_LOCK = new Object();
    public static final Object MAX_ID_LOCK = new Object();
    public static final Object MAX_ID_OUTSIDE_POWER_SAVE_LOCK = new Object();
    public static final Object MAX_ID_POWER_SAVE_LOCK = new Object();
    public static final Object MAX_ID_SIMPLE_LOCK = new Object();
    public static final Object MAX_ID_STREET_MODE_LOCK = new Object();
    public static String TABLE_NAME_DRAWER_OLD = "drawer_favorites5x5";
    public static String TABLE_NAME_DRAWER_PAD_NEW = "drawer_favorites6x5";
    public static String TABLE_NAME_DRAWER_PHONE_NEW = "drawer_favorites5x6";
    public static String TABLE_NAME_OLD = "favorites5x5";
    public static String TABLE_NAME_PAD_NEW = "favorites6x5";
    public static String TABLE_NAME_PHONE_NEW = "favorites5x6";
    public final Context mContext;
    public long mMaxId;
    public long mMaxIdOutsidePowerSave;
    public long mMaxIdPowerSave;
    public long mMaxIdSimple;
    public long mMaxIdStreetMode;

    /**
     * isPowersave picks which layout fills the new table. Both variants share one schema, and any
     * existing table of that name is dropped.
     */
    public final void createAndInitPowersaveFavoriteTable(SQLiteDatabase database, String tableName, boolean isPowersave) {
        Logger.info("DataBaseHelper createAndInitPowersaveFavoriteTable");
        createPowerSaveFavoriteTable(database, tableName);
        if (isPowersave) {
            initPowersaveFavoriteTable(database);
        } else {
            initOutsidePowersaveFavoriteTable(database);
        }
    }

    public final void createAndInitStreetModeFavoriteTable(SQLiteDatabase database) {
        Logger.info("DataBaseHelper createAndInitStreetModeFavoriteTable");
        createStreetModeFavoriteTable(database);
        initStreetModeFavoriteTable(database);
    }

    /**
     * Drops and recreates favorites_simpleui. Unlike the normal favorites schema, it has no
     * profileId or download columns. A null database is only logged.
     */
    public final void createSimpleFavoriteTable(SQLiteDatabase database) {
        if (database == null) {
            Logger.warn("DataBaseHelper ", "createSimpleFavoriteTable. db is null.");
            return;
        }
        try {
            database.execSQL("DROP TABLE IF EXISTS favorites_simpleui");
            database.execSQL("CREATE TABLE favorites_simpleui (_id INTEGER PRIMARY KEY,title TEXT,intent TEXT,container INTEGER,screen INTEGER,cellX INTEGER,cellY INTEGER,spanX INTEGER,spanY INTEGER,itemType INTEGER,appWidgetId INTEGER NOT NULL DEFAULT -1,iconType INTEGER,iconPackage TEXT,iconResource TEXT,icon BLOB,uri TEXT,displayMode INTEGER,appId TEXT,isNewInstalled INTEGER,sdAppStatus INTEGER);");
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "createSimpleFavoriteTable. Database failed.");
        }
    }

    /**
     * Drops any existing table. The schema holds only title, intent and cell position. Failures
     * are logged, not thrown.
     */
    public final void createPowerSaveFavoriteTable(SQLiteDatabase database, String tableName) {
        try {
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            database.execSQL(
                    "CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY,title TEXT,intent TEXT,cellX INTEGER,cellY INTEGER );");
            Logger.info("DataBaseHelper createPowerSaveFavoriteTable. succ.");
        } catch (SQLException e) {
            Logger.info("DataBaseHelper createPowerSaveFavoriteTable. failed.");
        }
    }

    /**
     * Drops any existing streetmode table and uses the same short schema as the power-save tables.
     * Failures are only logged.
     */
    public final void createStreetModeFavoriteTable(SQLiteDatabase database) {
        try {
            database.execSQL("DROP TABLE IF EXISTS streetmode");
            database.execSQL(
                    "CREATE TABLE streetmode (_id INTEGER PRIMARY KEY,title TEXT,intent TEXT,cellX INTEGER,cellY INTEGER );");
            Logger.info("DataBaseHelper createStreetModeFavoriteTable succ.");
        } catch (SQLException e) {
            Logger.info("DataBaseHelper createStreetModeFavoriteTable failed.");
        }
    }

    /**
     * Same reset-then-load order as initNormalFavoriteTable, using the power-save counter.
     */
    public final void initPowersaveFavoriteTable(SQLiteDatabase database) {
        Logger.info("DataBaseHelper initPowersaveFavoriteTable");
        synchronized (MAX_ID_POWER_SAVE_LOCK) {
            mMaxIdPowerSave = 1;
        }
        synchronized (LOAD_LOCK) {
            loadPowersaveLocalLayout(database, -1);
        }
    }

    /**
     * Same reset-then-load order as initNormalFavoriteTable, using the outside power-save counter.
     */
    public final void initOutsidePowersaveFavoriteTable(SQLiteDatabase database) {
        Logger.info("DataBaseHelper initOutsidePowersaveFavoriteTable");
        synchronized (MAX_ID_OUTSIDE_POWER_SAVE_LOCK) {
            mMaxIdOutsidePowerSave = 1;
        }
        synchronized (LOAD_LOCK) {
            loadOutsidePowersaveLocalLayout(database, -1);
        }
    }

    /**
     * Same reset-then-load order as initNormalFavoriteTable, using the street mode counter.
     */
    public final void initStreetModeFavoriteTable(SQLiteDatabase database) {
        Logger.info("DataBaseHelper initStreetModeFavoriteTable");
        synchronized (MAX_ID_STREET_MODE_LOCK) {
            mMaxIdStreetMode = 1;
        }
        synchronized (LOAD_LOCK) {
            loadStreetmodeLocalLayout(database);
        }
    }

    /**
     * Same reset-then-load order as initNormalFavoriteTable, using the simple counter.
     */
    public final void initSimpleFavoriteTable(SQLiteDatabase database) {
        getSimDefWorkspaceLayoutXmlPath();
        synchronized (MAX_ID_SIMPLE_LOCK) {
            mMaxIdSimple = 1;
        }
        synchronized (LOAD_LOCK) {
            loadFavoritesFromXml(database, -1, 2);
        }
    }

    /**
     * The table name is resolved first, which may move a 5x5 layout setting to the new default.
     * Then the table is dropped, recreated and filled from XML.
     */
    public final void createAndInitNormalFavoriteTable(int launcherType) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        createNormalFavoriteTableDynamic(writableDatabase, getFavoriteTableName(launcherType));
        initNormalFavoriteTable(writableDatabase, launcherType);
    }

    /**
     * Only types 1, 4 and 5 build a name from cellX and cellY. Any other type ignores them and
     * gets the current layout's table.
     */
    public String getFavoriteTableName(int launcherType, int cellX, int cellY) {
        if (launcherType == 1) {
            return LayoutUtil.toFavouriteTableName("favorites", cellX, cellY);
        }
        if (launcherType == 4) {
            return LayoutUtil.toFavouriteTableName("drawer_favorites", cellX, cellY);
        }
        if (launcherType == 5) {
            return LayoutUtil.toFavouriteTableName("simple_favorites", cellX, cellY);
        }
        return getFavoriteTableName(launcherType);
    }

    public String getFavoriteTableName(int launcherType, String layout) {
        if (launcherType == 1) {
            return LayoutUtil.toFavouriteTableName("favorites", layout);
        }
        if (launcherType == 4) {
            return LayoutUtil.toFavouriteTableName("drawer_favorites", layout);
        }
        if (launcherType == 5) {
            return LayoutUtil.toFavouriteTableName("simple_favorites", layout);
        }
        return getFavoriteTableName(launcherType);
    }

    public String getFavoriteTableName() {
        return CellNumCalculator.getInstance(mContext).getFavoriteTableName();
    }

    /**
     * The prefix is added only when launcherType matches Settings.getLauncherType(). Otherwise the
     * calculator picks the name for that type. Example: if the calculator's table is
     * "favorites5x6" and type 4 is current, the result is "drawer_favorites5x6".
     */
    public String getFavoriteTableName(int launcherType) {
        CellNumCalculator instance = CellNumCalculator.getInstance(mContext);
        // The old 5x5 layout is switched to the device's new default layout
        if (Objects.equals(instance.getFavoriteTableName(), TABLE_NAME_OLD)) {
            String newLayout = RoPropConstant.IS_TABLET ? "6x5" : "5x6";
            int layoutIndex = ConfigSettings.getLayoutIndex(newLayout);
            // A layout not found in the config (negative index) falls back to index 0.
            if (layoutIndex < 0) {
                layoutIndex = 0;
            }
            Logger.info("DataBaseHelper ", "getFavoriteTableName: new table name = " + newLayout + ", newTableIndex = " + layoutIndex);
            // The new index is stored as the default and applied through changeCells before the
            // table name is read again below.
            Settings.setDefaultDesktopLayoutCell(LauncherApplication.getLauncherPolicy().getDefaultDeskTopLayoutIndexKey(), layoutIndex);
            instance.changeCells(layoutIndex);
        }
        String prefix = launcherType == 4 ? "drawer_" : launcherType == 5 ? "simple_" : "";
        if (launcherType == Settings.getLauncherType()) {
            return prefix + instance.getFavoriteTableName();
        }
        return instance.getFavoriteTableName(launcherType);
    }

    /**
     * Drops any existing table of this name, so its rows are lost. Nothing happens when database
     * or tableName is null, and SQL errors are only logged. profileId defaults to the current
     * user's serial number, fixed into the schema when the table is created. Rows inserted without
     * profileId belong to that user.
     */
    public void createNormalFavoriteTableDynamic(SQLiteDatabase database, String tableName) {
        if (database != null && tableName != null) {
            Logger.dbg("DataBaseHelper ", "createNormalFavoriteTableDynamic", " tableName = " + tableName);
            long userSerialNumber = UserInfoCache.getInstance().getUserSerialNumber(
                    UserManagerCompat.getInstance(mContext), UserHandleCompat.myUserHandle());
            try {
                database.execSQL("DROP TABLE IF EXISTS " + tableName);
                database.execSQL("CREATE TABLE " + tableName + " (" + "_id INTEGER PRIMARY KEY,"
                        + "title TEXT," + "intent TEXT," + "container INTEGER," + "screen INTEGER," + "cellX INTEGER," + "cellY INTEGER," + "spanX INTEGER,"
                        + "spanY INTEGER," + "itemType INTEGER,"
                        + "appWidgetId INTEGER NOT NULL DEFAULT -1,"
                        + "iconType INTEGER," + "iconPackage TEXT," + "iconResource TEXT,"
                        + "icon BLOB," + "uri TEXT," + "displayMode INTEGER," + "appId TEXT,"
                        + "isNewInstalled INTEGER," + "sdAppStatus INTEGER,"
                        + "profileId INTEGER DEFAULT " + userSerialNumber + ","
                        + "downloadAppId TEXT," + "downloadProgress FLOAT," + "downloadStatus INTEGER,"
                        + "downloadIcon BLOB," + "downloadLastModified BIGINT," + "downloadAppType INTEGER);");
            } catch (SQLException e) {
                Logger.err("DataBaseHelper  createNormalFavoriteTableDynamic Query failed.");
            }
        }
    }

    /**
     * Drops any existing table first. An empty name or null database does nothing.
     */
    public void createSettingsTable(SQLiteDatabase database, String tableName) {
        if (!TextUtils.isEmpty(tableName) && database != null) {
            try {
                database.execSQL("DROP TABLE IF EXISTS " + tableName);
                database.execSQL("CREATE TABLE " + tableName
                        + " (_id INTEGER PRIMARY KEY,filename TEXT,type TEXT,name TEXT,value TEXT);");
            } catch (SQLException e) {
                Logger.warn("DataBaseHelper ", "createSettingsTable failed.");
            }
        }
    }

    /**
     * The id counter is reset to 1 under its own lock before loading, since the table was just
     * recreated empty. Loading then runs under LOAD_LOCK.
     */
    public final void initNormalFavoriteTable(SQLiteDatabase database, int launcherType) {
        getMatchCardXmlPath();
        synchronized (MAX_ID_LOCK) {
            mMaxId = 1;
        }
        synchronized (LOAD_LOCK) {
            loadFavoritesFromXml(database, -1, launcherType);
        }
    }

    /**
     * With recreate, the table is rebuilt with the normal favorites schema, whatever schema it had
     * before. Empty names are ignored.
     */
    public void clearTable(String tableName, boolean recreate) {
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
            if (recreate) {
                createNormalFavoriteTableDynamic(writableDatabase, tableName);
            }
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "clearTable failed:" + tableName);
        }
    }

    /**
     * Moves the old 5x5 workspace and drawer tables to the device's new layout name: 6x5 on
     * tablets, 5x6 on phones. A table already under the new name is replaced.
     */
    public void renameOldTable() {
        if (isTableExist(TABLE_NAME_OLD)) {
            Logger.info("DataBaseHelper ", "table favorites5x5 exist.");
            if (!RoPropConstant.IS_TABLET) {
                renameTable(TABLE_NAME_OLD, TABLE_NAME_PHONE_NEW);
            } else {
                renameTable(TABLE_NAME_OLD, TABLE_NAME_PAD_NEW);
            }
        }
        if (isTableExist(TABLE_NAME_DRAWER_OLD)) {
            Logger.info("DataBaseHelper ", "table drawer_favorites5x5 exist.");
            if (!RoPropConstant.IS_TABLET) {
                renameTable(TABLE_NAME_DRAWER_OLD, TABLE_NAME_DRAWER_PHONE_NEW);
            } else {
                renameTable(TABLE_NAME_DRAWER_OLD, TABLE_NAME_DRAWER_PAD_NEW);
            }
        }
    }

    public void renameTable(String oldName, String newName) {
        Logger.info("DataBaseHelper ", "renameTable  " + oldName + " --> " + newName);
        if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
            Logger.warn("DataBaseHelper ", "table name is empty");
            return;
        }
        try {
            // ALTER TABLE ... RENAME TO fails when newName already exists, so an existing target
            // is dropped first and its rows are lost.
            if (isTableExist(newName)) {
                clearTable(newName, false);
            }
            getWritableDatabase().execSQL("ALTER TABLE " + oldName + " RENAME TO " + newName);
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "renameTable failed:" + e.getMessage());
        }
    }

    /**
     * The target is dropped first, so if the source is missing the target is gone and nothing
     * replaces it. SQLite's CREATE TABLE ... AS SELECT copies columns and rows but not PRIMARY
     * KEY, NOT NULL or DEFAULT clauses. A copy of a table built by
     * createNormalFavoriteTableDynamic therefore loses the appWidgetId and profileId defaults.
     */
    public void copyTableAndRename(String sourceName, String targetName) {
        try {
            if (isTableExist(targetName)) {
                clearTable(targetName, false);
            }
            if (isTableExist(sourceName)) {
                getWritableDatabase().execSQL("CREATE TABLE " + targetName + " AS SELECT * FROM " + sourceName);
            }
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "copyTableAndRename:" + targetName);
        }
    }

    /**
     * Only the number of screen rows for the current launcher type is compared. Equal counts with
     * different ids or ranks count as unchanged. On a change, the whole table is copied, including
     * rows of other launcher types.
     */
    public final Boolean isWorkspaceScreensHasChange(String tableName, String tableNameOri) {
        Cursor queryWorkspaceScreens = null;
        Cursor cursor = null;
        try {
            queryWorkspaceScreens = queryWorkspaceScreens(tableName);
            cursor = queryWorkspaceScreens(tableNameOri);
            if (queryWorkspaceScreens.getCount() != cursor.getCount()) {
                copyTableAndRename(tableName, tableNameOri);
                Logger.info("DataBaseHelper ", "WorkspaceScreens has Changed");
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "isWorkspaceScreensHasChange: " + e.getMessage());
            return Boolean.FALSE;
        } finally {
            if (queryWorkspaceScreens != null) {
                queryWorkspaceScreens.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Only rows for the current launcher type are read, ordered by screenRank.
     */
    public final Cursor queryWorkspaceScreens(String tableName) {
        return getWritableDatabase().query(tableName, new String[]{"_id", "screenRank"}, "launcherType = ?",
                new String[]{String.valueOf(Settings.getLauncherType())}, null, null, "screenRank");
    }

    /**
     * Only rows with itemType below 10000 are read.
     */
    public final Cursor queryFavorites(String tableName) {
        return getWritableDatabase().query(tableName, new String[]{"screen", "_id", "cellX", "cellY", "spanX", "spanY"},
                "itemType < ?", new String[]{String.valueOf(10000)}, null, null, null);
    }

    // Returns two lists: item ids and their "screen,cellX,cellY,spanX,spanY" locations
    public final List<List<String>> changeCursorToList(Cursor cursor) {
        List<List<String>> result = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<String> locations = new ArrayList<>();
        // Both lists grow together, so index i in each refers to the same row. An empty cursor
        // gives two empty lists. Example: screen 0, cell (2,3), span 1x1 gives "0,2,3,1,1".
        while (cursor.moveToNext()) {
            int idIndex = cursor.getColumnIndex("_id");
            int screenIndex = cursor.getColumnIndex("screen");
            int cellXIndex = cursor.getColumnIndex("cellX");
            int cellYIndex = cursor.getColumnIndex("cellY");
            int spanXIndex = cursor.getColumnIndex("spanX");
            int spanYIndex = cursor.getColumnIndex("spanY");
            ids.add(String.valueOf(cursor.getInt(idIndex)));
            locations.add(String.format(cursor.getInt(screenIndex) + "," + cursor.getInt(cellXIndex) + ","
                    + cursor.getInt(cellYIndex) + "," + cursor.getInt(spanXIndex)
                    + "," + cursor.getInt(spanYIndex)));
        }
        result.add(ids);
        result.add(locations);
        return result;
    }

    /**
     * Returns true only when both tables exist and no difference was found, so `true ^` negates
     * the helper's result. A missing table gives false and nothing is copied. A SQLException
     * inside the check is logged and counted as no change, so this then returns true.
     */
    public boolean comparedTableData(String tableName, String tableNameOri, boolean isWorkspaceScreens) {
        if (!isTableExist(tableName) || !isTableExist(tableNameOri)) {
            Logger.info("DataBaseHelper ", " table is not exit tableName: " + tableName + "  " + isTableExist(tableName)
                    + "    tableNameOri: " + tableNameOri + "  " + isTableExist(tableNameOri));
            return false;
        } else if (isWorkspaceScreens) {
            return true ^ isWorkspaceScreensHasChange(tableName, tableNameOri).booleanValue();
        } else {
            return true ^ favouriteTableChanged(tableName, tableNameOri);
        }
    }

    // Copies the first table over the second when any item count or location differs
    public final boolean favouriteTableChanged(String tableName, String tableNameOri) {
        Cursor cursor = null;
        Cursor cursorOri = null;
        try {
            cursor = queryFavorites(tableName);
            cursorOri = queryFavorites(tableNameOri);
            if (cursor.getCount() != cursorOri.getCount()) {
                copyTableAndRename(tableName, tableNameOri);
                Logger.info("DataBaseHelper ", "Favorites count has changed");
                return true;
            }
            // changeCursorToList reads each cursor to its end. getCount() stays valid afterwards,
            // which the loops below rely on.
            List<List<String>> tableLists = changeCursorToList(cursor);
            List<String> list = tableLists.get(0);
            List<String> list2 = tableLists.get(1);
            List<List<String>> tableListsOri = changeCursorToList(cursorOri);
            List<String> list3 = tableListsOri.get(0);
            List<String> list4 = tableListsOri.get(1);
            // Ids are matched by value, so row order does not matter. Every id of the first table
            // must appear in the second with an identical location string, or the tables count as
            // changed.
            for (int i = 0; i < cursor.getCount(); i++) {
                String viewId = list.get(i);
                String viewLocation = list2.get(i);
                boolean found = false;
                for (int j = 0; j < cursorOri.getCount(); j++) {
                    if (viewId.equals(list3.get(j))) {
                        if (!viewLocation.equals(list4.get(j))) {
                            copyTableAndRename(tableName, tableNameOri);
                            Logger.info("DataBaseHelper ", "viewLocation has changed  viewId: " + viewId
                                    + "  viewLocation: " + viewLocation + " tableId.get(index): " + list.get(i) + " tableOther.get(index): "
                                    + list2.get(i));
                            return true;
                        }
                        found = true;
                    }
                    if (found) {
                        break;
                    }
                }
                if (!found) {
                    copyTableAndRename(tableName, tableNameOri);
                    Logger.info("DataBaseHelper ", "Table context has changed  viewId: " + viewId + "  viewLocation: "
                            + viewLocation + " tableId.get(index): " + list.get(i) + " tableOther.get(index): " + list2.get(i));
                    return true;
                }
            }
            return false;
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "favouriteTableChanged:" + tableName + " " + tableNameOri);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursorOri != null) {
                cursorOri.close();
            }
        }
    }

    /**
     * Empty names are ignored, and IF EXISTS makes a missing table a no-op.
     */
    public void deleteTable(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        try {
            getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + tableName);
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "deleteTable failed:" + tableName);
        }
    }
}
