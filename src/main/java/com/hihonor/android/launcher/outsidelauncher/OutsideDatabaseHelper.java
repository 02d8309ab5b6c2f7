/*
 * Keeps the outside launcher's SQLite data in two tables: a favorites table whose name follows the
 * current outside grid size, and a fixed outside_screens table. The check methods count a table's
 * rows to decide what to do. A missing table is created and seeded, an empty one is seeded, and a
 * populated one is kept as it is. Seeding parses favorite and appwidget tags from customised local
 * and cloud layout files, or from a built-in resource when neither list has files, and inserts
 * rows whose ids come from generateNewId. Other methods insert, delete and move shortcut rows,
 * matched by intent URI and user serial number, and the static file lists must be filled by
 * getWorkspaceXmlPath before loadFavoritesFromXml reads them.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.launcher.CustomizedXmlPath;
import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.exception.LauncherDataException;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.launcher.cust.LauncherShortcutManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Database access for the outside launcher's favorites and screens tables.
 */
public class OutsideDatabaseHelper {
    /**
     * Static, so it serializes XML seeding across every instance; the check and create methods
     * hold it around loadFavoritesFromXml and loadWorkspaceFromXml.
     */
    public static final Object LOAD_LOCK = new Object();

    /**
     * Static lock guarding mMaxId in the constructor and in generateNewId; being shared, it
     * serializes id generation even across instances, though each instance keeps its own counter.
     */
    public static final Object MAX_ID_LOCK = new Object();

    /**
     * Static lock guarding the one-time read of mMaxScreenId in the constructor.
     */
    public static final Object MAX_SCREEN_ID_LOCK = new Object();

    /**
     * Customised cloud layout files for the current grid; getXmlPathForCloud replaces the whole
     * list, and the list stays empty until getWorkspaceXmlPath first runs.
     */
    public static List<File> CLOUD_CFG_FILE_LIST = new ArrayList<>(8);

    /**
     * Customised local layout files for the current grid, filled by getXmlPathForLocal and loaded
     * before the cloud list.
     */
    public static List<File> LOCAL_CFG_FILE_LIST = new ArrayList<>(8);

    public final Context mContext;

    /**
     * Source of every SQLiteDatabase used here and of the widget host used by addAllAppWidget.
     */
    public DatabaseHelper mDbHelper;

    /**
     * Highest favorites _id handed out so far; -1 means not yet read, and generateNewId throws
     * while it is negative.
     */
    public long mMaxId = -1;

    /**
     * Highest outside_screens _id read at construction; no code shown here advances it.
     */
    public long mMaxScreenId = -1;

    /**
     * OutsideDatabaseHelper.
     *
     * @param context context.
     * @param dbHelper helper.
     */
    public OutsideDatabaseHelper(@NonNull Context context, DatabaseHelper dbHelper) {
        mContext = context;
        mDbHelper = dbHelper;
        // mDbHelper must be assigned first because both initialisers open the database through it;
        // with the -1 starting values, both blocks always run once per instance.
        synchronized (MAX_ID_LOCK) {
            if (mMaxId == -1) {
                mMaxId = initializeMaxId();
            }
        }
        synchronized (MAX_SCREEN_ID_LOCK) {
            if (mMaxScreenId == -1) {
                mMaxScreenId = initializeMaxScreenId();
            }
        }
    }

    /**
     * Reads MAX(_id) from the favorites table named by the layout config at call time. A missing
     * table (row count -1) returns 0, so the first generateNewId call then yields 1. A cursor that
     * yields no row leaves id at -1 and raises LauncherDataException.
     */
    public final long initializeMaxId() {
        // Initialize the max id of the outside favorites table.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String tableName = getFavoriteTableName();
        int count = getTableContent(tableName, db);
        if (count == -1) {
            Logger.info("OutsideDatabaseHelper ", " initializeMaxId return 0");
            return 0;
        }

        // The table name is concatenated because SQL placeholders cannot stand for identifiers; it
        // always comes from getFavoriteTableName.
        final Cursor c = db.rawQuery("SELECT MAX(_id) FROM " + tableName, null);

        long id = -1;
        if (c != null && c.moveToNext()) {
            id = c.getLong(0);
        }

        // The cursor is closed before the -1 check so that the exception path does not keep it
        // open.
        if (c != null) {
            c.close();
        }

        if (id == -1) {
            throw new LauncherDataException("Error: could not query max id");
        }
        return id;
    }

    /**
     * Same steps as initializeMaxId, applied to the fixed outside_screens table: 0 for a missing
     * table, otherwise MAX(_id) or an exception.
     */
    public final long initializeMaxScreenId() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = getTableContent("outside_screens", db);
        if (count == -1) {
            Logger.info("OutsideDatabaseHelper ", " initializeMaxScreenId return 0");
            return 0;
        }

        final Cursor c = db.rawQuery("SELECT MAX(_id) FROM outside_screens", null);

        // get the result
        long id = -1;
        if (c != null && c.moveToNext()) {
            id = c.getLong(0);
        }

        if (c != null) {
            c.close();
        }

        if (id == -1) {
            throw new LauncherDataException("Error: could not query max screen id");
        }
        return id;
    }

    /**
     * Makes the favorites table for the current grid usable by its row count. -1 (missing or
     * unreadable) drops, recreates and seeds it. 0 refreshes the config file lists and seeds it. A
     * positive count keeps every row and adds the profileId column when the stored schema lacks
     * it.
     */
    public void checkAppListTable() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String tableName = getFavoriteTableName();
        Logger.info("OutsideDatabaseHelper ", "checkAppListTable tableName: " + tableName);
        int tableRowCount = getTableContent(tableName, db);
        Logger.info("OutsideDatabaseHelper ", "checkAppListTable tableRowCount: " + tableRowCount);
        if (tableRowCount == -1) {
            Logger.warn("OutsideDatabaseHelper ", "checkAppListTable create table " + tableName);
            createAndInitNormalFavoriteTable(tableName);
        } else if (tableRowCount == 0) {
            Logger.warn("OutsideDatabaseHelper checkAppListTable table is empty");
            // The lists are refreshed before loading because loadFavoritesFromXml reads the static
            // lists and falls back to the built-in layout only when both are empty.
            getWorkspaceXmlPath();
            synchronized (LOAD_LOCK) {
                loadFavoritesFromXml(db);
            }
        } else {
            // Adding the column with DEFAULT 0 keeps the existing rows; they then read as profile
            // serial 0, which is what the profileId filters in the delete and update methods
            // compare against.
            if (!isColumnExists(tableName, "profileId")) {
                addColumn(tableName, "profileId", "INTEGER", "DEFAULT 0");
            } else {
                if (tableRowCount > 0) {
                    Logger.warn("OutsideDatabaseHelper checkAppListTable table has row "
                            + tableRowCount);
                }
            }
        }
    }

    /**
     * check if column is exist. A failed query is treated as existing.
     *
     * @param tableName tableName
     * @param columnName columnName
     * @return boolean
     */
    public final boolean isColumnExists(String tableName, String columnName) {
        // Finds the sqlite_master row for the table whose CREATE text contains the column name
        // anywhere; for example, profileId matches a table created by
        // createAndInitNormalFavoriteTable. A missing table gives no row, so false.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = null;
        boolean isExist = true;
        try {
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
                    new String[] {tableName, "%" + columnName + "%"});
            if (null == cursor || !cursor.moveToFirst()) {
                isExist = false;
            }
        } catch (Exception e) {
            Logger.err("OutsideDatabaseHelper ",
                "isColumnExists query failed, message:" + e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Runs ALTER TABLE ... ADD COLUMN. defaultValue is the whole trailing clause, such as "DEFAULT
     * 0", not a bare value. An SQLException, for example from a column that already exists, is
     * only logged.
     */
    public final void addColumn(String tableName, String columnName, String columnType,
            String defaultValue) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN "
                    + columnName + " " + columnType + " " + defaultValue);
        } catch (SQLException e) {
            Logger.info("OutsideDatabaseHelper ALTER TABLE " + tableName
                    + " cause exception, message:" + e);
        }
    }

    /**
     * Brings outside_screens to a usable state. A missing table is created and seeded, an empty
     * one gets the single default screen row, and a populated one is left untouched.
     */
    public void checkWorkspaceScreenTable() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String outsideTableName = "outside_screens";
        int tableRowCount = getTableContent(outsideTableName, db);
        Logger.info("OutsideDatabaseHelper ", " checkWorkspaceScreenTable table: "
                + outsideTableName);
        if (tableRowCount == -1) {
            Logger.warn("OutsideDatabaseHelper "
                    + "checkWorkspaceScreenTable outside workspace table not exist");
            createAndInitWorkspacesScreenTable();
        } else if (tableRowCount == 0) {
            Logger.warn("OutsideDatabaseHelper checkWorkspaceScreenTable table is empty");
            synchronized (LOAD_LOCK) {
                loadWorkspaceFromXml(db, outsideTableName);
            }
        }
    }

    /**
     * The same constant is written literally in the other methods that touch the screens table.
     */
    public String getScreenTableName() {
        return "outside_screens";
    }

    /**
     * getFavoriteTableName.
     *
     * @return tableName.
     */
    public String getFavoriteTableName() {
        String tableName = "";
        OutsideLayoutConfig config =
            OutsideLauncherLayoutManager.getInstance().getOutsideCurrentConfig();
        // The name follows the grid: a 4 by 5 config gives "outside_favorites4", then the
        // LayoutUtil separator, then "5". Each grid size therefore has its own table, and a grid
        // change redirects every other method to a different table.
        if (config != null) {
            tableName = "outside_favorites" + config.getCellNumX()
                    + LayoutUtil.getSplitOfCellDim() + config.getCellNumY();
        } else {
            // Used only when no outside config is available.
            tableName = "outside_favorites3x4";
        }
        return tableName;
    }

    /**
     * addAppToAdded.
     *
     * @param shortcutInfo shortcutInfo.
     * @return the row id of the stored item, or -1 on failure.
     */
    public long addAppToAdded(ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            Logger.info("OutsideDatabaseHelper addAppToAdded shortcutInfo null");
            return -1;
        }
        long value = -1;
        try {
            SQLiteDatabase outsideDb = mDbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            String tableName = getFavoriteTableName();
            // Concatenating with "" stores a null title as the text "null" instead of failing.
            contentValues.put("title", shortcutInfo.getTitle() + "");
            if (shortcutInfo.getIntent() != null) {
                contentValues.put("intent", shortcutInfo.getIntent().toUri(0));
            }

            // The long container and screen ids are narrowed to int through intValue, so values
            // beyond the int range wrap.
            contentValues.put("container",
                    Long.valueOf(shortcutInfo.getContainer()).intValue());
            contentValues.put("screen",
                    Long.valueOf(shortcutInfo.getScreenId()).intValue());

            contentValues.put("cellX", shortcutInfo.getCellX());
            contentValues.put("cellY", shortcutInfo.getCellY());
            contentValues.put("spanX", shortcutInfo.getSpanX());
            contentValues.put("spanY", shortcutInfo.getSpanY());
            contentValues.put("itemType", shortcutInfo.getItemType());
            // If reading the app id fails, the row is still written; a table made by
            // createAndInitNormalFavoriteTable then applies its appWidgetId default of -1.
            try {
                contentValues.put("appWidgetId",
                        Long.valueOf(shortcutInfo.getAppId()).intValue());
            } catch (Exception exp) {
                Logger.info("OutsideDatabaseHelper addAppToAdded APPWIDGET_ID put fail ");
            }
            // profileId holds the user's serial number, so the same intent under two profiles
            // gives two separate rows for the delete and update methods.
            long userId = UserInfoCache.getInstance().getUserSerialNumber(
                    UserManagerCompat.getInstance(mContext),
                    shortcutInfo.getUser());
            contentValues.put("profileId", userId);
            // No _id is supplied, so replace() never meets a key conflict and inserts a new row.
            // It returns the new row id, or -1 when SQLite reports an error.
            value = outsideDb.replace(tableName, null, contentValues);
        } catch (Exception e) {
            Logger.err("OutsideDatabaseHelper addAppToAdded fail " + e);
        }
        return value;
    }

    /**
     * delAddedApp.
     *
     * @param shortcutInfo shortcutInfo.
     * @return the number of deleted rows, or -1 on failure.
     */
    public long delAddedApp(ShortcutInfo shortcutInfo) {
        long value = -1;
        if (shortcutInfo == null) {
            Logger.info("OutsideDatabaseHelper delAddedApp shortcutInfo null ");
            return -1;
        }
        try {
            SQLiteDatabase outsideDb = mDbHelper.getWritableDatabase();
            String tableName = getFavoriteTableName();
            // A null intent field throws here; the catch below turns that into the -1 result.
            String intent = shortcutInfo.intent.toUri(0);
            // Builds a LIKE prefix up to the end of the component value:
            // "#Intent;...;component=pkg/.Act;end" gives "#Intent;...;component=pkg/.Act%". A URI
            // without "component" makes strArray[1] throw, which also yields -1.
            String[] strArray = intent.split("component");
            String[] priPrint = strArray[1].split(";");

            String[] where = new String[] {strArray[0] + "component" + priPrint[0] + "%"};
            UserManagerCompat mUserManager = UserManagerCompat.getInstance(mContext);
            UserHandleCompat userHandle = shortcutInfo.getUser();
            long userId = UserInfoCache.getInstance().getUserSerialNumber(mUserManager, userHandle);
            String[] wherePara = new String[]{where[0], String.valueOf(userId)};
            String whereClause = "intent like ? and profileId = ?";

            // Returns the number of rows removed for that component and user, 0 when none matched.
            int delResult = outsideDb.delete(tableName, whereClause, wherePara);
            Logger.info("OutsideDatabaseHelper delResult is " + delResult);
            value = delResult;
        } catch (Exception e) {
            Logger.err("OutsideDatabaseHelper delAddedApp fail " + e);
        }
        return value;
    }

    /**
     * delAddedAppById.
     *
     * @param id id of the row to delete.
     * @return the number of deleted rows, or -1 on failure.
     */
    public long delAddedAppById(long id) {
        long value = -1;
        try {
            SQLiteDatabase outsideDb = mDbHelper.getWritableDatabase();
            String tableName = getFavoriteTableName();
            String[] where = new String[] {String.valueOf(id)};
            String whereClause = "_id = ?";
            // Deletes the one row with that primary key; an id that does not exist removes nothing
            // and returns 0.
            int delResult = outsideDb.delete(tableName, whereClause, where);
            Logger.info("OutsideDatabaseHelper delResult is " + delResult);
            value = delResult;
        } catch (Exception e) {
            Logger.err("OutsideDatabaseHelper delAddedApp fail " + e);
        }
        return value;
    }

    /**
     * Moves rows to new cells, matching each by exact intent URI and profile serial. It returns
     * true once the loop finishes, even if no rows matched. With no transaction, an exception
     * part-way leaves earlier updates in place and returns false.
     */
    public boolean updateAddedApp(List<ShortcutInfo> infos) {
        boolean result = false;
        if (infos == null || infos.isEmpty()) {
            Logger.info("OutsideDatabaseHelper updateAddedApp infos empty ");
            return result;
        }

        try {
            SQLiteDatabase outsideDb = mDbHelper.getWritableDatabase();
            String tableName = getFavoriteTableName();
            for (ShortcutInfo shortcutInfo : infos) {
                UserManagerCompat mUserManager = UserManagerCompat.getInstance(mContext);
                UserHandleCompat userHandle = shortcutInfo.getUser();
                long userId = UserInfoCache.getInstance().getUserSerialNumber(mUserManager, userHandle);
                ContentValues contentValues = new ContentValues();
                contentValues.put("cellX", shortcutInfo.getCellX());
                contentValues.put("cellY", shortcutInfo.getCellY());
                // Only cellX and cellY change; the screen and container stay as stored.
                String[] where = new String[] {shortcutInfo.intent.toUri(0) + "",
                        String.valueOf(userId)};
                String whereClause = "intent = ? and profileId = ?";
                outsideDb.update(tableName, contentValues, whereClause, where);
            }
            return true;
        } catch (Exception e) {
            Logger.err("OutsideDatabaseHelper updateAddedApp fail " + e);
        }
        return result;

    }

    /**
     * updateAppIntent.
     *
     * @param shortcutInfo shortcutInfo.
     */
    public void updateAppIntent(ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            Logger.info("OutsideDatabaseHelper updateApp info empty ");
            return;
        }
        // The update runs asynchronously on the launcher worker thread. The caller gets no result,
        // and failures are only logged there.
        LauncherModel.runOnWorkerThread(() -> {
            try {
                SQLiteDatabase outsideDb = mDbHelper.getWritableDatabase();
                String tableName = getFavoriteTableName();
                ContentValues contentValues = new ContentValues();
                UserManagerCompat mUserManager = UserManagerCompat.getInstance(mContext);
                // Matches rows of the current user only, not of the user held by shortcutInfo.
                UserHandleCompat userHandle = UserHandleCompat.myUserHandle();
                long userId = UserInfoCache.getInstance().getUserSerialNumber(mUserManager, userHandle);
                contentValues.put("intent",
                        shortcutInfo.getIntent().toUri(0));
                String intent = shortcutInfo.intent.toUri(0);
                // Splitting on "/" keeps only the package: "...;component=pkg/.Act;end" gives the
                // pattern "...;component=pkg%", so every row of that package for the user gets the
                // new intent.
                String[] strArray = intent.split("component");
                String[] priPrint = strArray[1].split("/");

                String[] where = new String[] {strArray[0] + "component" + priPrint[0] + "%"};
                String[] wherePara = new String[]{where[0], String.valueOf(userId)};
                String whereClause = "intent like ? and profileId = ?";

                outsideDb.update(tableName, contentValues, whereClause, wherePara);
            } catch (Exception e) {
                Logger.err("OutsideDatabaseHelper updateApp fail " + e);
            }
        });
    }

    /**
     * updateOutsideAppCellInfo.
     *
     * @param shortcutInfo shortcutInfo.
     * @return true if the rows were updated, else false.
     */
    public boolean updateOutsideAppCellInfo(List<ItemInfo> shortcutInfo) {
        // Same cell update as updateAddedApp, but for ItemInfo lists. Each element must be a
        // ShortcutInfo: a cast failure is caught and returns false after the earlier elements were
        // already updated.
        boolean result = false;
        if (shortcutInfo == null || shortcutInfo.isEmpty()) {
            Logger.info("OutsideDatabaseHelper updateAddedApp infos empty ");
            return result;
        }

        try {
            SQLiteDatabase outsideDb = mDbHelper.getWritableDatabase();
            String tableName = getFavoriteTableName();
            for (ItemInfo itemInfo : shortcutInfo) {
                ContentValues contentValues = new ContentValues();
                UserManagerCompat mUserManager = UserManagerCompat.getInstance(mContext);
                UserHandleCompat userHandle = itemInfo.getUser();
                long userId = UserInfoCache.getInstance().getUserSerialNumber(mUserManager, userHandle);
                contentValues.put("cellX", itemInfo.getCellX());
                contentValues.put("cellY", itemInfo.getCellY());
                String[] where = new String[] {((ShortcutInfo) itemInfo).intent.toUri(0) + "",
                        String.valueOf(userId)};
                String whereClause = "intent = ? and profileId = ?";
                outsideDb.update(tableName, contentValues, whereClause, where);
            }
            return true;
        } catch (Exception e) {
            Logger.err("OutsideDatabaseHelper updateAddedApp fail " + e);
        }
        return result;

    }

    /**
     * Used as an existence probe. It returns the row count, or -1 when the arguments are null or
     * the query fails, which is the case for a missing table.
     */
    public int getTableContent(String tableName, SQLiteDatabase db) {
        if (tableName == null || db == null) {
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(_id) FROM " + tableName, null);
            // COUNT always yields one row for an existing table, so reading column 0 after
            // moveToNext gives the count, 0 for an empty table.
            cursor.moveToNext();
            return cursor.getInt(0);
        } catch (Exception e) {
            Logger.err("OutsideDatabaseHelper getTableContentCursor Exception tableName= "
                + tableName + " " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Creates the favorites table and fills it from the layout xml.
     */
    public final void createAndInitNormalFavoriteTable(String tableName) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Logger.info("OutsideDatabaseHelper ", "createAndInitNormalFavoriteTable tableName = " + tableName);

        // The current user's serial number is read first so that it becomes the profileId column
        // default for rows inserted without one, such as those from addAppShortcut.
        UserManagerCompat userManager = UserManagerCompat.getInstance(mContext);
        UserHandleCompat userHandle = UserHandleCompat.myUserHandle();
        long defaultUserId = UserInfoCache.getInstance().getUserSerialNumber(
            userManager, userHandle);

        try {
            // Dropping first discards any stored rows, so this path always starts from a freshly
            // seeded table.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL("CREATE TABLE " + tableName + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "title TEXT,"
                    + "intent TEXT,"
                    + "container INTEGER,"
                    + "screen INTEGER,"
                    + "cellX INTEGER,"
                    + "cellY INTEGER,"
                    + "spanX INTEGER,"
                    + "spanY INTEGER,"
                    + "itemType INTEGER,"
                    + "appWidgetId INTEGER NOT NULL DEFAULT -1,"
                    + "profileId INTEGER DEFAULT " + defaultUserId
                    + ");");
        } catch (SQLException e) {
            // A failed CREATE is only logged, and seeding below still runs against whatever table
            // exists.
            Logger.err("OutsideDatabaseHelper "
                    + " createAndInitNormalFavoriteTable CREATE failed.");
        }
        // The lists must be refreshed before loading; see checkAppListTable.
        getWorkspaceXmlPath();
        synchronized (LOAD_LOCK) {
            loadFavoritesFromXml(db);
        }
    }

    /**
     * Recreates outside_screens with two plain columns (_id is not declared a primary key) and
     * seeds it. A failed CREATE is logged and seeding is still attempted.
     */
    public void createAndInitWorkspacesScreenTable() {
        Logger.ii("OutsideDatabaseHelper ",
                "createWorkspacesScreenTable tableName = " + "outside_screens");
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (db == null) {
            Logger.warn("OutsideDatabaseHelper createAndInitWorkspacesScreenTable db is null.");
            return;
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "outside_screens");
            db.execSQL("CREATE TABLE " + "outside_screens" + " ("
                    + "_id" + " INTEGER,"
                    + "screenRank" + " INTEGER);");
        } catch (SQLException e) {
            Logger.warn("OutsideDatabaseHelper ",
                    "createAndInitWorkspacesScreenTable. Database error.");
        }

        synchronized (LOAD_LOCK) {
            loadWorkspaceFromXml(db, "outside_screens");
        }
    }

    /**
     * Refreshes both static config lists for the current grid, using the prefix "xml/" + X +
     * separator + Y + "/". Unlike getFavoriteTableName, it has no fallback for a missing config.
     */
    public final void getWorkspaceXmlPath() {
        OutsideLayoutConfig config =
            OutsideLauncherLayoutManager.getInstance().getOutsideCurrentConfig();
        String prefixPath = "xml/" + config.getCellNumX()
                + LayoutUtil.getSplitOfCellDim() + config.getCellNumY() + "/";
        getXmlPathForLocal(prefixPath);
        getXmlPathForCloud(prefixPath);
    }

    /**
     * On any failure the previous LOCAL_CFG_FILE_LIST is kept, so the loader may see the files of
     * an earlier grid or an empty list.
     */
    public final void getXmlPathForLocal(String prefixPath) {
        try {
            LOCAL_CFG_FILE_LIST = CustomizedXmlPath.getCfgFileList(
                prefixPath + "hn_launcher_default_workspace_deco.xml", 0);
        } catch (NoClassDefFoundError e) {
            Logger.err("OutsideDatabaseHelper getXmlPathForLocal NoClassDefFoundError: "
                + e.getMessage());
        } catch (Exception e) {
            Logger.err("OutsideDatabaseHelper getXmlPathForLocal throw Exception");
        }
    }

    /**
     * The cloud counterpart of getXmlPathForLocal, with the same rule that a failure keeps the
     * previous list.
     */
    public final void getXmlPathForCloud(String prefixPath) {
        try {
            CLOUD_CFG_FILE_LIST = CustomizedXmlPath.getCfgFileList(
                prefixPath + "hn_launcher_cloud_workspace_deco.xml", 0);
        } catch (NoClassDefFoundError e) {
            Logger.err("OutsideDatabaseHelper getXmlPathForCloud NoClassDefFoundError: "
                + e.getMessage());
        } catch (Exception e) {
            Logger.err("OutsideDatabaseHelper getXmlPathForCloud throw Exception");
        }
    }

    public final void loadFavoritesFromXml(SQLiteDatabase db) {
        Logger.info("OutsideDatabaseHelper ", "loadFavoritesFromXml");
        if (db == null) {
            Logger.info("OutsideDatabaseHelper ", "loadFavoritesFromXml input db is null");
            return;
        }
        try {
            // A marker file in the provider's temp directory exists while the layout is loaded and
            // is deleted afterwards; an existing file is reused rather than treated as an error.
            File temp = new File(LauncherProvider.getTempFileDir(), "com-hihonor-android-launcher-temp");
            try {
                if (!temp.createNewFile()) {
                    Logger.info("OutsideDatabaseHelper "
                            + "loadFavoritesFromXml temp file is already exit, need not to created");
                }
            } catch (IOException e) {
                Logger.err("OutsideDatabaseHelper "
                        + "loadFavoritesFromXml fail to create temp file");
            }
            // Factory mode loads only the built-in layout and returns before the marker file is
            // deleted.
            if (RoPropConstant.IS_FACTORY_MODE) {
                Logger.info("OutsideDatabaseHelper current is in factory mode.");
                loadLocalLayout(db);
                return;
            }
            // Local files are loaded before cloud files into the same table; ids keep rising
            // across both, so cloud items follow local ones.
            loadFavoritesFromXmlFileList(db, LOCAL_CFG_FILE_LIST);
            loadFavoritesFromXmlFileList(db, CLOUD_CFG_FILE_LIST);
            // The built-in layout is used only when both lists are empty. A list holding only
            // missing files still counts as non-empty, so no fallback occurs then.
            if (LOCAL_CFG_FILE_LIST.size() == 0 && CLOUD_CFG_FILE_LIST.size() == 0) {
                loadLocalLayout(db);
            }
            if (temp.exists() && !temp.delete()) {
                Logger.err("OutsideDatabaseHelper loadFavoritesFromXml delete temp file fail");
            }
        } catch (Exception e) {
            Logger.err("OutsideDatabaseHelper loadFavoritesFromXml exception");
        }
    }

    public final void loadLocalLayout(SQLiteDatabase db) {
        // Built-in layout resources: factory layout or default layout.
        if (RoPropConstant.IS_FACTORY_MODE) {
            loadFavorites(db, mContext.getResources().getXml(2132017187));
        } else {
            loadFavorites(db, mContext.getResources().getXml(2132017180));
        }
    }

    /**
     * Parses each existing file in list order with a fresh pull parser. A null or missing file is
     * skipped, and a failure in one file is logged without stopping the others.
     */
    public final void loadFavoritesFromXmlFileList(SQLiteDatabase db,
            List<File> cfgFileList) {
        if (cfgFileList == null || cfgFileList.size() == 0) {
            Logger.info("OutsideDatabaseHelper ", "layout config xml list is null or empty");
            return;
        }
        for (int i = 0; i < cfgFileList.size(); i++) {
            File xmlFile = cfgFileList.get(i);
            if (xmlFile == null || !xmlFile.exists()) {
                Logger.info("OutsideDatabaseHelper ", "layout config xml is null or not exist");
                continue;
            }
            FileInputStream fileIn = null;
            XmlPullParser xmlRes = null;
            Logger.info("OutsideDatabaseHelper load layout config xml: " + xmlFile.getPath());
            try {
                fileIn = new FileInputStream(xmlFile);
                xmlRes = Xml.newPullParser();
                xmlRes.setInput(fileIn, null);
                loadFavorites(db, xmlRes);
            } catch (Exception e) {
                Logger.err("OutsideDatabaseHelper loadFavoritesFromXmlFileList "
                        + "throw Exception");
            } finally {
                try {
                    if (fileIn != null) {
                        fileIn.close();
                    }
                    // Detaching the input releases the parser's hold on the closed stream;
                    // XmlResourceParser instances are left alone.
                    if (xmlRes != null && !XmlResourceParser.class.isInstance(xmlRes)) {
                        xmlRes.setInput(null);
                    }
                } catch (Exception e) {
                    Logger.err("OutsideDatabaseHelper "
                        + "loadFavoritesFromXmlFileList has exception");
                }
            }
        }
    }

    /**
     * True only when the "op" attribute equals "add" exactly (case-sensitive); a missing attribute
     * gives false.
     */
    public final boolean isAddOperation(AttributeSet attrs) {
        String operation = LauncherProvider.getAttributeValue(attrs, "op");
        if (operation == null) {
            return false;
        } else if ("add".equals(operation)) {
            return true;
        }
        return false;
    }

    /**
     * Converts the max position index for screen "0" into a two-element {cellX, cellY} array of
     * strings over the configured column count: with 3 columns and index 7, cellX = 7 % 3 = 1 and
     * cellY = 7 / 3 = 2. A null db or a zero column count returns an empty array, which avoids the
     * division.
     */
    public final String[] getDatabaseAppsMaxPosition(SQLiteDatabase db) {
        if (db == null) {
            Logger.info("OutsideDatabaseHelper ", "getDatabaseAppsMaxPosition input db is null");
            return new String[0];
        }
        String tableName = getFavoriteTableName();
        OutsideLayoutConfig outsideLayoutConfig =
                OutsideLauncherLayoutManager.getInstance().getOutsideCurrentConfig();
        int columnNumber = outsideLayoutConfig.getCellNumX();
        if (columnNumber == 0) {
            return new String[0];
        }
        int maxPositionIndex = DatabaseUtils.dbGetMaxPosition(db, tableName,
                String.valueOf(0), columnNumber);
        int outsidecellX = maxPositionIndex % columnNumber;
        int outsidecellY = maxPositionIndex / columnNumber;
        String newScreenID = String.valueOf(outsidecellX);
        String newScreen = String.valueOf(outsidecellY);
        return new String[] {newScreenID, newScreen};
    }

    /**
     * Walks the children of the favorites root element and inserts one row per favorite or
     * appwidget tag. It returns how many were added, and 0 for null input.
     */
    public final int loadFavorites(SQLiteDatabase db, XmlPullParser parser) {
        if (db == null || parser == null) {
            Logger.info("OutsideDatabaseHelper ", " loadFavorites input is null");
            return 0;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ContentValues values = new ContentValues();

        PackageManager pm = mContext.getPackageManager();
        int i = 0;
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            HideApiManager.beginDocument(parser, "favorites");

            // The depth recorded after beginDocument lets the loop stop at that element's own end
            // tag; any deeper START_TAG is handled like a direct child.
            final int depth = parser.getDepth();
            int type;

            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }

                boolean added = false;
                final String name = parser.getName();
                String screen = LauncherProvider.getAttributeValue(attrs, "screen");
                // Values are cleared for each tag so that fields from the previous item cannot
                // leak into the next row.
                values.clear();
                // For an "add" operation, only the length of the position array is checked. Items
                // are skipped when it is empty; otherwise the screen is forced to "0".
                if (isAddOperation(attrs)) {
                    String[] maxPosition = getDatabaseAppsMaxPosition(db);
                    if (maxPosition.length != 2) {
                        continue;
                    }
                    screen = String.valueOf(0);
                }
                // Every row seeded from XML goes into container -100 with the screen attribute as
                // given, which may be null.
                values.put("container", -100L);
                values.put("screen", screen);
                if ("favorite".equals(name)) {
                    // Passing false means the preset-app title branch in addAppShortcut is never
                    // taken from this path.
                    added = (addAppShortcut(db, values, attrs, pm, intent, false) >= 0);
                } else if ("appwidget".equals(name)) {
                    added = addAllAppWidget(db, values, attrs);
                }

                if (added) {
                    i++;
                }
            }
        } catch (XmlPullParserException e) {
            Logger.err("OutsideDatabaseHelper ", "Got exception parsing favorites.", e);
        } catch (IOException e) {
            Logger.err("OutsideDatabaseHelper ", "Got exception parsing favorites.", e);
        } catch (RuntimeException e) {
            Logger.err("OutsideDatabaseHelper ", "Got exception parsing favorites.", e);
        }
        return i;
    }

    public final long addAppShortcut(SQLiteDatabase db, ContentValues values, AttributeSet attrs,
            PackageManager packageManager, Intent intent, boolean isPresetApp) {
        long id = -1;
        final String packageName = LauncherProvider.getAttributeValue(attrs, "packageName");
        final int user_id = ContextEx.getUserId(mContext);
        // The parent control package is skipped for any user other than 0, and -1 reports that
        // nothing was added.
        if (user_id != 0 && "com.hihonor.parentcontrol".equals(packageName)) {
            return id;
        }
        String className = LauncherProvider.getAttributeValue(attrs, "className");
        if (isPresetApp) {
            isPresetApp = DownloadCutManager.getInstance().isPresetApp(packageName);
            Logger.info("OutsideDatabaseHelper ", "preset install app: " + packageName +
                            " in package installer or not: " + isPresetApp);
        }
        try {
            // A translated component replaces the XML one, so the stored intent points at the
            // translated activity.
            ComponentName combinedName = new ComponentName(packageName, className);
            ComponentName targetComponentName = PackageChangedUtil.getInstance(LauncherProvider.getProviderContext()).
                    componentNameTranslate(combinedName);
            if (targetComponentName != null) {
                combinedName = targetComponentName;
            }
            ActivityInfo info;
            info = LauncherPackageManager.getActivityInfo(combinedName, packageManager, PackageManager.GET_META_DATA);
            // Hidden icons are skipped, except com.android.stk for user 0; hidden search
            // components are always skipped.
            if (HiddenIconsManager.getInstance().isHiddenIcon(combinedName)
                    && (!"com.android.stk".equals(combinedName.getPackageName()) || ContextEx.getUserId(mContext) != 0)
                    || HiddenIconsManager.getInstance().isHiddenHwSearch(mContext, combinedName)) {
                Logger.ii("OutsideDatabaseHelper ", "addAppShortcut " + combinedName + " is hiden");
                return -1;
            }
            // The caller's Intent is shared across tags and mutated here; this is harmless because
            // each row stores its own toUri string.
            intent.setComponent(combinedName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            intent.removeExtra("translatetitle");
            //intent中的桌面快捷方式信息要移除
            LauncherShortcutManager.removeLauncherShortcutExtra(intent);
            values.put("intent", intent.toUri(0));
            // Title precedence: the string resource for com.android.stk when its intent resolves
            // to no activity, otherwise the OEM name from the ActivityInfo, otherwise preset-app
            // data saved by DownloadCutManager.
            if ("com.android.stk".equalsIgnoreCase(combinedName.getPackageName())
                    && (LauncherPackageManager.resolveActivity(intent, packageManager, 0) == null)) {
                values.put("title",
                        mContext.getResources().getString(2131820588));
            } else if (info != null) {
                Logger.info("OutsideDatabaseHelper ", "addAppShortcut oemName: " + GetOemName.getOemName(info, packageManager) +
                            " activity label: " + info.loadLabel(packageManager));
                values.put("title",
                        GetOemName.getOemName(info, packageManager));
            } else if (isPresetApp) {
                DownloadCutManager.getInstance().savePresetAppInfoToDb(mContext, values, packageName, false);
            }
            values.put("spanX", 1);
            values.put("spanY", 1);
            String tableName = getFavoriteTableName();
            // The position derives from the new id over three columns, not from XML attributes: id
            // 5 gives index 4, cellX 1 and cellY 1. The id is consumed even if the insert below
            // fails.
            id = generateNewId();
            long indexCount = id - 1;
            long cellX = indexCount % 3;
            long cellY = indexCount / 3;
            values.put("cellX", String.valueOf(cellX));
            values.put("cellY", String.valueOf(cellY));
            values.put("_id", id);
            values.put("itemType", 0);
            if (DatabaseUtils.dbInsertAndCheck(db, tableName,
                    null, values) < 0) {
                Logger.err("OutsideDatabaseHelper ", "normal table insert fail ");
                return -1;
            }
            return id;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err("OutsideDatabaseHelper ", "Unable to add favorite: "
                    + packageName + "/" + className + " because it is not found.");
        }
        return id;
    }

    /**
     * Inserts an appwidget row (itemType 4) for the packageName and className attributes, then
     * asks AppWidgetManager to bind the newly allocated id. Rows without both names are rejected
     * with false.
     */
    public final boolean addAllAppWidget(SQLiteDatabase db, ContentValues values,
            AttributeSet attrs) {
        String packageName = LauncherProvider.getAttributeValue(attrs,
                "packageName");
        String className = LauncherProvider.getAttributeValue(attrs, "className");
        String spanX = null;
        String spanY = null;
        if (packageName == null || className == null) {
            Logger.err("OutsideDatabaseHelper ", "addAllAppWidget packageName or className is null");
            return false;
        }
        String spanX_tmp = LauncherProvider.getAttributeValue(attrs, "spanX");
        String spanY_tmp = LauncherProvider.getAttributeValue(attrs, "spanY");
        // Both spans are kept only when both parse as integers; otherwise both are stored as null.
        try {
            Integer.parseInt(spanX_tmp);
            Integer.parseInt(spanY_tmp);
            spanX = spanX_tmp;
            spanY = spanY_tmp;
        } catch (NumberFormatException e) {
            spanX = null;
            spanY = null;
        }
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        try {
            // The widget id is allocated from the helper's AppWidgetHost before the insert, so the
            // row can carry it.
            final int appWidgetId = mDbHelper.getAppWidgetHost().allocateAppWidgetId();
            values.put("appWidgetId", appWidgetId);
            ComponentName cn = new ComponentName(packageName, className);
            Intent intent = new Intent();
            intent.setComponent(cn);
            values.put("itemType", 4);
            values.put("spanX", spanX);
            values.put("spanY", spanY);
            values.put("intent", intent.toUri(0));
            values.put("_id", generateNewId());
            if (DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(), null,
                    values) < 0) {
                Logger.err("OutsideDatabaseHelper ", "addAllAppWidget dbInsertAndCheck failed");
                return false;
            }

            // Binding happens only after the row exists; its result is not checked.
            appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, cn);
        } catch (RuntimeException ex) {
            Logger.err("OutsideDatabaseHelper ", "Problem allocating appWidgetId", ex);
        }
        return true;
    }

    /**
     * Generates a new ID to use for an object in your database.
     *
     * @return generateNewId.
     */
    public long generateNewId() {
        // Returns the next favorites id, one above the last: with mMaxId at 4, it returns 5 and
        // stores 5.
        synchronized (MAX_ID_LOCK) {
            if (mMaxId < 0) {
                throw new LauncherDataException("Error: max id was not initialized");
            }
            mMaxId += 1;
            return mMaxId;
        }
    }

    /**
     * Despite its name, it reads no XML. It records one screen with id 0 and rank 0: it appends 0
     * to LauncherModel's outside screen order and inserts the matching row.
     */
    public final void loadWorkspaceFromXml(SQLiteDatabase db, String tableName) {
        Logger.info("OutsideDatabaseHelper ", "loadWorkspaceFromXml");
        if (db == null) {
            Logger.info("OutsideDatabaseHelper ", "loadWorkspaceFromXml input db is null");
            return;
        }
        final TreeMap<Integer, Long> screenIds = new TreeMap<>();
        screenIds.put(0, 0L);

        // TreeMap iteration keeps screen order by key; with a single entry, exactly one id is
        // added.
        for (Map.Entry<Integer, Long> entry : screenIds.entrySet()) {
            LauncherModel.getOutsideScreenOrder().add(entry.getValue());
        }
        ContentValues values = new ContentValues();
        values.put("_id", 0L);
        values.put("screenRank", 0);
        long addValue = DatabaseUtils.dbInsertAndCheck(db, tableName, null, values);
        if (addValue < 0) {
            Logger.err("OutsideDatabaseHelper ", "loadWorkspaceFromXml dbInsertAndCheck failed");
        }
    }

    /**
     * addItemToDatabase.
     *
     * @param item item.
     */
    public void addItemToDatabase(ItemInfo item) {
        // Inserts a shortcut row built from item, always with itemType 0. Items without an intent
        // are rejected.
        if (item == null || item.getIntent() == null) {
            Logger.err("OutsideDatabaseHelper ", "addItemToDatabase item or intent is null");
            return;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("container", item.getContainer());
        values.put("screen", item.getScreenId());
        values.put("cellX", item.getCellX());
        values.put("cellY", item.getCellY());
        values.put("spanX", item.getSpanX());
        values.put("spanY", item.getSpanY());

        String tableName = getFavoriteTableName();

        // The item's own id is stored, so mMaxId is not advanced here.
        values.put("_id", item.getId());
        values.put("itemType", 0);
        values.put("intent", item.getIntent().toUri(0));

        UserManagerCompat userManager = UserManagerCompat.getInstance(mContext);
        UserHandleCompat userHandle = item.getUser();
        long userId = UserInfoCache.getInstance().getUserSerialNumber(userManager, userHandle);
        // The user serial number lets the profile-filtered delete and update methods find this row
        // later.
        values.put("profileId", userId);
        PackageManager pageManager = mContext.getPackageManager();
        ActivityInfo appInfo = null;
        try {
            // A NameNotFoundException is logged and appInfo stays null when the title is computed
            // below.
            appInfo = LauncherPackageManager.getActivityInfo(
                    item.getTargetComponent(), pageManager, PackageManager.GET_META_DATA);
            Logger.info("OutsideDatabaseHelper ", "addItemToDatabase oemName: " + GetOemName.getOemName(appInfo, pageManager) +
                            " activity label: " + appInfo.loadLabel(pageManager));
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.err("OutsideDatabaseHelper ", "NameNotFoundException " + ex);
        }
        values.put("title",
                GetOemName.getOemName(appInfo, pageManager));
        long addValue = DatabaseUtils.dbInsertAndCheck(db, tableName, null, values);
        if (addValue < 0) {
            Logger.err("OutsideDatabaseHelper ", "normal table insert fail ");
            return;
        }
        Logger.info("OutsideDatabaseHelper ", "addItemToDatabase success info " + item);
    }
}
