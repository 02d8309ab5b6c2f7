package com.hihonor.android.launcher;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.utils.EncryptUtil;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Schema upgrades and row migrations for the launcher's favorites, settings, badge and
 * service-card tables. Most steps log and swallow SQL failures, so one bad table or row does not
 * stop the rest.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public final boolean addDownloadAppTypeColumnToAllFavoritesTable(SQLiteDatabase db) {
        boolean isSuccess = true;
        if (db == null) {
            return false;
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(mContext);
        String tableName = calculator.getFavoriteTableName(1);
        // A result of -1 from getTableContent is treated as the table being absent, and that table
        // is skipped rather than altered.
        if (getTableContent(tableName, db) != -1) {
            try {
                // Checking first makes the step repeatable: a table that already has the column is
                // left alone.
                if (!checkColumnExist(db, tableName, "downloadAppType")) {
                    Logger.info("DataBaseHelper "
                            + " favoriteTable downloadAppType no exit, should addColumn");
                    addColumn(db, tableName, "downloadAppType", "INTEGER");
                }
            } catch (SQLException e) {
                Logger.err("DataBaseHelper " + "ALTER TABLE " + tableName
                        + " cause exception");
                // The failure is recorded, but the drawer table is still tried. The result is
                // false if either table failed.
                isSuccess = false;
            }
        }
        // Only the tables for types 1 and 4 get this column, unlike the loops below that walk
        // every favorites table.
        String drawFavoritesTableName = calculator.getFavoriteTableName(4);
        if (getTableContent(drawFavoritesTableName, db) != -1) {
            try {
                if (!checkColumnExist(db, drawFavoritesTableName, "downloadAppType")) {
                    Logger.info("DataBaseHelper "
                            + " drawerFavoriteTable downloadAppType no exit, should addColumn");
                    addColumn(db, drawFavoritesTableName, "downloadAppType", "INTEGER");
                }
            } catch (SQLException e) {
                Logger.err("DataBaseHelper " + "ALTER TABLE "
                        + drawFavoritesTableName + " cause exception");
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * add Download App Type Column
     *
     * @param db SQLiteDatabase
     * @return boolean
     */
    public boolean addDownloadAppTypeColumn(SQLiteDatabase db) {
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            boolean addColumnResult = addDownloadAppTypeColumnToAllFavoritesTable(db);
            // This is marked successful even when the helper returned false. A column added to one
            // table is then committed while the other table's failure is only reported.
            db.setTransactionSuccessful();
            return addColumnResult;
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper " + "addDownloadAppTypeColumn Query failed.");
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public final boolean addProfileColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // The helper catches each table's SQLException itself, so ALTER failures never reach
            // the catch here.
            addProfileColumnToAllFavoritesTable(db);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper " + "reconstructSDAppStorage Query failed.");
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public final void addProfileColumnToAllFavoritesTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        UserManagerCompat userManager = UserManagerCompat.getInstance(mContext);
        // Existing rows get the current user's serial number as profileId through the column
        // default.
        long defaultSerial = UserInfoCache.getInstance().getUserSerialNumber(
                userManager, UserHandleCompat.myUserHandle());

        CellNumCalculator calculator = CellNumCalculator.getInstance(mContext);
        String[] rawTableNames = calculator.getAllFavoriteTableNames();
        for (String tableName : rawTableNames) {
            if (getTableContent(tableName, db) != -1) {
                try {
                    String sql = "ALTER TABLE " + tableName + " ADD COLUMN profileId INTEGER DEFAULT "
                            + defaultSerial + ";";
                    // Each table has its own try, so a table that rejects the ALTER is logged and
                    // the next one is still changed.
                    db.execSQL(sql);
                } catch (SQLException e) {
                    Logger.info("DataBaseHelper "
                            + "ALTER TABLE " + tableName + " cause exception");
                }
            }
        }
    }

    /**
     * get Cfg File List
     *
     * @param policyType policy type
     *
     * @return CFG File List
     */
    public List<File> getCfgFileList(int policyType) {
        // The shared map is refilled for this policy only when its entry is missing or empty. A
        // non-empty list is reused as it is.
        if (CFG_FILE_LIST_MAP == null || CFG_FILE_LIST_MAP.size() == 0
                || CFG_FILE_LIST_MAP.get(policyType) == null
                || CFG_FILE_LIST_MAP.get(policyType).size() == 0) {
            Logger.info("DataBaseHelper "
                    + "getCfgFileList regain CFG_FILE_LIST_MAP.");
            getXmlPathFromPolicy(policyType);
        }
        // This can still be null if the refill found nothing for this policy type.
        List<File> fileList = CFG_FILE_LIST_MAP == null ? null
                : CFG_FILE_LIST_MAP.get(policyType);
        return fileList;
    }

    /**
     * transferData
     *
     * @param fromTableName String
     * @param toTableName String
     */
    public void transferData(String fromTableName, String toTableName) {
        // An empty name on either side makes this a no-op.
        if (TextUtils.isEmpty(fromTableName) || TextUtils.isEmpty(toTableName)) {
            return;
        }

        ContentResolver resolver = mContext.getContentResolver();
        Uri oldUri = Uri.parse("content://com.hihonor.android.launcher.settings/" + fromTableName + "?notify=true");
        Cursor cursor = null;
        try {
            cursor = resolver.query(oldUri, null, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                Logger.info("DataBaseHelper ", "transferData totalCount:" + count);
                // TOTALCNT is the source row count, taken before any widget rows are skipped
                // below. changeCells and notify=false travel to the provider in the URI query.
                Uri newUri = Uri.parse("content://com.hihonor.android.launcher.settings/" + toTableName
                        + "?changeCells=true&&notify=false&&TOTALCNT=" + count);
                while (cursor.moveToNext()) {
                    // A row that fails to convert or insert is logged here, and the copy goes on
                    // with the next row.
                    try {
                        ContentValues contentValues = LauncherProvider.cursorToContentValues(cursor);
                        // getAsInteger returns null for a missing key. Unboxing it then throws,
                        // and the per-row catch turns that into a skipped row.
                        int itemType = contentValues.getAsInteger("itemType");
                        if (LauncherSettings.isWidget(itemType)) {
                            int appWidgetId = contentValues.getAsInteger("appWidgetId");
                            int container = contentValues.getAsInteger("container");
                            // a widget in container -100 without a bound id is skipped, except item type 8
                            if (container == -100
                                    && appWidgetId == -1
                                    && itemType != 8) {
                                Logger.dbg("DataBaseHelper ",
                                        "the widget is invalidate, do not insert. ContentValues is :"
                                        + contentValues);
                                continue;
                            }
                        }
                        resolver.insert(newUri, contentValues);
                    } catch (Exception e) {
                        Logger.warn("DataBaseHelper "
                                + " transferData has exception...", e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("DataBaseHelper " + " transferData has exception:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Recovers the settings rows, skipping rows that hold one of the given string values.
     */
    public void settingsDbToXml(ArrayList<String> filterTableNameList) {
        // A null filter list is treated as empty, which recovers every row.
        ArrayList<String> permittedTableNameList = filterTableNameList;
        if (permittedTableNameList == null) {
            permittedTableNameList = new ArrayList<String>(0);
        }
        ContentResolver res = mContext.getContentResolver();
        String path = "content://com.hihonor.android.launcher.settings/" + "settings"
                + "?SettingsExist=true&&notify=false";
        Uri oldUri = Uri.parse(path);

        Cursor cursor = null;
        try {
            cursor = res.query(oldUri, null, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                int valueNum = permittedTableNameList.size();
                // This subtracts the number of filter values, not the rows actually filtered: 12
                // rows and 2 values send TOTALCNT=10.
                int totalCount = count - valueNum;

                path = "content://com.hihonor.android.launcher.settings/" + "settings"
                        + "?RECOVER=true&&notify=false&&TOTALCNT=" + totalCount;
                Uri newUri = Uri.parse(path);

                while (cursor.moveToNext()) {
                    try {
                        // A row is skipped when any of its string columns equals one of the filter
                        // values, whichever column holds it.
                        boolean isRecover = checkShouldRecover(cursor, permittedTableNameList);
                        if (isRecover) {
                            ContentValues contentValues = LauncherProvider.cursorToContentValues(cursor);
                            res.insert(newUri, contentValues);
                        }
                    } catch (Exception e) {
                        Logger.warn("DataBaseHelper " + "...", e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ", " transferData has exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true for an empty list without reading the cursor. Only string columns are compared,
     * by exact equality through contains, so integer or blob columns never block a row.
     */
    public final boolean checkShouldRecover(Cursor cursor, ArrayList<String> filterTableNameList) {
        if (filterTableNameList.size() == 0) {
            return true;
        }
        String value;
        int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            //Cursor.getType的返回值已定义为常量，分别是FIELD_TYPE_NULL = 0，
            //FIELD_TYPE_INTEGER = 1，FIELD_TYPE_FLOAT = 2，FIELD_TYPE_STRING = 3，
            //FIELD_TYPE_BLOB = 4，所以getType(i) = 3 等价于cursor.FIELD_TYPE_STRING
            if (cursor.getType(i) == 3) {
                value = cursor.getString(i);
                if (filterTableNameList.contains(value)) {
                    Logger.info("DataBaseHelper " + " value = "
                            + value + " should not be Recover!");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * add Download Column
     *
     * @param db SQLiteDatabase
     * @return boolean
     */
    public final boolean addDownloadColumn(SQLiteDatabase db) {
        boolean addColumnResult;
        db.beginTransaction();
        try {
            // ALTER failures are caught per table inside the helper and do not reach the catch
            // here.
            addDownloadColumnToAllFavoritesTable(db);
            db.setTransactionSuccessful();
            addColumnResult = true;
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper " + "addDownloadColumn Query failed.");
            addColumnResult = false;
        } finally {
            db.endTransaction();
        }
        return addColumnResult;
    }

    public final void addDownloadColumnToAllFavoritesTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(mContext);
        String[] rawTableNames = calculator.getAllFavoriteTableNames();
        // Every favorites table that exists gets the five download columns.
        for (String rawTableName : rawTableNames) {
            if (getTableContent(rawTableName, db) != -1) {
                try {
                    // The columns are added in this order. If one fails, the rest for that table
                    // are skipped and the loop moves to the next table.
                    addColumn(db, rawTableName, "downloadAppId", "TEXT");
                    addColumn(db, rawTableName, "downloadProgress", "FLOAT");
                    addColumn(db, rawTableName, "downloadStatus", "INTEGER");
                    addColumn(db, rawTableName, "downloadIcon", "BLOB");
                    addColumn(db, rawTableName, "downloadLastModified",
                            "BIGINT");
                } catch (SQLException e) {
                    Logger.info("DataBaseHelper "
                            + "ALTER TABLE " + rawTableName + " cause exception");
                }
            }
        }
    }

    /**
     * add Workspace Column
     *
     * @param db SQLiteDatabase
     * @return boolean
     */
    public final boolean addWorkspaceColumn(SQLiteDatabase db) {
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        boolean addColumnResult;
        try {
            String tableName = "workspace_screens";
            if (getTableContent(tableName, db) != -1) {
                // SQLite accepts a NOT NULL column in ALTER TABLE only with a non-null default.
                // The default 1 also fills every existing row.
                addColumn(db, tableName, "launcherType", "INTEGER NOT NULL DEFAULT 1");
            }
            db.setTransactionSuccessful();
            addColumnResult = true;
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper " + "addDownloadColumn Query failed.");
            addColumnResult = false;
        } finally {
            db.endTransaction();
        }
        return addColumnResult;
    }

    public final void updateComponentOfBadgeTable(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // LIKE with wildcards on both sides matches rows whose package or class contains the
            // EncryptUtil string anywhere.
            cursor = db.query("badge",
                    new String[]{
                            "_id",
                            "package",
                            "class"},
                    "package like ? or class like ?",
                    new String[]{
                            "%" + EncryptUtil.getDesString() + "%",
                            "%" + EncryptUtil.getDesString() + "%"},
                    null, null, null);
            if (cursor == null) {
                return;
            }
            Logger.info("DataBaseHelper ", "updateComponentOfBadgeTable");
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                int packageIndex = cursor.getColumnIndex("package");
                int classIndex = cursor.getColumnIndex("class");
                if (idIndex < 0 || packageIndex < 0 || classIndex < 0) {
                    Logger.warn("DataBaseHelper ",
                            "get cursor, index < 0,return");
                    continue;
                }
                int id = cursor.getInt(idIndex);
                String packageStr = cursor.getString(packageIndex);
                String classStr = cursor.getString(classIndex);
                // ComponentName rejects null parts, so such rows are skipped before it is built.
                if (packageStr == null || classStr == null) {
                    Logger.warn("DataBaseHelper ",
                            "packageStr or classStr is null");
                    continue;
                }
                ComponentName componentName = new ComponentName(packageStr, classStr);
                ComponentName newComponentName = PackageChangedUtil.getInstance(mContext)
                        .getNewComponentName(componentName);
                // A null result means there is no mapping for this component, and the row is left
                // as it is.
                if (newComponentName != null) {
                    ContentValues values = new ContentValues(1);
                    String newPackageName = newComponentName.getPackageName();
                    values.put("package", newPackageName);
                    values.put("class", newComponentName.getClassName());
                    // Package and class are written together by _id, so the row keeps a matching
                    // pair.
                    int result = db.update("badge", values,
                            "_id = ?",
                            new String[]{String.valueOf(id)});
                    Logger.ii("DataBaseHelper ",
                            "updateIntentOfFavoriteTableImpl: id = " + id + " result = " + result);
                }
            }
        } catch (IllegalStateException e) {
            Logger.warn("DataBaseHelper ",
                    "updateComponentOfBadgeTable: IllegalStateException :" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * updateIntentOfFavoriteTable
     *
     * @param db SQLiteDatabase
     * @param choice int
     */
    public void updateIntentOfFavoriteTable(SQLiteDatabase db, int choice) {
        // Runs the given scene on the desktop, drawer and hotseat tables.
        updateIntentOfFavoriteTable(db, choice, true, true, true);
    }

    /**
     * update Package Of ServiceCard Table
     *
     * @param cardCodeId String
     * @param appWidgetHost LauncherAppWidgetHost
     * @param appWidgetManager AppWidgetManager
     */
    public int updatePackageOfServiceCardTable(String cardCodeId, LauncherAppWidgetHost
            appWidgetHost, AppWidgetManager appWidgetManager, long id, int appWidgetId) {
        // split takes a regular expression, so CARD_SPLIT_CHAR must be escaped if it is a regex
        // metacharacter. The first two parts are the service id and the card id. With fewer than
        // two parts, the given appWidgetId comes back unchanged.
        String[] cardIds = cardCodeId.split(CARD_SPLIT_CHAR);
        if (cardIds.length > 1) {
            String serviceId = cardIds[0];
            String cardId = cardIds[1];
            Cursor cursor = null;
            int newAppWidgetId = appWidgetId;
            SQLiteDatabase db = getWritableDatabase();
            // Without a host or a manager, nothing is rebound and the caller's id is returned.
            if (appWidgetHost == null || appWidgetManager == null) {
                return newAppWidgetId;
            }
            int tableExist = getTableContent("ability_card",
                    db, "cardId");
            if (tableExist == -1) {
                Logger.info("DataBaseHelper ", "service card table not exist");
                return newAppWidgetId;
            }
            try {
                String[] projections = new String[]{
                        "widgetPackage",
                        "widgetClass"};
                String selection = "serviceId = ? and cardId = ?";
                String[] selectionArgs = new String[]{serviceId, cardId};
                cursor = db.query("ability_card",
                        projections, selection, selectionArgs, null, null, null);
                if (cursor != null) {
                    // Each matching ability_card row repeats the delete-and-allocate step,
                    // starting from the id left by the previous row.
                    while (cursor.moveToNext()) {
                        int abilityPkgIndex = cursor.getColumnIndex(
                                "widgetPackage");
                        int abilityClsIndex = cursor.getColumnIndex(
                                "widgetClass");
                        if (abilityPkgIndex < 0 || abilityClsIndex < 0) {
                            Logger.warn("DataBaseHelper ",
                                    "get cursor, index < 0,return");
                            continue;
                        }
                        String abilityPkg = cursor.getString(abilityPkgIndex);
                        String abilityCls = cursor.getString(abilityClsIndex);
                        PackageChangedUtil util = PackageChangedUtil
                                .getInstance(LauncherProvider.getProviderContext());
                        ComponentName componentName = new ComponentName(abilityPkg,
                                abilityCls);
                        // Scene 3 asks the util for the replacement component of a service card.
                        Optional<ComponentName> newComp = util.getReplacementComponentName(
                                componentName, 3);

                        if (newComp.isPresent()) {
                            ComponentName oldCompName = newComp.get();
                            // The current id is deleted before a new one is allocated. From here
                            // on, the returned id is the new allocation, even if binding fails.
                            appWidgetHost.deleteAppWidgetId(newAppWidgetId);
                            newAppWidgetId = appWidgetHost.allocateAppWidgetId();
                            boolean bindResult = appWidgetManager.bindAppWidgetIdIfAllowed(
                                    newAppWidgetId, oldCompName);
                            Logger.info("DataBaseHelper ", "updatePackageOfServiceCardTable"
                                    + " bindResult:" + bindResult);
                            // Only a successful bind rewrites the favorites row found by id and
                            // the ability_card row for this service and card.
                            if (bindResult) {
                                ContentValues cardValues = new ContentValues();
                                cardValues.put("appWidgetId", newAppWidgetId);
                                CellNumCalculator calculator = CellNumCalculator.getInstance(
                                        LauncherProvider.getProviderContext());
                                int cardResult = db.update(calculator.getFavoriteTableName(),
                                        cardValues,
                                        "_id = ?",
                                        new String[]{String.valueOf(id)});
                                ContentValues abilityValues = new ContentValues();
                                abilityValues.put("widgetPackage",
                                        oldCompName
                                                .getPackageName());
                                abilityValues.put("widgetClass",
                                        oldCompName
                                                .getClassName());
                                String abCardSel = "cardId = ? and serviceId = ?";
                                int result = db.update("ability_card",
                                        abilityValues,
                                        abCardSel, new String[]{cardId, serviceId});
                                Logger.ii("DataBaseHelper ", "updatePackageOfServiceCardTable: id = "
                                        + id + " appWidgetId = " + newAppWidgetId
                                        + " cardResult = " + cardResult
                                        + " result = " + result);
                            }
                        }
                    }
                } else {
                    Logger.info("DataBaseHelper ", "cursor == null");
                }
            } catch (IllegalStateException e) {
                Logger.warn("DataBaseHelper ",
                        "updatePackageOfServiceCardTable: IllegalStateException :" + e.getMessage());
            } catch (SQLiteException e) {
                Logger.warn("DataBaseHelper ",
                        "updatePackageOfServiceCardTable: SQLiteException :" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return newAppWidgetId;
        }
        return appWidgetId;
    }

    /**
     * update Intent Of Favorite Table
     *
     * @param db SQLiteDatabase
     * @param choice int
     * @param isDeskTable boolean
     * @param isDrawerTable boolean
     * @param isHotseat boolean
     */
    public void updateIntentOfFavoriteTable(SQLiteDatabase db, int choice, boolean
            isDeskTable, boolean isDrawerTable, boolean isHotseat) {
        Logger.info("DataBaseHelper ", "updateIntentOfFavoriteTable");
        if (isDeskTable) {
            // Types 1, 4 and 5 select the desktop, drawer and hotseat tables.
            String tableName = getFavoriteTableName(1);
            updateIntentOfFavoriteTableImpl(db, tableName, choice);
        }
        if (isDrawerTable) {
            String tableName = getFavoriteTableName(4);
            updateIntentOfFavoriteTableImpl(db, tableName, choice);
        }
        if (isHotseat) {
            String tableName = getFavoriteTableName(5);
            updateIntentOfFavoriteTableImpl(db, tableName, choice);
        }
    }

    public final void updateIntentOfFavoriteTableImpl(SQLiteDatabase db, String tableName, int choice) {
        if (!isTableExist(tableName, db)) {
            return;
        }
        String selection = getSelection(choice);
        Cursor cursor = null;
        // Choices with no selection, that is anything outside 0 to 2, leave the table untouched.
        if (TextUtils.isEmpty(selection)) {
            return;
        }
        String[] selectionArgs = getQuerySelectionArgs(choice);
        // With no arguments the LIKE has nothing to bind, so the table is left alone.
        if (selectionArgs == null || selectionArgs.length == 0) {
            return;
        }
        try {
            cursor = db.query(tableName,
                    new String[]{
                            "_id",
                            "intent"},
                    selection, selectionArgs, null, null, null);
            if (cursor == null) {
                return;
            }
            Logger.info("DataBaseHelper ",
                    "updateIntentOfFavoriteTableImpl: tableName = " + tableName);
            PackageChangedUtil util = PackageChangedUtil.getInstance(mContext);
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                int intentIndex = cursor.getColumnIndex("intent");
                if (idIndex < 0 || intentIndex < 0) {
                    Logger.warn("DataBaseHelper ",
                            "get cursor, index < 0,return");
                    continue;
                }
                int id = cursor.getInt(idIndex);
                String intentDescription = cursor.getString(intentIndex);
                // A malformed intent throws URISyntaxException, which is caught outside the loop,
                // so it ends the scan of the remaining rows in this table.
                Intent intent = Intent.parseUri(intentDescription, 0);
                if (intent == null) {
                    continue;
                }
                ComponentName oldComponentName = intent.getComponent();
                Optional<ComponentName> newComponentName = util.getReplacementComponentName(
                        oldComponentName, choice);
                if (newComponentName.isPresent()) {
                    // The package is replaced only when the component was. A package with no
                    // mapping is kept.
                    intent.setComponent(newComponentName.get());
                    Optional<String> newPackageName = util.getReplacementPackageName(
                            intent.getPackage(), choice);
                    newPackageName.ifPresent(str -> intent.setPackage(str));
                    ContentValues values = new ContentValues(1);
                    // The intent is stored back in the same toUri(0) form that parseUri read.
                    values.put("intent", intent.toUri(0));
                    int result = db.update(tableName, values,
                            "_id = ?",
                            new String[]{String.valueOf(id)});
                    Logger.ii("DataBaseHelper ",
                            "updateIntentOfFavoriteTableImpl: id = " + id + " result = " + result);
                }
            }
        } catch (IllegalStateException e) {
            Logger.warn("DataBaseHelper ",
                    "updateIntentOfFavoriteTableImpl: IllegalStateException :" + e.getMessage());
        } catch (URISyntaxException e) {
            Logger.warn("DataBaseHelper ",
                    "updateIntentOfFavoriteTableImpl: URISyntaxException :" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Scenes 0, 1 and 2 share one LIKE selection. Any other value gives an empty string, which the
     * caller treats as nothing to do.
     */
    public final String getSelection(int choice) {
        String selection = "";
        switch (choice) {
            case 0:
            case 1:
            case 2:
                selection = "intent like ?";
                break;
            default:
                Logger.warn("DataBaseHelper ",
                        "getSelection, updateScene = " + choice);
                break;
        }
        return selection;
    }

    /**
     * This map is static, so all helper instances share the cached file lists, keyed by policy
     * type.
     */
    public static final SparseArray<List<File>> CFG_FILE_LIST_MAP =
            new SparseArray<List<File>>();

    public String CARD_SPLIT_CHAR;

    public final Context mContext;

}
