package com.hihonor.android.launcher;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.launcher.cardstyle.servicecenterguild.ServiceCenterGuildManager;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.simpleui.SimpleLauncherAppWidgetHost;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import java.net.URISyntaxException;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Each lock guards the counter of the same name below. Resets of mMaxId, mMaxIdSimple and
     * mMaxScreenId here are made while holding the matching lock.
     */
    public static final Object MAX_ID_LOCK = new Object();
    public static final Object MAX_ID_SIMPLE_LOCK = new Object();
    public static final Object MAX_SCREEN_ID_LOCK = new Object();

    public final Context mContext;
    /**
     * Lock held while loading favorites from xml.
     */
    public static final Object LOAD_LOCK = new Object();

    /**
     * Widget host for the normal launcher.
     */
    public final AppWidgetHost mAppWidgetHost;
    /**
     * Widget host for the simple launcher.
     */
    public final SimpleLauncherAppWidgetHost mSimpleAppWidgetHost;
    /**
     * Widget host for the drawer launcher.
     */
    public final AppWidgetHost mDrawerAppWidgetHost;

    /**
     * Widget host for the new simple launcher.
     */
    public final AppWidgetHost mNewSimpleAppWidgetHost;
    public long mMaxId;
    public long mMaxIdSimple;
    public long mMaxScreenId;
    /**
     * Set when a hidden icon is skipped from container -100, so that container's stored layout has
     * a gap where the icon would have been.
     */
    public boolean mIsWorkspaceDiscontinuous;

    /**
     * Returns true if the receiver resolves under the given package name or, failing that, under
     * its canonical name. Returns false only when both lookups throw.
     */
    public static boolean judgeHasPackageCmp(ComponentName comp, PackageManager packageManager) {
        boolean hasPackage = true;
        try {
            LauncherPackageManager.getReceiverInfo(comp, packageManager, 0);
        } catch (Exception e) {
            // The retry maps the current package name to its canonical form and keeps the class
            // name as it is.
            String pkgName = comp.getPackageName();
            String[] packages = packageManager.currentToCanonicalPackageNames(new String[]{pkgName});
            ComponentName comp2 = new ComponentName(packages[0], comp.getClassName());
            try {
                LauncherPackageManager.getReceiverInfo(comp2, packageManager, 0);
            } catch (Exception e1) {
                hasPackage = false;
            }
        }
        return hasPackage;
    }

    /**
     * Same as the six-argument form with isOversea false, so the row gets itemType 4.
     */
    public final boolean addAppWidget(final SQLiteDatabase db, final ContentValues values,
                                 final ComponentName cn, final Spans spans, final int container) {
        return addAppWidget(db, values, cn, spans, container, false);
    }

    /**
     * Stores a widget row without allocating or binding an appWidgetId. Returns false only if a
     * RuntimeException is thrown while filling or inserting.
     */
    public final boolean addDownloadAppWidget(final SQLiteDatabase db, final ContentValues values,
                                         final ComponentName cn, final Spans spans, final int container,
                                         boolean isOversea) {
        boolean allocatedAppWidgets = false;

        try {
            Intent widgetIntent = new Intent();
            widgetIntent.setComponent(cn);

            // Download widgets use itemType 8, or 11 when isOversea is set, instead of 4.
            values.put("itemType", isOversea ? 11 : 8);
            values.put("spanX", spans.getSpanX());
            values.put("spanY", spans.getSpanY());
            values.put("intent", widgetIntent.toUri(0));
            // for download cut
            DownloadCutManager.getInstance().savePresetAppInfoToDb(mContext, values,
                    cn.getPackageName(), true);
            DownloadCutManager.getInstance().savePresetAppIconToDb(mContext,
                    values, cn.getPackageName());

            // For container 2 the values are filled in but no row is written, and the method still
            // returns true.
            if (container != 2) {
                values.put("_id", generateNewId(container));
                DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(container), null, values);
            }

            allocatedAppWidgets = true;
        } catch (RuntimeException e) {
            Logger.err("DataBaseHelper Problem allocating appWidgetId" + e.getMessage());
        }

        return allocatedAppWidgets;
    }

    /**
     * Allocates an id from the host that matches the container, inserts the favorites row, then
     * binds the id.
     */
    public final boolean addAppWidget(final SQLiteDatabase db, final ContentValues values,
                                 final ComponentName cn, final Spans spans, final int container,
                                 boolean isOversea) {
        boolean allocatedAppWidgets = false;
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

        boolean userUnlock = TranslateLauncherDatabases.isCurrentUserUnlock(mContext);
        try {
            // Stays -1 while the current user is locked. The row is then stored with appWidgetId
            // -1 and no bind is attempted.
            int appWidgetId = -1;

            // Container 2 uses the simple host, 4 the drawer host, 5 the new simple host, and
            // anything else the normal host.
            if (userUnlock) {
                if (container == 2) {
                    appWidgetId = mSimpleAppWidgetHost.allocateAppWidgetId();
                } else if (container == 4) {
                    appWidgetId = mDrawerAppWidgetHost.allocateAppWidgetId();
                } else if (container == 5) {
                    appWidgetId = mNewSimpleAppWidgetHost.allocateAppWidgetId();
                } else {
                    appWidgetId = mAppWidgetHost.allocateAppWidgetId();
                }
            }

            Intent widgetIntent = new Intent();
            widgetIntent.setComponent(cn);

            values.put("itemType", isOversea ? 11 : 4);
            values.put("spanX", spans.getSpanX());
            values.put("spanY", spans.getSpanY());

            // userId非0时过滤掉助手推荐卡片
            if (mContext != null && cn != null && cn.getClassName() != null) {
                String className = cn.getClassName();
                int userId = ContextEx.getUserId(mContext);
                if (userId != 0) {
                    if (TextUtils.equals(className,
                            "com.hihonor.assistant.recommend.provider.Recommend22WidgetProvider")
                            || TextUtils.equals(className,
                            "com.hihonor.assistant.recommend.provider"
                                    + ".RecommendWidgetProvider")) {
                        // This return comes after an id may already have been allocated above, and
                        // before anything is inserted.
                        return false;
                    }
                }
            }

            values.put("intent", widgetIntent.toUri(0));
            values.put("appWidgetId", appWidgetId);

            // Container 2 takes its id from the separate simple counter and writes to
            // favorites_simpleui. Every other container uses generateNewId and the table mapped by
            // getFavoriteTableName.
            if (container == 2) {
                values.put("_id", generateSimpleNewId());
                DatabaseUtils.dbInsertAndCheck(db, "favorites_simpleui",
                        null, values);
            } else {
                values.put("_id", generateNewId(container));
                DatabaseUtils.dbInsertAndCheck(db,
                        getFavoriteTableName(container), null, values);
            }
            allocatedAppWidgets = true;

            Logger.info("DataBaseHelper ",
                    "addAppWidget"
                            + ",userUnlock = " + userUnlock
                            + ",appWidgetId = " + appWidgetId
                            + ",cn = " + cn);
            // Binding happens only after the row is inserted. The catch below logs the failure but
            // does not remove a row that was already written.
            if (userUnlock) {
                appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, cn);
            }
        } catch (RuntimeException e) {
            Logger.err("DataBaseHelper Problem allocating appWidgetId", e);
        }

        return allocatedAppWidgets;
    }

    /**
     * Returns the new row id, or -1 if the uri is malformed, the intent is a hidden icon, either
     * resource id is missing, or the insert fails.
     */
    public final long addUriShortcut(SQLiteDatabase db, ContentValues values, AttributeSet attrs,
                                int container) {
        final Resources res = mContext.getResources();

        int iconResId = DataProcessUtil.string2Int(
                LauncherProvider.getAttributeValue(attrs, "icon"));
        int titleResId = DataProcessUtil.string2Int(
                LauncherProvider.getAttributeValue(attrs, "title"));

        String uri = null;
        Intent intent;
        try {
            uri = LauncherProvider.getAttributeValue(attrs, "uri");
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            Logger.err("DataBaseHelper Shortcut has malformed uri: "
                    + uri);
            return -1;
        }
        if (HiddenIconsManager.getInstance().isHiddenIcon(intent)) {
            Logger.info("DataBaseHelper  addUriShortcut " + intent + " is hiden");
            // Only a skipped item whose values carry container -100 marks the workspace as
            // discontinuous. Once set, the flag is never cleared here.
            if (!mIsWorkspaceDiscontinuous) {
                int c = values.getAsInteger("container");
                if (c == -100) {
                    mIsWorkspaceDiscontinuous = true;
                }
            }
            return -1; // make it not add to db
        }
        // string2Int result 0 is treated as a missing icon or title attribute.
        if (iconResId == 0 || titleResId == 0) {
            Logger.warn("DataBaseHelper Shortcut is missing title or icon resource ID");
            return -1;
        }

        // The id is taken before the insert, so a failed insert still uses up one id.
        long id = generateNewId(container);
        // The flag is set before toUri, so the stored intent string carries
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        values.put("intent", intent.toUri(0));
        values.put("title", res.getString(titleResId));
        values.put("itemType", 1);
        values.put("spanX", 1);
        values.put("spanY", 1);
        values.put("iconType", 0);
        values.put("iconPackage", mContext.getPackageName());
        values.put("iconResource",
                res.getResourceName(iconResId));
        values.put("_id", id);
        if (DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(container),
                null, values) < 0) {
            return -1;
        } else {
            return id;
        }
    }

    /**
     * A count of -1 means the table is missing or the query failed, and the table is then created
     * and initialised. A count of 0 reloads the default favorites. Any positive count leaves the
     * table alone.
     */
    public void checkSimpleTable() {
        SQLiteDatabase db = getWritableDatabase();

        int tableRowCount = getTableContent("favorites_simpleui",
                db);
        if (tableRowCount == -1) {
            Logger.warn("DataBaseHelper checkSimpleTable table not found");
            createAndInitSimpleFavoriteTable(db);
        } else if (tableRowCount == 0) {
            Logger.warn("DataBaseHelper checkSimpleTable "
                    + "table has no content");

            getSimDefWorkspaceLayoutXmlPath();

            // The simple id counter restarts at 1 before the XML load, while the table is known to
            // be empty.
            synchronized (MAX_ID_SIMPLE_LOCK) {
                // Populate favorites table with initial favorites
                mMaxIdSimple = 1;
            }
            synchronized (LOAD_LOCK) {
                loadFavoritesFromXml(db, -1, 2);
            }

        }
    }

    /**
     * Creates the named table only when the count query returns -1. Every exception is logged and
     * swallowed.
     */
    public void checkPowersaveTable(String name, boolean isFirstLaunch) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            int tableRowCount = getTableContent(name, db);
            Logger.warn("DataBaseHelper  " + "checkPowersaveTable tableRowCount==" + tableRowCount);
            if (tableRowCount == -1) {
                Logger.warn("DataBaseHelper  "
                        + "checkPowersaveTable table not found, tableName = " + name);

                createAndInitPowersaveFavoriteTable(db, name, isFirstLaunch);
            }
        } catch (RuntimeException e) {
            Logger.info("DataBaseHelper  checkPowersaveTable throw RuntimeException");
        } catch (Exception generalException) {
            Logger.info("DataBaseHelper  checkPowersaveTable throw Exception");
        } finally {
            // Closing here closes the helper's shared database object. The next
            // getWritableDatabase call reopens it.
            if (db != null) {
                db.close();
            }
        }
    }

    public void checkStreetModeTable() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            int tableRowCount = getTableContent("streetmode", db);
            Logger.warn("DataBaseHelper  checkStreetModeTable tableRowCount==" + tableRowCount);
            if (tableRowCount == -1) {
                Logger.warn("DataBaseHelper  checkStreetModeTable table not found");
                createAndInitStreetModeFavoriteTable(db);
            }
        } catch (SQLiteException e) {
            Logger.info("DataBaseHelper  checkStreetModeTable. Database error.");
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * A missing table is created and initialised, and an empty one is reloaded from XML. For
     * launcherFlag 1, a non-empty table is checked for new apps.
     */
    public void checkNormalFavoritesTable(int launcherFlag) {
        boolean needDisplayServiceCenter = false;// 是否整表恢复显示服务中心
        SQLiteDatabase db = getWritableDatabase();
        String tableName = getFavoriteTableName(launcherFlag);
        Logger.ii("DataBaseHelper " + "checkNormalFavoritesTable - tableName :" + tableName);
        int tableRowCount = getTableContent(tableName, db);
        Logger.ii("DataBaseHelper " + "checkNormalFavoritesTable - tableRowCount: "
                + tableRowCount);
        if (tableRowCount == -1) {
            Logger.warn("DataBaseHelper " + "checkNormalFavoritesTable table not exist");
            createAndInitNormalFavoriteTable(launcherFlag);
            setLoadScreenFromFavoriateTable(launcherFlag);
            if (UpdateWidgetUtils.isSupportUpdateWidget()) {
                UpdateWidgetUtils.getInstance().saveUpdateWidgetFlag();
            }

            // The service-center flag is raised only when the table had to be created and the
            // guide has not yet been shown.
            if (!ServiceCenterGuildManager.isServiceCenterGuildHasDisplayed()) {
                needDisplayServiceCenter = true;
            } else {
                needDisplayServiceCenter = false;
            }

        } else if (tableRowCount == 0) {
            Logger.warn("DataBaseHelper " + "checkNormalFavoritesTable table is empty = ");
            getMatchCardXmlPath();
            synchronized (MAX_ID_LOCK) {
                // Populate favorites table with initial favorites
                mMaxId = 1;
            }
            synchronized (LOAD_LOCK) {
                loadFavoritesFromXml(db, -1, launcherFlag);
            }
            setLoadScreenFromFavoriateTable(launcherFlag);
            if (UpdateWidgetUtils.isSupportUpdateWidget()) {
                UpdateWidgetUtils.getInstance().saveUpdateWidgetFlag();
            }
        } else if (tableRowCount > 0) {
            // With the region-phone feature on, new apps are merged only when the vendor country
            // changed.
            if (launcherFlag == 1) {
                if (!LauncherProvider.IS_REGIONPHONE_FEATURE_ENABLED
                        || checkAndSaveVendorCountryChanged(launcherFlag)) {
                    checkNewAppToLauncher(launcherFlag);
                } else {
                    Logger.warn("DataBaseHelper regionPhone is on ,but no need to load cota file");
                    // This early return also skips the service-center write and the final
                    // vendor-country check below.
                    return;
                }
            }
        }

        if (needDisplayServiceCenter && mContext != null) {
            android.provider.Settings.Global.putInt(mContext.getContentResolver(),
                    "service_center_display_key", 0);
        }

        // With the feature on, this runs a second time after the check above, even when that one
        // already found a change.
        if (launcherFlag == 1 && LauncherProvider.IS_REGIONPHONE_FEATURE_ENABLED) {//主界面
            checkAndSaveVendorCountryChanged(launcherFlag);
        }
    }

    /**
     * Only launcherFlag 1 and 4 keep the ability tables. Other flags return without touching the
     * database.
     */
    public void checkAbilityServiceTable(int launcherFlag) {
        Logger.ii("DataBaseHelper " + "checkAbilityServiceTable: launcherType" + launcherFlag);
        if (launcherFlag != 1
                && launcherFlag != 4) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        String tableName = "ability_service";
        int tableRowCount = getTableContent(tableName, db, "serviceId");
        Logger.ii("DataBaseHelper " + "checkAbilityServiceTable - tableRowCount: " + tableRowCount);
        if (tableRowCount == -1) {
            Logger.warn("DataBaseHelper " + "checkAbilityServiceTable table not exist");
            createAbilityServiceTable(db, tableName);
            return;
        }
        // Tables that already exist are upgraded in place by adding fingerPrint when its count
        // query fails. A newly created table already has the column.
        boolean exist = isExistColumn(db, tableName, "fingerPrint");
        if (!exist) {
            addColumn(db, tableName, "fingerPrint", "TEXT");
        }
    }

    /**
     * Dropping first means any existing rows are lost. SQL errors are only logged, so the table
     * can be left missing.
     */
    public void createAbilityServiceTable(SQLiteDatabase db, String tableName) {
        if (db == null || tableName == null) {
            return;
        }
        Logger.info("DataBaseHelper ", "createAbilityServiceTable,  tableName = " + tableName);
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL("CREATE TABLE "
                    + tableName
                    + " ("
                    + "serviceId"
                    + " TEXT PRIMARY KEY,"
                    + "serviceName"
                    + " TEXT,"
                    + "serviceBrief"
                    + " TEXT,"
                    + "serviceIcon"
                    + " BLOB,"
                    + "dynamicMenu"
                    + " TEXT,"
                    + "extras"
                    + " TEXT,"
                    + "fingerPrint"
                    + " TEXT"
                    + ");");
        } catch (SQLException e) {
            Logger.err("DataBaseHelper  " + "createAbilityServiceTable Query failed." + e);
        }
    }

    public void checkAbilityCardTable(int launcherFlag) {
        Logger.ii("DataBaseHelper " + "checkAbilityCardTable: launcherType" + launcherFlag);
        if (launcherFlag != 1
                && launcherFlag != 4) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        String tableName = "ability_card";
        int tableRowCount = getTableContent(tableName, db, "cardId");
        Logger.ii("DataBaseHelper " + "checkAbilityCardTable - tableRowCount: " + tableRowCount);
        if (tableRowCount == -1) {
            Logger.warn("DataBaseHelper " + "checkAbilityCardTable table not exist");
            createAbilityCardTable(db, tableName);
            return;
        }
        boolean exist = isExistColumn(db, tableName, "extras");
        if (!exist) {
            addColumn(db, tableName, "extras", "TEXT");
        }
    }

    public void checkAbilityAppInfoTable(int launcherFlag) {
        Logger.ii("DataBaseHelper " + "checkAbilityAppInfoTable: launcherType" + launcherFlag);
        if (launcherFlag != 1
                && launcherFlag != 4) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        String tableName = "ability_app_info";
        int tableRowCount = getTableContent(tableName, db, "cardId");
        Logger.ii("DataBaseHelper " + "checkAbilityAppInfoTable - tableRowCount: " + tableRowCount);
        if (tableRowCount == -1) {
            Logger.warn("DataBaseHelper " + "checkAbilityAppInfoTable table not exist");
            createAbilityAppInfoTable(db, tableName);
        }
    }

    /**
     * COUNT on a column that does not exist makes the query fail and return -1. A missing table
     * also gives false, while an empty table with the column gives true.
     */
    public final boolean isExistColumn(SQLiteDatabase db, String tableName, String columnName) {
        int columnCount = getTableContent(tableName, db, columnName);
        Logger.info("DataBaseHelper ", "tableRowCount " + columnCount);
        if (columnCount == -1) {
            return false;
        }
        return true;
    }

    /**
     * Rows are keyed by the pair cardId and serviceId, so one card may belong to several services.
     * Any existing table is dropped first.
     */
    public void createAbilityCardTable(SQLiteDatabase db, String tableName) {
        if (db == null || tableName == null) {
            return;
        }
        Logger.info("DataBaseHelper ", "createAbilityCardTable, tableName = " + tableName);
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL("CREATE TABLE " + tableName
                    + " (" + "cardId"
                    + " TEXT," + "serviceId"
                    + " TEXT," + "cardType"
                    + " INTEGER," + "size"
                    + " TEXT," + "cardDeepLink"
                    + " TEXT," + "widgetPackage"
                    + " TEXT," + "widgetClass"
                    + " TEXT," + "extras"
                    + " TEXT,"
                    + "PRIMARY KEY(" + "cardId" + " ," + "serviceId" + "));");
        } catch (SQLException e) {
            Logger.err("DataBaseHelper  " + "createAbilityServiceTable Query failed.");
        }
    }

    public void createAbilityAppInfoTable(SQLiteDatabase db, String tableName) {
        if (db == null || tableName == null) {
            return;
        }
        Logger.info("DataBaseHelper ", "createAbilityAppInfoTable, tableName = " + tableName);
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL("CREATE TABLE " + tableName
                    + " (" + "cardId"
                    + " TEXT," + "serviceId"
                    + " TEXT," + "appName"
                    + " TEXT," + "appId" + " TEXT,"
                    + "PRIMARY KEY(" + "cardId" + " ," + "serviceId" + "));");
        } catch (SQLException e) {
            Logger.err("DataBaseHelper  " + "createAbilityAppInfoTable Query failed.");
        }
    }

    /**
     * Counts the non-NULL values of column. Returns -1 when any argument is null, column is empty,
     * or the query throws, for example on a missing table or column.
     */
    public int getTableContent(String tableName, SQLiteDatabase db,
                               String column) {
        Cursor cr = null;
        if (tableName != null && db != null && column != null && !"".equals(column)) {
            try {
                // COUNT always yields exactly one row, so reading column 0 after moveToNext is
                // enough.
                cr = db.rawQuery("SELECT COUNT(" + column + ") FROM " + tableName, null);
                cr.moveToNext();
                return cr.getInt(0);
            } catch (Exception e2) {
                Logger.err("DataBaseHelper " + "getTableContentCursor Exception tableName=" + tableName);
                DatabaseUtils.goCheck(tableName, "getTableContent", e2.getMessage());
            } finally {
                if (cr != null) {
                    cr.close();
                }
            }
        }
        return -1;
    }

    /**
     * Counts only the screens for this launcherType. -1 means the table is missing and it is
     * created. 0 restarts the screen id counter at 0 and rebuilds screens from the favorites
     * table.
     */
    public void checkWorkspaceScreenTable(int launcherFlag) {

        SQLiteDatabase db = getWritableDatabase();
        String sql = "SELECT COUNT(_id) FROM " + "workspace_screens" + " where launcherType =?";
        int tableRowCount = getTableContent(sql, db, new String[]{String.valueOf(launcherFlag)});
        if (tableRowCount == -1) {
            Logger.warn("DataBaseHelper " + "checkWorkspaceScreenTable table not exist");
            createWorkspacesScreenTable(db, "workspace_screens");
        } else if (tableRowCount == 0) {
            Logger.warn("DataBaseHelper " + "checkWorkspaceScreenTable table is empty");
            synchronized (MAX_SCREEN_ID_LOCK) {
                mMaxScreenId = 0;
            }
            setLoadScreenFromFavoriateTable(launcherFlag);
        }

    }

    /**
     * Requires an _id column in the table. Returns -1 for null arguments or any query failure.
     */
    public int getTableContent(String tableName, SQLiteDatabase db) {
        Cursor cr = null;
        if (tableName != null && db != null) {
            try {
                cr = db.rawQuery("SELECT COUNT(_id) FROM " + tableName, null);
                cr.moveToNext();
                return cr.getInt(0);
            } catch (Exception e2) {
                Logger.err("DataBaseHelper " + "getTableContentCursor Exception tableName=" + tableName);
                DatabaseUtils.goCheck(tableName, "getTableContent", e2.getMessage());
            } finally {
                if (cr != null) {
                    cr.close();
                }
            }
        }
        return -1;
    }

    /**
     * rawSql must select a single count in its first column, and selectionArgs fill its
     * placeholders.
     */
    public int getTableContent(String rawSql, SQLiteDatabase db,
                               String[] selectionArgs) {
        Cursor cr = null;
        if (rawSql != null && db != null) {
            try {
                cr = db.rawQuery(rawSql, selectionArgs);
                cr.moveToNext();
                return cr.getInt(0);
            } catch (Exception e2) {
                Logger.err("DataBaseHelper " + "getTableContent Cursor throw Exception");
                // Failures are always reported against workspace_screens, whatever table rawSql
                // reads.
                DatabaseUtils.goCheck("workspace_screens", "getTableContent", e2.getMessage());
            } finally {
                if (cr != null) {
                    cr.close();
                }
            }
        }
        return -1;
    }

    public final void createSimpleIconMatchTable(SQLiteDatabase db) {
        if (db == null) {
            Logger.warn("DataBaseHelper ", "createSimpleIconMatchTable. "
                    + "db is null.");
            return;
        }

        try {
            db.execSQL("DROP TABLE IF EXISTS "
                    + "simple_favorites_icon_match");

            db.execSQL("CREATE TABLE "
                    + "simple_favorites_icon_match"
                    + " (" + "_id"
                    + " INTEGER PRIMARY KEY," + "intent"
                    + " TEXT," + "iconPackage"
                    + " TEXT," + "iconResource"
                    + " TEXT);");
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "createSimpleIconMatchTable."
                    + " Database error.");
        }
    }

    /**
     * Drops any existing badge table before recreating it, so stored badges are lost. A failed
     * statement is only logged.
     */
    public final void createBadgeTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "badge");
            db.execSQL("CREATE TABLE " + "badge"
                    + " (" + "_id" + " INTEGER PRIMARY KEY  AUTOINCREMENT,"
                    + "package" + " " + "TEXT NOT NULL,"
                    + "class" + " " + "TEXT NOT NULL,"
                    + "badgenumber" + " " + "INTEGER NOT NULL,"
                    + "badgetext" + " " + "TEXT,"
                    + "isdisplay" + " " + "BOOLEAN DEFAULT TRUE ,"
                    + "delaytime" + " " + "INTEGER ,"
                    + "userid" + " " + "INTEGER ,"
                    + "sourceOfBadgeInOversea" + " " + "INTEGER"
                    + ");");
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "createBadgeTable failed.");
        }
    }

    /**
     * The table is created first, then initialised.
     */
    public final void createAndInitSimpleFavoriteTable(SQLiteDatabase db) {
        createSimpleFavoriteTable(db);
        initSimpleFavoriteTable(db);
    }
}
