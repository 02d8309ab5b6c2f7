package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.UserManager;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.hifolder.CloudDownloadFileHelper;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.os.UserManagerEx;
import java.util.List;

/**
 * Opens the launcher database and upgrades it one step at a time. The static locks guard the id
 * counters below; onUpgrade reads and writes those counters under the matching lock.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final Object MAX_ID_LOCK = new Object();

    public static final Object MAX_ID_DRAWER_LOCK = new Object();

    public static final Object MAX_ID_SIMPLE_LOCK = new Object();

    public static final Object MAX_SCREEN_ID_LOCK = new Object();

    public static final Object LOAD_LOCK = new Object();

    public final Context mContext;

    /**
     * A value of -1 means the counter has not been computed yet. onUpgrade only fills a counter
     * that is still -1, so a value that is already set is kept.
     */
    public long mMaxId;

    public long mMaxIdDrawer;

    public long mMaxIdSimple;

    public long mMaxScreenId;

    /**
     * upgrade database by checking difference version
     *
     * @param db database
     * @param oldVersion old version
     * @param newVersion new version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info("DataBaseHelper onUpgrade" + "newVersion= " + newVersion + " oldVersion= " + oldVersion);
        // Each step is gated on this running value, not on oldVersion. A step that fails leaves
        // the value unchanged, but later steps set it unconditionally, and the version < 35 step
        // always sets 35. The drop-and-recreate branch at the end is therefore reached only when
        // oldVersion is already above 35.
        int version = oldVersion;

        if (oldVersion < 3) {
            // add the appWidgetId column
            boolean converted = false;
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE favorites ADD COLUMN appWidgetId INTEGER NOT NULL DEFAULT -1;");
                db.setTransactionSuccessful();
                converted = true;
            } catch (SQLException e) {
                Logger.err("DataBaseHelper " + e.getMessage(), e);
            } finally {
                db.endTransaction();
            }

            if (converted) {
                version = 3;
            }

            // convertWidgets runs here only if the appWidgetId column was just added. If the ALTER
            // failed, the version < 7 step still runs convertWidgets.
            if (version == 3) {
                convertWidgets(db);
            }
        }

        if (version < 4) {
            version = 4;
        }

        if (version < 6) {
            db.beginTransaction();
            try {
                // Every stored screen index is shifted up by one. This runs even when
                // updateContactsShortcuts then fails, because the two steps are not in one
                // transaction.
                db.execSQL("UPDATE favorites SET screen=(screen + 1);");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger.err("DataBaseHelper " + e.getMessage(), e);
            } finally {
                db.endTransaction();
            }

            // update contact information
            if (updateContactsShortcuts(db)) {
                version = 6;
            }
        }

        if (version < 7) {
            // convert widgets
            convertWidgets(db);
            version = 7;
        }

        if (version < 8) {
            normalizeIcons(db);
            version = 8;
        }

        if (version < 9) {
            synchronized (MAX_ID_LOCK) {
                // The id counters are set before the XML loads below, so the loads run with
                // counters already taken from the table.
                if (mMaxId == -1) {
                    mMaxId = initializeMaxId(db, 1);
                }
            }

            // used for icons on drawer
            synchronized (MAX_ID_DRAWER_LOCK) {
                if (mMaxIdDrawer == -1) {
                    mMaxIdDrawer = initializeMaxId(db, 4);
                }
            }

            synchronized (MAX_ID_SIMPLE_LOCK) {
                if (mMaxIdSimple == -1) {
                    mMaxIdSimple = initializeMaxIdSimple(db);
                }
            }

            // load default data
            synchronized (LOAD_LOCK) {
                loadFavoritesFromXml(db, -101, 1);
                loadFavoritesFromXml(db, -101, 2);
                version = 9;
            }
        }

        if (version < 10) {
            // add a new column appId
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE favorites ADD COLUMN appId TEXT;");
                db.setTransactionSuccessful();
                Logger.info("DataBaseHelper insert appId success");
            } catch (SQLException e) {
                Logger.err("DataBaseHelper onUpgrade the SQL string occur exception");
            } finally {
                db.endTransaction();
            }

            version = 10;
        }

        if (version < 11) {
            version = 11;
        }

        if (version < 12) {
            // add the isNewInstalled column
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE favorites ADD COLUMN isNewInstalled INTEGER;");
                db.setTransactionSuccessful();
                Logger.info("DataBaseHelper insert isNewInstalled success");
            } catch (SQLException e) {
                Logger.err("DataBaseHelper  onUpgrade the SQL string is invalid");
            } finally {
                db.endTransaction();
            }
            version = 12;
        }

        if (version < 13) {
            db.beginTransaction();
            try {
                // A table is created only when getTableContent returns -1, so an existing table
                // and its rows are kept.
                if (getTableContent("simple_favorites_icon_match", db) == -1) {
                    createSimpleIconMatchTable(db);
                }
                if (getTableContent("favorites_simpleui", db) == -1) {
                    createAndInitSimpleFavoriteTable(db);
                }
                db.setTransactionSuccessful();
            } catch (SQLException ex) {
                Logger.err("DataBaseHelper version < 13. Operation failed.");
            } finally {
                db.endTransaction();
            }
            version = 13;
        }

        if (version < 15) {
            db.beginTransaction();
            try {
                String tableName = CellNumCalculator.getInstance(mContext).getFavoriteTableName();
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
                // CREATE TABLE ... AS SELECT copies the rows present at this moment. In SQLite the
                // new table gets no primary key, defaults or other constraints from favorites.
                db.execSQL("create table " + tableName + " as select * from " + "favorites");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger.warn("DataBaseHelper version < 15 Operation failed.");
            } finally {
                db.endTransaction();
            }
            version = 15;
        }

        if (version < 16) {
            reconstructSdAppStorage(db);
            version = 16;
        }

        if (version < 17) {
            // The column check keeps reconstructSdAppStorage from running again when the version <
            // 16 step already added sdAppStatus. The version < 19 step repeats the same guard.
            if (!checkColumnExist(db, getFavoriteTableName(), "sdAppStatus")) {
                reconstructSdAppStorage(db);
            }
            synchronized (MAX_SCREEN_ID_LOCK) {
                // Screen ids restart from 0 because the workspace_screens table is created fresh
                // in this step.
                mMaxScreenId = 0;
            }
            db.beginTransaction();
            try {
                createWorkspacesScreenTable(db, "workspace_screens");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger.warn("DataBaseHelper version < 17 Operation failed.");
            } finally {
                db.endTransaction();
            }
            version = 17;
        }

        if (version < 18) {
            db.beginTransaction();
            try {
                createBadgeTable(db);
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger.warn("DataBaseHelper version < 18 Operation failed.");
            } finally {
                db.endTransaction();
            }
            version = 18;
        }

        if (version < 19) {
            if (!checkColumnExist(db, getFavoriteTableName(), "sdAppStatus")) {
                reconstructSdAppStorage(db);
            }
            version = 19;
        }

        if (version < 20) {
            // add the profileId column
            if (addProfileColumn(db)) {
                version = 20;
            }
        }

        if (version < 21) {
            // add the download column
            if (addDownloadColumn(db)) {
                version = 21;
            }
        }

        if (version < 22) {
            // add the workspace column
            if (addWorkspaceColumn(db)) {
                // The drawer table and its default items are set up only when the workspace column
                // was added. A failure leaves version below 22 and skips all of this.
                addDrawerTable(db);
                synchronized (MAX_ID_DRAWER_LOCK) {
                    if (mMaxIdDrawer == -1) {
                        mMaxIdDrawer = initializeMaxId(db, 4);
                    }
                }

                getXmlPathFromPolicy(4);
                loadFavoritesFromXml(db, -1, 4);
                version = 22;
            }
        }

        if (version < 23) {
            Logger.info("DataBaseHelper " + "current database version is less than 22,"
                    + "so update the database:create and init power save table");
            createAndInitPowersaveFavoriteTable(db, "powersave", true);
            version = 23;
        }

        if (version < 24) {
            Logger.info("DataBaseHelper " + "current database version is less than 23,"
                    + "so update the database:create and init power save table");
            CloudDownloadFileHelper.deleteOldCloudDownload(LauncherProvider.getProviderContext());
            db.beginTransaction();
            try {
                transferHiFolderDataForOta(db, 1);
                transferHiFolderDataForOta(db, 4);
                // Deleting download.db removes a file outside this transaction. If the transaction
                // is rolled back, that database is still gone.
                mContext.deleteDatabase("download.db");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger.warn("DataBaseHelper version < 24 Operation failed.");
            } finally {
                db.endTransaction();
            }
            version = 24;
        }

        if (version < 25) {
            Logger.info("DataBaseHelper " + "current database version is less than 24," +
                    "so update the database:create and init power save table");
            createAndInitStreetModeFavoriteTable(db);
            updateHwWeatherClockComponent(db);
            version = 25;
        } 

        if (version < 26) {
            Logger.info("DataBaseHelper " + "current database version is less than 26, so update the database: "
                    + "add column downloadAppType");
            if (addDownloadAppTypeColumn(db)) {
                version = 26;
            }
        }

        if (version < 27) {
            Logger.info("DataBaseHelper " + "current database version is less than 27,"
                    + "so update the database:quer system app badge and insert into badge table");
            querySystemAppBadgeAndInsert(db);
            version = 27;
        }

        if (version < 28) {
            addCloumnForBagdge(db);
            updateBadgeTabble(db);
            version = 28;
        }

        if (version < 29) {
            updateHwWeatherClockComponentv2(db);
            version = 29;
        }

        if (version < 30) {
            version = 30;
        }

        if (version < 31) {
            Logger.ii("DataBaseHelper  current database version is less than 31, update");

            if (deleteDrawerIconInfo(db) > 0) {
                updateHotseatIndexForDeleteDrawerIcon(db);
            }

            version = 31;
        }

        if (version < 32) {
            version = 32;
        }

        if (version < 33) {
            version = 33;
        }

        if (version < 34) {
            updateIntentOfFavoriteTable(db, 0);
            updateComponentOfBadgeTable(db);
            updateSpFileName();
            // create table settings
            createSettingsTable(db, "settings");
            version = 34;
        }

        if (version < 35) {
            // add the sourceOfBadgeInOversea column
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE badge ADD COLUMN sourceOfBadgeInOversea INTEGER;");
                db.setTransactionSuccessful();
                Logger.info("DataBaseHelper insert isNewInstalled success");
            } catch (SQLException e) {
                Logger.err("DataBaseHelper onUpgrade the SQL string is invalid");
            } finally {
                db.endTransaction();
            }

            version = 35;
        }

        // Any version other than 35 falls through and destroys the favorites tables, then rebuilds
        // everything through onCreate.
        if (version == 35) {
            return;
        }

        // The version could not be brought up to date: drop the old data and recreate it.
        try {
            Logger.info("DataBaseHelper Destroying all old data.");
            db.execSQL("DROP TABLE IF EXISTS " + getFavoriteTableName(1));
            db.execSQL("DROP TABLE IF EXISTS " + getFavoriteTableName(4));
            onCreate(db);
        } catch (SQLException ex) {
            Logger.warn("DataBaseHelper ", "onUpgrade. Destroying all old data. Database error.");
        }
    }

    /**
     * Compacts hotseat positions after the drawer entry is deleted. All updates share one
     * transaction, so a query or cursor error rolls back every shift.
     */
    public final void updateHotseatIndexForDeleteDrawerIcon(SQLiteDatabase db) {
        String favoriteTableName = getFavoriteTableName(4);
        Cursor cursor = null;
        DeviceResourceManager resourceInstance = DeviceResourceManager.getDeviceResource(null);
        int dockMaxNum = resourceInstance.getHotseatMaxIconNum();
        // Items right of the middle slot shift one place left. For example, dockMaxNum 5 gives
        // drawerIndex 2, so items at 3 and 4 move to 2 and 3. An item moves only when both screen
        // and cellX exceed drawerIndex.
        int drawerIndex = dockMaxNum / 2;
        int childIndex;
        int elderIndex;
        
        Logger.ii("DataBaseHelper  update hotseat index, dockMaxNum:" + dockMaxNum 
                + " drawerIndex:" + drawerIndex);

        try {
            db.beginTransaction();

            cursor = db.query(favoriteTableName,
                    null,
                    "container" + " = ?",
                    new String[]{String.valueOf(-101)},
                    null, null, null);

            ContentValues values = new ContentValues();
            while (cursor.moveToNext()) {
                // The values are reused for every row, so they are cleared first. Otherwise a row
                // would carry fields left over from the previous row.
                values.clear();
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String screen = cursor.getString(cursor.getColumnIndex("screen"));
                String cellX = cursor.getString(cursor.getColumnIndex("cellX"));

                childIndex = DataProcessUtil.string2Int(screen, 0);
                elderIndex = DataProcessUtil.string2Int(cellX, 0);

                // shift hotseat items after the removed drawer icon one place back
                if (childIndex > drawerIndex && elderIndex > drawerIndex) {
                    childIndex = childIndex - 1;
                    values.put("screen", "" + childIndex);

                    elderIndex = elderIndex - 1;
                    values.put("cellX", "" + elderIndex);

                    String where = "_id" + " = ?";
                    String[] args = {id};
                    db.update(favoriteTableName, values, where, args);
                }
            }

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.err("DataBaseHelper  updateHotseat Query failed.");
        } catch (IllegalStateException exception) {
            Logger.err("DataBaseHelper  updateHotseat exception " + exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    public final long deleteDrawerIconInfo(SQLiteDatabase db) {
        ComponentName cn = new ComponentName("com.hihonor.android.launcher",
                "com.hihonor.android.launcher.drawer.DrawerActivity");
        Intent intent = new Intent();
        intent.setComponent(cn);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("translatetitle", "1");

        final String tableName = getFavoriteTableName(4);
        long ret = 0;

        db.beginTransaction();
        try {
            // Rows are selected by this intent, so its component, action, category, flags and
            // extra decide which rows are deleted. The method returns 0 on SQLException, and the
            // caller then skips the hotseat shift.
            ret = DatabaseUtils.dbDeleteByIntent(db, tableName, intent);
            db.setTransactionSuccessful();
            Logger.info("DataBaseHelper  dbDeleteByIntent, result:" + ret + 
                        " intent:" + intent.toString());

        } catch (SQLException ex) {
            Logger.err("DataBaseHelper  deleteDrawerIconInfo occurs exception");
            ret = 0;

        } finally {
            db.endTransaction();
        }

        return ret;
    }

    public final void addCloumnForBagdge(SQLiteDatabase db) {
        Logger.info("DataBaseHelper  addCloumnForBagdge");
        db.beginTransaction();
        try {
            // Existing rows receive the current user's id as the default, as it is at upgrade
            // time.
            db.execSQL("ALTER TABLE " + "badge" + " ADD COLUMN "
                    + "userid" + " INTEGER DEFAULT "
                    + UserHandleCompat.getCurrentUserId() + ";");
            db.setTransactionSuccessful();
        } catch (SQLException exception) {
            Logger.warn("DataBaseHelper addCloumnForBagdge Query failed.");
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Returns the id of the first cloned profile of this user. Null entries are skipped. If no
     * profile is cloned, it returns -10101.
     */
    public final int getCloneAppUserId() {
        UserManager userManager = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
        List<UserInfoEx> profiles = UserManagerEx.getProfiles(userManager, ContextEx.getUserId(mContext));
        int size = profiles.size();
        for (int i = 0; i < size; i++) {
            if (profiles.get(i) != null) {
                if (profiles.get(i).isClonedProfile()) {
                    return profiles.get(i).getUserInfoId();
                }
            }
        }
        return -10101;
    }

    /**
     * Rows are updated without a transaction. An exception only ends the loop, so rows updated
     * before it keep their changes. A null class reaches the RuntimeException handler.
     */
    public final void updateBadgeTabble(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query("badge", null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String pkg = cursor.getString(cursor.getColumnIndex("package"));
                    String cls = cursor.getString(cursor.getColumnIndex("class"));
                    int badgenumber = cursor.getInt(cursor.getColumnIndex("badgenumber"));

                    // move clone app badges to the clone user
                    if (cls.contains("_cloneapp")) {
                        ContentValues values = new ContentValues();
                        values.put("package", pkg);
                        // The update matches on the original class, with the suffix still present.
                        // replace removes every occurrence of "_cloneapp" in the class name. If
                        // there is no cloned profile, userid becomes -10101.
                        values.put("class", cls.replace("_cloneapp", ""));
                        values.put("badgenumber", badgenumber);
                        // The clone user is looked up again for every matching row.
                        values.put("userid", getCloneAppUserId());
                        String where = "package" + " = ? and " + "class" + " = ?";
                        db.update("badge", values, where, new String[]{pkg, cls});
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger.err("DataBaseHelper  updateCloneAppBadge throw RuntimeException ");
        } catch (Exception e) {
            Logger.err("DataBaseHelper  updateCloneAppBadge throw exception ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void querySystemAppBadgeAndInsert(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        ComponentName mMmsComponentName = NewAllUpdateContentFetcher.SETTINGS_COMPONENT_NAME;
        values.put("package", mMmsComponentName.getPackageName());
        values.put("class", mMmsComponentName.getClassName());
        int badgenumber = NewAllUpdateContentFetcher.queryNotifyNumDirectly(mContext);
        Logger.info("DataBaseHelper  get badge = " + badgenumber + " from Settings db.");
        values.put("badgenumber", badgenumber);
        // A row is inserted only for a positive count, so zero or negative counts add nothing.
        // Each of the three sources is handled independently.
        if (badgenumber > 0) {
            db.insert("badge", null, values);
        }

        ContentValues values2 = new ContentValues();
        ComponentName mThemeManagerComponentName = NewThemeUpdateContentObserver.THEME_COMPONENTNAME;
        values2.put("package", mThemeManagerComponentName.getPackageName());
        values2.put("class", mThemeManagerComponentName.getClassName());

        int themeBadgeNum = NewThemeUpdateContentObserver.queryNotifyNumDirectly(mContext);
        Logger.info("DataBaseHelper  get badge = " + themeBadgeNum + " from ThemeManager db.");
        values2.put("badgenumber", themeBadgeNum);
        if (themeBadgeNum > 0) {
            db.insert("badge", null, values2);
        }

        ContentValues values3 = new ContentValues();
        ComponentName mHispaceComponentName = NewHispaceUpdateFetcher.HISPACE_COMPONENT_NAME;
        values3.put("package", mHispaceComponentName.getPackageName());
        values3.put("class", mHispaceComponentName.getClassName());

        int hispacebadgenumber = NewHispaceUpdateFetcher.queryNotifyNumDirectly(mContext);
        Logger.info("DataBaseHelper  get badge = " + hispacebadgenumber + " from AppMarket db.");
        values3.put("badgenumber", hispacebadgenumber);
        if (hispacebadgenumber > 0) {
            db.insert("badge", null, values3);
        }
    }

    public final void updateHwWeatherClockComponent(SQLiteDatabase db) {
        Logger.info("DataBaseHelper ", "updateHwWeatherClockComponent");

        // The same component update is applied to the tables for modes 1, 4 and 5.
        updateHwWeatherClockComponentImpl(db, getFavoriteTableName(1));
        updateHwWeatherClockComponentImpl(db, getFavoriteTableName(4));
        updateHwWeatherClockComponentImpl(db, getFavoriteTableName(5));
    }
}
