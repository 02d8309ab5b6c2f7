/*
 * Decides whether to add a fixed widget component after a backup restore, and adds it through a
 * content provider call. queryIsNeedAddWidget compares the restored favorites table with its
 * "temp_" counterpart in the same writable database. backupRecoverAddWidget rebuilds the shared
 * background screen order from the table, saves it, clears a per-table preference flag, and then
 * calls callAddWidget. callAddWidget sends the package and provider class in a Bundle and reads a
 * boolean "result" back.
 */
package com.hihonor.android.launcher.utils.backuprecover;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.provider.itemoperationsprovider.ItemOperationsUtils;
import com.hihonor.android.launcher.provider.widgetprovider.QueryAddWidgetDbHelper;

import java.io.File;

public final class BackupRecoverWidgetHelper {
    /**
     * Returns true only when the widget is absent from the "temp_" table and present in the live
     * table. It also returns false when the helper is null or when either table reports no
     * content.
     */
    public static boolean queryIsNeedAddWidget(int tableType, DatabaseHelper openHelper) {
        if (openHelper == null) {
            Logger.err("BackupRecoverWidgetHelper queryIsNeedAddWidget openHelper is null.");
            return false;
        }
        SQLiteDatabase database = openHelper.getWritableDatabase();
        String tableName = openHelper.getFavoriteTableName(tableType);
        String tempTableName = "temp_" + tableName;
        // A count of zero or less means the table is treated as not initialised, so the comparison
        // is never made against an empty table.
        if (openHelper.getTableContent(tempTableName, database) <= 0) {
            Logger.err("BackupRecoverWidgetHelper queryIsNeedAddWidget tempTable: " + tempTableName + " has not been init.");
            return false;
        }
        if (openHelper.getTableContent(tableName, database) <= 0) {
            Logger.err("BackupRecoverWidgetHelper queryIsNeedAddWidget table: " + tableName + " has not been init.");
            return false;
        }
        ComponentName componentName = new ComponentName("com.hihonor.hwsearch",
                "com.hihonor.hwsearch.base.view.widget.SparkleWidgetProvider");
        // The same intent built from the hard-coded component is used as the lookup key for both
        // tables, so both queries match on identical criteria.
        Intent intent = ItemOperationsUtils.getAppWidgetIntent(componentName);
        boolean isWidgetInOldPhone = QueryAddWidgetDbHelper.dbQueryIsWidgetExist(database, tempTableName, intent);
        boolean isWidgetInNewPhone = QueryAddWidgetDbHelper.dbQueryIsWidgetExist(database, tableName, intent);
        String logInfo = "BackupRecoverWidgetHelper  backupRecoverComplement isWidgetInOldPhone: " +
                isWidgetInOldPhone + " isWidgetInNewPhone: " + isWidgetInNewPhone;
        Logger.info(logInfo);
        return !isWidgetInOldPhone && isWidgetInNewPhone;
    }

    public static void backupRecoverAddWidget(LauncherApplication app, int tableType, DatabaseHelper openHelper) {
        if (app == null || openHelper == null) {
            Logger.err("BackupRecoverWidgetHelper backupRecoverAddWidget app or openHelper is null.");
            return;
        }
        SQLiteDatabase database = openHelper.getWritableDatabase();
        String tableName = openHelper.getFavoriteTableName(tableType);
        // Screens are numbered from 0 up to the highest screen id, inclusive. For example, a max
        // id of 2 gives the order [0, 1, 2]. A negative result leaves the order empty.
        long screenCount = DatabaseUtils.dbGetMaxScreenId(database, tableName);
        String logInfo = "BackupRecoverWidgetHelper  backupRecoverComplement screenCount: " + screenCount;
        Logger.info(logInfo);
        // The order list is shared model state, so it is cleared first to stop stale ids mixing
        // with the rebuilt ones.
        LauncherModel.getBgScreenOrder().clear();
        for (long index = 0; index <= screenCount; index++) {
            LauncherModel.getBgScreenOrder().add(index);
        }
        // Persists the rebuilt order for this table type before any widget is added.
        ModelWriter.updateWorkspaceScreenOrder(app, tableType);
        SharedPreferences settings = LauncherApplication.getActiveInstance()
                .getSharedPreferences("com.hihonor.android.launcher.prefs",
                        Context.MODE_PRIVATE);
        // The key has the table type appended, so each table type has its own flag.
        boolean isLoadScreenFromFavoritesTable = settings.getBoolean(
                "LOAD_SCREEN_FROM_FAVORIATE_TABLE" + tableType, false);
        logInfo = "BackupRecoverWidgetHelper  backupRecoverAddWidget " +
                "isLoadScreenFromFavoritesTable: " + isLoadScreenFromFavoritesTable;
        Logger.info(logInfo);
        if (isLoadScreenFromFavoritesTable) {
            SharedPreferences.Editor editor = settings.edit();
            editor.remove("LOAD_SCREEN_FROM_FAVORIATE_TABLE" + tableType);
            // commit writes synchronously, so the flag is already gone before the add request
            // below is sent.
            editor.commit();
        }
        callAddWidget(app);
    }

    public static boolean callAddWidget(LauncherApplication app) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", "com.hihonor.hwsearch");
        bundle.putString("className", "com.hihonor.hwsearch.base.view.widget.SparkleWidgetProvider");
        bundle.putBoolean("isUpdateAll", false);
        Uri uri = Uri.parse("content://com.hihonor.launcher.provider.gridoptionsprovider.GridOptionsProvider"
                + File.separator + "addWidget");
        // The provider is addressed by its authority plus "/addWidget", and the method name is
        // passed again. "isUpdateAll" is false in the extras.
        Bundle ret = app.getContentResolver().call(uri, "addWidget", "", bundle);
        boolean isAddSuccess = false;
        // A null reply counts as failure, and false is returned.
        if (ret == null) {
            Logger.err("BackupRecoverWidgetHelper addWidget return null bundle.");
            return isAddSuccess;
        }
        // A reply without a "result" key also counts as failure. "resultType" is only logged.
        isAddSuccess = ret.getBoolean("result", false);
        String logInfo = "BackupRecoverWidgetHelper addWidget isAddSuccess: " + isAddSuccess +
                " addResultType: " + ret.getString("resultType", "11");
        Logger.info(logInfo);
        return isAddSuccess;
    }
}
