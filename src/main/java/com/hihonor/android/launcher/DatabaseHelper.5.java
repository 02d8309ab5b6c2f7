package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.hihonor.android.launcher.hifolder.HiFolderTools;
import com.hihonor.android.launcher.utils.HnWeatherClockUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.hifolder.HistoryCloudAppInfo;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DatabaseHelper extends SQLiteOpenHelper {

    public final Context mContext;

    /**
     * Points the first favorites row whose intent names the weather home activity at the
     * totemweatherapp WeatherHome component. A table that does not exist is left alone.
     */
    public final void updateHwWeatherClockComponentImpl(SQLiteDatabase db, String table) {
        if (!isTableExist(table, db)) {
            return;
        }
        Cursor c = null;
        String selectCondition = "intent like ?";
        String matchStr = "%" + HnWeatherClockUtil.HW_WEATHER_PACKAGE_NAME
            + "/com.hihonor.android.totemweather.WeatherHome%";
        try {
            c = db.query(table, new String[]{
                "_id", "intent"
            }, selectCondition, new String[]{
                matchStr
            }, null, null, null);
            // Only the first matching row is rewritten. Other rows that match stay as they are.
            if (c == null || !c.moveToNext()) {
                return;
            }
            int idIndex = c.getColumnIndex("_id");
            if (idIndex < 0) {
                Logger.warn("DataBaseHelper ", "get cursor,_id index < 0,return");
                return;
            }
            int id = c.getInt(idIndex);
            int intentIndex = c.getColumnIndex("intent");
            if (intentIndex < 0) {
                Logger.warn("DataBaseHelper ", "get cursor,intent index < 0,return");
                return;
            }
            String intentStr = c.getString(intentIndex);
            ComponentName componentName = new ComponentName("com.hihonor.android.totemweatherapp",
                "com.hihonor.android.totemweatherapp.WeatherHome");
            Intent intent = null;
            try {
                // When the stored intent cannot be parsed, a plain launcher intent is built in its
                // place, so the row is still moved to the new component.
                intent = Intent.getIntentOld(intentStr);
            } catch (URISyntaxException e) {
                Logger.warn("DataBaseHelper ", "URISyntaxException :" + e.getMessage());
                intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("translatetitle", "1");
            }
            intent.setComponent(componentName);
            ContentValues values = new ContentValues(1);
            values.put("intent", intent.toUri(0));
            String where = "_id = ?";
            db.update(table, values, where, new String[]{
                String.valueOf(id)
            });
        } catch (IllegalStateException e) {
            Logger.warn("DataBaseHelper ", "IllegalStateException :" + e.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    public final void updateHwWeatherClockComponentv2(SQLiteDatabase db) {
        // Each table is checked for existence in the Impl method, so a launcher mode without its
        // table is a no-op. The simple UI table is named directly rather than through
        // getFavoriteTableName.
        final String unihomeTable = getFavoriteTableName(1);
        Logger.info("DataBaseHelper ", "updateHwWeatherClockComponentv2,update unihome table = " + unihomeTable);
        updateHwWeatherClockComponentImplv2(db, unihomeTable);

        final String drawerTable = getFavoriteTableName(4);
        Logger.info("DataBaseHelper ", "updateHwWeatherClockComponentv2,update drawer table = " + drawerTable);
        updateHwWeatherClockComponentImplv2(db, drawerTable);

        final String simpleTable =
            "favorites_simpleui";
        Logger.info("DataBaseHelper ", "updateHwWeatherClockComponentv2,update simple table = " + simpleTable);
        updateHwWeatherClockComponentImplv2(db, simpleTable);

        final String newSimpleTable = getFavoriteTableName(5);
        Logger.info("DataBaseHelper ", "updateHwWeatherClockComponentv2,update newsimple table = " + newSimpleTable);
        updateHwWeatherClockComponentImplv2(db, newSimpleTable);
    }

    /**
     * Rewrites every row whose intent contains "totemweather", mapping its component through
     * HnWeatherClockUtil.
     */
    public final void updateHwWeatherClockComponentImplv2(SQLiteDatabase db, String table) {
        if (!isTableExist(table, db)) {
            return;
        }
        Cursor c = null;
        String selectCondition = "intent like ?";
        String matchStr = "%totemweather%";
        try {
            c = db.query(table, new String[]{
                "_id", "intent"
            }, selectCondition, new String[]{
                matchStr
            }, null, null, null);
            // A missing column returns out of the whole method rather than skipping one row. The
            // cursor is still closed in finally.
            while (c != null && c.moveToNext()) {
                int idIndex = c.getColumnIndex("_id");
                if (idIndex < 0) {
                    Logger.warn("DataBaseHelper ", "get cursor,_id index < 0,return");
                    return;
                }
                int id = c.getInt(idIndex);
                int intentIndex = c.getColumnIndex("intent");
                if (intentIndex < 0) {
                    Logger.warn("DataBaseHelper ", "get cursor,intent index < 0,return");
                    return;
                }
                String intentStr = c.getString(intentIndex);
                Logger.info("DataBaseHelper ", "updateHwWeatherClockComponentImplv2, intentStr = " + intentStr);
                Intent intent = null;
                boolean checkFlag = false;
                try {
                    // An intent that cannot be parsed is logged and its row is left unchanged.
                    intent = Intent.parseUri(intentStr, 0);
                } catch (URISyntaxException e) {
                    Logger.warn("DataBaseHelper ", "URISyntaxException :" + e.getMessage());
                    checkFlag = true;
                } catch (Exception e) {
                    checkFlag = true;
                    Logger.warn("DataBaseHelper ", " updateHwWeatherClockComponentImplv2 throw Exception");
                }

                if (!checkFlag) {
                    if (intent != null) {
                        ComponentName component = intent.getComponent();
                        Logger.info("DataBaseHelper ", "component = " + component);
                        String componentPackageName = component.getPackageName();
                        Logger.info("DataBaseHelper ", "packageName = " + componentPackageName);
                        // With an empty package the component is kept, but the row is still
                        // written back in the toUri(0) form.
                        if (!TextUtils.isEmpty(componentPackageName)) {
                            // The app package gets the app mapping. Any other package matching
                            // "totemweather" gets the widget mapping.
                            if (componentPackageName.equalsIgnoreCase("com.hihonor.android.totemweatherapp")) {
                                component = HnWeatherClockUtil.updateHwWeatherClockApp(component);
                            } else {
                                component = HnWeatherClockUtil.updateHwWeatherClockWidget(component);
                            }
                        }
                        intent.setComponent(component);
                        ContentValues values = new ContentValues(1);
                        values.put("intent", intent.toUri(0));
                        String where = "_id = ?";
                        db.update(table, values, where, new String[]{
                            String.valueOf(id)
                        });
                    }
                }
            }
        } catch (IllegalStateException e) {
            Logger.warn("DataBaseHelper ", "IllegalStateException :" + e.getMessage());
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ", " updateHwWeatherClockComponentImplv2  throw exception");
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Replace the value of the component in the intent attribute.
     */
    public void updateNoGmsPhoneCloneMapping(SQLiteDatabase db) {
        Logger.info("DataBaseHelper updateNoPhoneCloneMapping");
        // Each entry maps a flattened source component to a flattened target component. Rows move
        // only when the target is installed and the source is not.
        Map<String, String> nogmsPhoneCloneMappingMaps = ResourceUtil.parseStringArray(
            LauncherProvider.getProviderContext(), R.array.nogms_phone_clone_mapping);
        if (nogmsPhoneCloneMappingMaps == null || nogmsPhoneCloneMappingMaps.isEmpty()) {
            return;
        }

        Set<Entry<String, String>> nogmsPhoneCloneMappingSet = nogmsPhoneCloneMappingMaps.entrySet();
        for (Entry<String, String> entry : nogmsPhoneCloneMappingSet) {
            String originCp = entry.getKey();
            String hwCp = entry.getValue();
            ComponentName componentName = ComponentName.unflattenFromString(originCp);
            // A pair is skipped when either side cannot be parsed as a component or has an empty
            // package.
            if (componentName == null) {
                continue;
            }
            String originPackageName = componentName.getPackageName();
            if (originPackageName == null || TextUtils.isEmpty(originPackageName)) {
                continue;
            }

            ComponentName hwComponentName = ComponentName.unflattenFromString(hwCp);
            if (hwComponentName == null) {
                continue;
            }
            String hwPackageName = hwComponentName.getPackageName();
            if (hwPackageName == null || TextUtils.isEmpty(hwPackageName)) {
                continue;
            }
            boolean isPackageExist =
                PackageManagerHelper.isApkInstalled(LauncherProvider.getProviderContext(), originPackageName);
            boolean isHwPackageExist =
                PackageManagerHelper.isApkInstalled(LauncherProvider.getProviderContext(), hwPackageName);
            // The first pair whose target is not installed, or whose source is still installed,
            // ends the loop, and later pairs are not tried.
            if (isHwPackageExist && !isPackageExist) {
                updateNoGmsPhoneCloneMappingWithComponent(db, originCp, hwCp, hwComponentName);
            } else {
                Logger.info("DataBaseHelper isHwPackageExist = " + isHwPackageExist + ", cp = " + hwCp);
                Logger.info("DataBaseHelper isPackageExist = " + isPackageExist + ", cp = " + originCp);
                break;
            }
        }
    }

    public final void updateNoGmsPhoneCloneMappingWithComponent(SQLiteDatabase db,
        String originCp, String hwCp, ComponentName hwComponentName) {
        int[] launcherModes = new int[]{
            1,
            4,
            5};
        // Check the favorites table of each launcher mode for every combination of 3 to 7
        int modeCount = launcherModes.length;
        for (int m = 0; m < modeCount; m++) {
            // With 3 modes and 5 values for each index, up to 75 table names are checked. Tables
            // that do not exist are skipped.
            for (int containerId = 3; containerId <= 7; containerId++) {
                for (int screenId = 3; screenId <= 7; screenId++) {
                    String table = getFavoriteTableName(launcherModes[m], containerId, screenId);
                    if (!isTableExist(table, db)) {
                        continue;
                    }
                    Logger.info("DataBaseHelper ",
                        "updateNoGmsPhoneCloneMappingWithComponent,launcherMode = " + launcherModes[m]
                        + ",table = " + table);
                    updateNoGmsPhoneCloneMappingImpl(db, table, originCp, hwCp, hwComponentName);
                }
            }
        }
    }

    public final void updateNoGmsPhoneCloneMappingImpl(SQLiteDatabase db, String table,
        String originPackageName, String hwPackageName, ComponentName hwComponentName) {
        String originQueryStr = "%" + originPackageName + "%";
        Logger.info("DataBaseHelper QueryStr = " + originQueryStr);
        // Rows are visited in ascending _id order, so the lowest matching row is the one that
        // survives the deletes made by queryAndDeleteHwColumn.
        String sortOrder = "_id";
        Cursor cursor = null;
        // The transaction covers one table. An early return or a caught exception skips
        // setTransactionSuccessful, so endTransaction rolls back every update and delete made in
        // this table.
        db.beginTransaction();
        try {
            cursor = db.query(table, new String[]{
                "_id", "intent"
            }, "intent like ?", new String[]{
                originQueryStr
            }, null, null, sortOrder);
            // An empty result leaves the table untouched. The transaction then ends without being
            // marked successful, and nothing has changed.
            if (cursor == null || cursor.getCount() == 0) {
                Logger.warn("cursor can not query " + cursor);
                return;
            }
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                if (idIndex < 0) {
                    Logger.warn("DataBaseHelper ", "get cursor,_id index < 0,return");
                    continue;
                }
                int id = cursor.getInt(idIndex);
                int intentIndex = cursor.getColumnIndex("intent");
                if (intentIndex < 0) {
                    Logger.warn("DataBaseHelper ", "get cursor,intent index < 0,return");
                    continue;
                }
                String intentStr = cursor.getString(intentIndex);
                Logger.info("DataBaseHelper ", "updateNoPhoneCloneMappingImpl, intentStr = " + intentStr);
                Intent intent = null;
                boolean checkFlag = false;
                try {
                    intent = Intent.parseUri(intentStr, 0);
                } catch (URISyntaxException e) {
                    Logger.warn("DataBaseHelper ", "URISyntaxException :" + e.getMessage());
                    checkFlag = true;
                } catch (Exception e) {
                    checkFlag = true;
                    Logger.warn("DataBaseHelper ", " updateNoPhoneCloneMappingImpl has unexpected Exception");
                }

                if (!checkFlag && intent != null) {
                    intent.setComponent(hwComponentName);
                    ContentValues values = new ContentValues(1);
                    values.put("intent", intent.toUri(0));
                    String where = "_id = ?";
                    // Only the component changes. The other parts of the parsed intent are written
                    // back through toUri(0).
                    int num = db.update(table, values, where, new String[]{
                        String.valueOf(id)
                    });
                    Logger.info("DataBaseHelper updateNoPhoneCloneMappingImpl success update column num = " + num);
                    // Remove later rows of the same table that already point to the new component
                    queryAndDeleteHwColumn(db, id, table, hwPackageName);
                }
            }
            db.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            Logger.warn("DataBaseHelper ", "updateNoGmsPhoneCloneMappingImpl. Illegal state");
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ", " queryAndUpdateColumn has unexpected Exception");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /* Deletes the rows after the given id whose intent contains the given component string. */
    public final boolean queryAndDeleteHwColumn(SQLiteDatabase db, int id, String table, String hwPackageName) {
        String hwQueryStr = "%" + hwPackageName + "%";
        Logger.info("DataBaseHelper hwQueryStr = " + hwQueryStr);
        // Only rows with a larger _id are removed, so the row just rewritten and any earlier row
        // keep their entry. For example, after row 10 is rewritten, a row 12 holding the new
        // component is deleted and a row 8 is kept. The LIKE text is whatever string the caller
        // passes, which is the flattened component here.
        String whereClause = "intent like ? and _id > ?";
        int delNum;
        try {
            delNum = db.delete(table, whereClause, new String[]{
                hwQueryStr, String.valueOf(id)
            });
        } catch (SQLiteException e) {
            Logger.warn("DataBaseHelper ", "queryAndDeleteHwColumn. Database error.");
            // A false result means the delete failed. A true result does not mean any row was
            // removed, because delNum may be 0.
            return false;
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ", "queryAndDeleteHwColumn. Unknown error.");
            return false;
        }

        Logger.info("DataBaseHelper queryAndDeleteHwColumn, num = " + delNum);
        return true;
    }

    /**
     * Transfer cloud app information of the current device to HiFolder on the worker thread,
     * then delete the transferred rows.
     */
    public final void transferHiFolderDataForOta(final SQLiteDatabase db, final int launcherType) {
        // This runs later on the worker thread, after the method has returned, so db must still be
        // open then. Only the rows handed to HiFolder are deleted, and they are matched by _id.
        LauncherModel.getWorker().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<HistoryCloudAppInfo> cloudAppInfos = getCloudAppInfo(db, launcherType);
                HiFolderTools.transferHiFolderDataForOta(mContext, cloudAppInfos);

                // Delete updated data
                int size = cloudAppInfos.size();
                for (int index = 0; index < size; index++) {
                    HistoryCloudAppInfo info = cloudAppInfos.get(index);
                    if (info != null) {
                        LauncherProvider.deleteId(db, info.getId(), launcherType);
                    }
                }
            }
        });
    }

    /**
     * Get all cloud application information.
     * @param db database
     * @param type launcher type whose favorites table is read
     * @return ArrayList
     */
    public final ArrayList<HistoryCloudAppInfo> getCloudAppInfo(SQLiteDatabase db, int type) {
        // The list is never null. It is empty when nothing matches or when the first row fails.
        ArrayList<HistoryCloudAppInfo> hiFolderIntentList = new ArrayList<HistoryCloudAppInfo>(8);
        String table = getFavoriteTableName(type);
        Cursor c = null;
        // A query or parse error stops the scan. The rows read so far are still returned, and
        // goCheck is told which table failed.
        Exception warningException = null;
        try {
            c = db.query(table, new String[]{
                "_id", "intent"
            }, null, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    int idIndex = c.getColumnIndex("_id");
                    int intentIndex = c.getColumnIndex("intent");
                    int id = c.getInt(idIndex);
                    String intentDescription = c.getString(intentIndex);
                    if (TextUtils.isEmpty(intentDescription)) {
                        continue;
                    }
                    Intent tempIntent = Intent.parseUri(intentDescription, 0);
                    // A row is taken only if it has no component and carries both "appid" and
                    // "folderid" extras. All other rows stay in the table.
                    if (!(tempIntent.getComponent() == null && tempIntent.hasExtra("appid") && tempIntent
                        .hasExtra("folderid"))) {
                        continue;
                    }
                    HistoryCloudAppInfo historyCloudAppInfo = new HistoryCloudAppInfo();
                    historyCloudAppInfo.setId(id);
                    // Missing extras become empty strings, so no field of the record is null.
                    historyCloudAppInfo
                        .setAppId(IntentDataUtils.getIntentStringExtra(tempIntent, "appid", ""));
                    historyCloudAppInfo
                        .setAppName(IntentDataUtils.getIntentStringExtra(tempIntent, "appname", ""));
                    historyCloudAppInfo
                        .setContainerId(IntentDataUtils.getIntentStringExtra(tempIntent, "folderid", ""));
                    historyCloudAppInfo
                        .setPackageName(IntentDataUtils.getIntentStringExtra(tempIntent, "packagname", ""));
                    historyCloudAppInfo
                        .setVersion(IntentDataUtils.getIntentStringExtra(tempIntent, "version", ""));
                    historyCloudAppInfo
                        .setIconUrl(IntentDataUtils.getIntentStringExtra(tempIntent, "iconurl", ""));
                    hiFolderIntentList.add(historyCloudAppInfo);
                }
            }
        } catch (SQLiteException e) {
            warningException = e;
            Logger.warn("DataBaseHelper " + e);
        } catch (URISyntaxException e) {
            warningException = e;
            Logger.warn("DataBaseHelper " + e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (warningException != null) {
                DatabaseUtils.goCheck(table, "getCloudAppInfo", warningException.getMessage());
            }
        }
        return hiFolderIntentList;
    }
}
