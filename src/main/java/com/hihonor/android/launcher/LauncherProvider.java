package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cota.RegionalPhoneManager;
import com.hihonor.android.launcher.dynamiccells.DataTransfer;
import com.hihonor.android.launcher.monitor.TimeMonitor;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.launcher.utils.ProviderCallUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The launcher's database, content://com.hihonor.android.launcher.settings/TABLE[/ID]. Every
 * table of launcher.db (favorites of each grid, drawer_ and simple_ favorites, settings,
 * workspace_screens, badge, ...) is reached by its name as the first path segment. A change
 * notifies observers of the uri unless the uri says notify=false. call() hands the named method on
 * to ProviderCallUtils or, for cards, to the card provider interface.
 */
public class LauncherProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.android.launcher.settings";

    /**
     * Observers of this uri rebind their widgets after the widget host was reset.
     */
    public static final Uri CONTENT_APPWIDGET_RESET_URI = Uri.parse("content://" + AUTHORITY + "/appWidgetReset");

    public static final boolean IS_REGIONPHONE_FEATURE_ENABLED = RegionalPhoneManager.IS_SUPPORT_REGION_PHONE;

    private static final String TAG = "LauncherProvider ";

    private static final String PREFS_NAME = "com.hihonor.android.launcher.prefs";

    private static final String KEY_LOAD_SCREEN_FROM_FAVORITES = "LOAD_SCREEN_FROM_FAVORIATE_TABLE";

    private static final String COLD_START_TAG = "LauncherProvider.onCreate to bind main screen";

    private static final int ITEM_TYPE_CONTINUITY_APP = 10000;

    private static final int ITEM_TYPE_CLOUD_APP = 10001;

    private static Context sContext;

    private DatabaseHelper mOpenHelper;

    private volatile boolean mIsLauncherColdStart;

    @Override
    public boolean onCreate() {
        TimeMonitor.start(COLD_START_TAG);
        mIsLauncherColdStart = true;
        Context context = getContext();
        setProviderContext(context);
        // Providers are created before Application.onCreate, so the application is taken from
        // the context and made the active instance here already.
        if (!(context.getApplicationContext() instanceof LauncherApplication)) {
            Logger.err(TAG + "onCreate: not in the launcher application");
            return false;
        }
        LauncherApplication app = (LauncherApplication) context.getApplicationContext();
        if (LauncherApplication.getActiveInstance() == null) {
            LauncherApplication.setLauncherApplication(app);
        }
        app.setLauncherProvider(this);
        Settings settings = app.getSettings();
        if (settings == null) {
            settings = new Settings(context);
            settings.load(false);
            app.setSettings(settings);
        }
        mOpenHelper = new DatabaseHelper(context, settings);
        return true;
    }

    private static void setProviderContext(Context context) {
        sContext = context;
    }

    /**
     * The context of the provider, for code that runs before the application is ready.
     */
    public static Context getProviderContext() {
        return sContext;
    }

    public DatabaseHelper getDatabaseHelper() {
        return mOpenHelper;
    }

    @Override
    public String getType(Uri uri) {
        SqlArguments args = new SqlArguments(uri, null, null);
        if (TextUtils.isEmpty(args.where)) {
            return "vnd.android.cursor.dir/" + args.table;
        }
        return "vnd.android.cursor.item/" + args.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(args.table);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor result = qb.query(db, projection, args.where, args.args, null, null, sortOrder);
        if (result != null) {
            result.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        boolean isChangeCells = DataTransfer.needCheckChangeCellsUri(uri);
        if (isChangeCells || LauncherDataRecover.checkRecoverURI(uri)) {
            // Rows of a restore or grid change are collected and placed by the recover code.
            LauncherDataRecover.getInitParamData(uri, isChangeCells);
            LauncherDataRecover.recoverData(initialValues, isChangeCells);
            return uri;
        }
        SqlArguments args = new SqlArguments(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // A row of the current favorites table written without an id takes one from the
        // launcher's counter, so the model never hands the same id out again.
        int launcherType = Settings.getLauncherType();
        if (initialValues != null && !initialValues.containsKey("_id")
                && args.table.equals(mOpenHelper.getFavoriteTableName(launcherType))) {
            initialValues.put("_id", generateNewId(launcherType));
        }
        long rowId = db.insert(args.table, null, initialValues);
        if (rowId < 0) {
            Logger.warn(TAG + "insert failed in " + args.table);
            return null;
        }
        Uri result = ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rowId);
        sendNotify(uri);
        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SqlArguments args = new SqlArguments(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int inserted = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(args.table, null, value) < 0) {
                    Logger.warn(TAG + "bulkInsert failed in " + args.table);
                    return 0;
                }
                inserted++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        sendNotify(uri);
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = db.delete(args.table, args.where, args.args);
        if (count > 0) {
            sendNotify(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = db.update(args.table, values, args.where, args.args);
        if (count > 0) {
            sendNotify(uri);
        }
        return count;
    }

    /**
     * Tells the observers of the uri, unless its notify parameter is something other than true.
     */
    private void sendNotify(Uri uri) {
        String notify = uri.getQueryParameter("notify");
        if (notify == null || "true".equals(notify)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (method == null) {
            return null;
        }
        Context context = getContext();
        switch (method) {
            case "change_badge":
            case "change_launcher_badge":
            case "setAppBadgeCount":
                return ProviderCallUtils.callBadge(method, extras, this, mOpenHelper);
            case "getbadgeNumber":
                return extras == null ? null : ProviderCallUtils.getbadgeNumber(extras);
            case "checkCallBadge":
                return ProviderCallUtils.checkCallBadge();
            case "checkCallBadgeByPackageName":
                return extras == null ? null : ProviderCallUtils.checkCallBadgeByPackageName(extras);
            case "getBadgeState":
                return ProviderCallUtils.callGetBadgeState();
            case "setBadgeState":
                ProviderCallUtils.callSetBadgeState(extras);
                return null;
            case "getAllUnreadStates":
                return ProviderCallUtils.callGetAllUnreadStates();
            case "setAllUnreadStates":
                ProviderCallUtils.callSetAllUnreadStates(extras);
                return null;
            case "setNotificationState":
                ProviderCallUtils.callSetNotificationState(extras);
                return null;
            case "getWidget":
                return ProviderCallUtils.getWidget(this, mOpenHelper);
            case "getWidgetCardCptAndShortcut":
                return ProviderCallUtils.getWidgetCardCptAndShortcut(this, mOpenHelper);
            case "backupQuery":
                return ProviderCallUtils.backupQuery();
            case "backupRecoverStart":
                return ProviderCallUtils.backupRecoverStart(extras, mOpenHelper);
            case "backupRecoverComplement":
                return ProviderCallUtils.backupRecoverComplement(this, mOpenHelper,
                        LauncherApplication.getActiveInstance().getSettings());
            case "checkSupportCloudbackup":
                return ProviderCallUtils.callCheckSupportCloudbackup();
            case "setCloudRestoreState":
                ProviderCallUtils.callSetCloudRestoreState(context, extras);
                return null;
            case "downloadAppOrder":
                return ProviderCallUtils.callDownloadAppOrder(context);
            case "getRecentAppsMaxDisplayItem":
                return ProviderCallUtils.getRecentAppsMaxDisplayItem(extras, context);
            case "getRecentApps":
                return ProviderCallUtils.getRecentApps(extras, context, new Bundle());
            case "locateAppWithAnimation":
                return ProviderCallUtils.locateAppWithAnimation(extras);
            case "locateWidgetWithAnimation":
                return ProviderCallUtils.locateWidgetWithAnimation(extras);
            case "getHiddenIcons":
                return ProviderCallUtils.getHiddenIcons();
            case "getHiBoardState":
                return ProviderCallUtils.getHiBoardState(new Bundle(), context);
            case "getQuickSwitchEnabled":
                return ProviderCallUtils.getQuickSwitchEnabled();
            case "updateWidgetContent":
                return ProviderCallUtils.updateWidgetContent(extras);
            case "updateServiceAgreementState":
                return ProviderCallUtils.updateServiceAgreementState(extras);
            case "featureCheck":
                return extras == null ? null : ProviderCallUtils.featureCheck(method, extras);
            case "getSelfPinnedShortcut":
                return ProviderCallUtils.getSelfPinnedShortcut(extras, context);
            case "removeSelfPinnedShortcut":
                return ProviderCallUtils.removeSelfPinnedShortcut(extras, context);
            default:
                return CardstyleHolders.getProviderInf().call(method, extras);
        }
    }

    /**
     * A fresh id for a row of the favorites table of the given launcher type.
     */
    public long generateNewId(int launcherType) {
        return mOpenHelper.generateNewId(launcherType);
    }

    public long getNewId() {
        return mOpenHelper.getNewId();
    }

    public long getDrawerNewId() {
        return mOpenHelper.getDrawerNewId();
    }

    public long getNewSimpleNewId() {
        return mOpenHelper.getNewSimpleNewId();
    }

    public long generateNewScreenId() {
        return mOpenHelper.generateNewScreenId();
    }

    public void updateMaxScreenId(long maxScreenId) {
        mOpenHelper.updateMaxScreenId(maxScreenId);
    }

    public void updateDb() {
        mOpenHelper.updateDb();
    }

    /**
     * Whether the screens of this launcher type must be read from its favorites table, because a
     * new layout was written without a screens table. The mark is used once: the caller writes
     * the screen order afterwards.
     */
    public boolean isLoadScreenFromFavoriateTable(int launcherType) {
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = KEY_LOAD_SCREEN_FROM_FAVORITES + launcherType;
        boolean isLoad = prefs.getBoolean(key, false);
        if (isLoad) {
            prefs.edit().remove(key).apply();
        }
        return isLoad;
    }

    /**
     * Reads the same mark as isLoadScreenFromFavoriateTable without using it up.
     */
    public boolean getLoadScreenFromFavoriateTable(int launcherType) {
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_LOAD_SCREEN_FROM_FAVORITES + launcherType, false);
    }

    public boolean isLauncherColdStart() {
        return mIsLauncherColdStart;
    }

    public void setLauncherColdStart(boolean isLauncherColdStart) {
        mIsLauncherColdStart = isLauncherColdStart;
    }

    public boolean isTableExist(String tableName) {
        return mOpenHelper.isTableExist(tableName);
    }

    public void clearTable(String tableName, boolean recreate) {
        mOpenHelper.clearTable(tableName, recreate);
    }

    public void renameTable(String oldName, String newName) {
        mOpenHelper.renameTable(oldName, newName);
    }

    public void copyTableAndRename(String sourceName, String targetName) {
        mOpenHelper.copyTableAndRename(sourceName, targetName);
    }

    public void copyCloudCutCurrentTable(String copyTable, String pasteTable) {
        mOpenHelper.copyCloudCutCurrentTable(copyTable, pasteTable);
    }

    public boolean comparedTableData(String tableName, String tableNameOri, boolean isWorkspaceScreens) {
        return mOpenHelper.comparedTableData(tableName, tableNameOri, isWorkspaceScreens);
    }

    public void transferData(String fromTableName, String toTableName) {
        mOpenHelper.transferData(fromTableName, toTableName);
    }

    /**
     * Converts the rows of a favorites table into the table of another grid, as transferData does:
     * the recover code places them in the new grid. The target is cleared by the caller first.
     */
    public void transferDataForTwoCollum(String fromTableName, String toTableName) {
        if (TextUtils.isEmpty(fromTableName) || TextUtils.isEmpty(toTableName)
                || !isTableExist(fromTableName) || !isTableExist(toTableName)) {
            Logger.warn(TAG + "transferDataForTwoCollum missing table " + fromTableName + " -> " + toTableName);
            return;
        }
        mOpenHelper.transferData(fromTableName, toTableName);
    }

    /**
     * The configuration of the cloud and continuity (live) folders changed: the app placeholders
     * they held are dropped from the current favorites table, so the folders are filled again
     * under the new configuration.
     */
    public void updateDbForLiveFolder() {
        String table = LauncherSettings.Favorites.getFavoriteTableName();
        int count = mOpenHelper.getWritableDatabase().delete(table, "itemType = ? OR itemType = ?",
                new String[]{String.valueOf(ITEM_TYPE_CONTINUITY_APP), String.valueOf(ITEM_TYPE_CLOUD_APP)});
        Logger.info(TAG + "updateDbForLiveFolder removed " + count + " rows from " + table);
    }

    public String getFavoriteTableName(int launcherType, int cellX, int cellY) {
        return mOpenHelper.getFavoriteTableName(launcherType, cellX, cellY);
    }

    public String getFavoriteTableName(int launcherType, String layout) {
        return mOpenHelper.getFavoriteTableName(launcherType, layout);
    }

    /**
     * Whether widgets of replaced providers must be moved to their new provider.
     */
    public static boolean isNeedReplaceWidgets() {
        Context context = getProviderContext();
        if (context == null) {
            return false;
        }
        Map<String, String> table = PackageChangedUtil.getInstance(context).mReplaceWidgetsMappingTable;
        return table != null && !table.isEmpty();
    }

    /**
     * The value of the attribute of a layout XML element, in whatever namespace it was written.
     */
    public static String getAttributeValue(AttributeSet attrs, String attribute) {
        if (attrs == null || attribute == null) {
            return null;
        }
        String value = attrs.getAttributeValue(null, attribute);
        if (value != null) {
            return value;
        }
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attribute.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * The current row of the cursor as values, column by column.
     */
    public static ContentValues cursorToContentValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        android.database.DatabaseUtils.cursorRowToContentValues(cursor, values);
        return values;
    }

    /**
     * Queries the rows a package-based selection names; null when the query fails.
     */
    public static Cursor queryBaseOnPackageName(Context context, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        try {
            return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLException | IllegalArgumentException e) {
            Logger.warn(TAG + "queryBaseOnPackageName failed for " + uri, e);
            return null;
        }
    }

    /**
     * _id and intent of the rows of the table whose intent names the package.
     */
    public static List<ContentValues> queryIntentsBaseOnPackageName(SQLiteDatabase db, String table,
            String packageName) {
        List<ContentValues> result = new ArrayList<>();
        try (Cursor cursor = db.query(table, new String[]{"_id", "intent"}, "intent LIKE ?",
                new String[]{"%" + packageName + "%"}, null, null, null)) {
            while (cursor.moveToNext()) {
                if (isIntentOfPackage(cursor.getString(1), packageName)) {
                    result.add(cursorToContentValues(cursor));
                }
            }
        } catch (SQLException e) {
            Logger.warn(TAG + "queryIntentsBaseOnPackageName failed in " + table, e);
        }
        return result;
    }

    private static boolean isIntentOfPackage(String intentUri, String packageName) {
        try {
            Intent intent = Intent.parseUri(intentUri, 0);
            ComponentName component = intent.getComponent();
            return packageName.equals(intent.getPackage())
                    || (component != null && packageName.equals(component.getPackageName()));
        } catch (URISyntaxException e) {
            // kept: the caller gives a row it cannot parse a plain launcher intent
            return true;
        }
    }

    /**
     * Deletes the row and, for a folder, the rows inside it from the favorites table of the
     * launcher type.
     */
    public static void deleteId(SQLiteDatabase db, long id, int launcherType) {
        String table = LauncherSettings.Favorites.getFavoriteTableName(launcherType);
        String idArg = String.valueOf(id);
        int count = db.delete(table, "_id=? OR container=?", new String[]{idArg, idArg});
        Logger.info(TAG + "deleteId " + id + " from " + table + ", rows " + count);
    }

    /**
     * Removes the launcher database and the launcher preferences, so the next start lays out the
     * default home screen again.
     */
    public static void clearLauncherData(Context context) {
        context.deleteDatabase("launcher.db");
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * "column IN (?,?,...)", one parameter for each of the values, which the caller passes as the
     * selection arguments.
     */
    public static String buildOrWhereString(String column, int[] values) {
        StringBuilder selectWhere = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            selectWhere.append(i > 0 ? ",?" : "?");
        }
        return selectWhere.append(")").toString();
    }

    /**
     * The folder for temporary copies of layout files.
     */
    public static File getTempFileDir() {
        Context context = getProviderContext();
        if (context == null) {
            context = LauncherApplication.getActiveInstance();
        }
        return context.getCacheDir();
    }

    /**
     * Table, selection and arguments named by a uri: content://AUTHORITY/TABLE selects with the
     * given where, content://AUTHORITY/TABLE/ID selects the row with that _id.
     */
    public static class SqlArguments {
        public final String table;

        public final String where;

        public final String[] args;

        public SqlArguments(Uri url, String where, String[] args) {
            List<String> segments = url.getPathSegments();
            if (segments.size() == 1) {
                this.table = segments.get(0);
                this.where = where;
                this.args = args;
            } else if (segments.size() != 2) {
                throw new IllegalArgumentException("Invalid URI: " + url);
            } else if (!TextUtils.isEmpty(where)) {
                throw new UnsupportedOperationException("WHERE clause not supported: " + url);
            } else {
                this.table = segments.get(0);
                this.where = "_id=?";
                this.args = new String[]{String.valueOf(ContentUris.parseId(url))};
            }
        }

        public SqlArguments(Uri url) {
            List<String> segments = url.getPathSegments();
            if (segments.size() == 1) {
                table = segments.get(0);
                where = null;
                args = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + url);
            }
        }
    }
}
