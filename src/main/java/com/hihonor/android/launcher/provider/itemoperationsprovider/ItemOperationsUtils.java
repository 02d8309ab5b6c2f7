/*
 * Shared helpers for the item-operations code. They get the launcher's DatabaseHelper and model
 * through the active LauncherApplication, and build the app and widget intents that the favorites
 * table is matched on. They also convert between favorites rows and FavoriteInfo or ContentValues,
 * check package installation, and restart the launcher loader after the database changes. Every
 * helper that reaches the application returns early, with null, false or nothing, when no active
 * instance or required object exists, so callers must handle those results.
 */
package com.hihonor.android.launcher.provider.itemoperationsprovider;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

public class ItemOperationsUtils {
    /**
     * Returns null when either the active application or its LauncherProvider is missing. Every
     * manager entry point checks for null before using the result.
     */
    public static DatabaseHelper getDatabaseHelper() {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            Logger.err("ItemOperationsUtils getDatabaseHelper app is null.");
            return null;
        }

        LauncherProvider provider = app.getLauncherProvider();
        if (provider == null) {
            Logger.err("ItemOperationsUtils getDatabaseHelper provider is null.");
            return null;
        }

        return provider.getDatabaseHelper();
    }

    /**
     * 在 DatabaseHelper 里面， favorites 表里的 intent
     */
    public static Intent getAppIntent(ComponentName componentName, int launcherType) {
        // Returns null for a null component. The manager always passes a component it has just
        // built, so it never gets this null back.
        if (componentName == null) {
            Logger.err("ItemOperationsUtils getAppIntent componentName is null.");
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(componentName);
        // The "translatetitle" extra is added only for launcher type 4. This makes the intent
        // built for that type differ from the type 1 intent of the same component.
        if (launcherType == 4) {
            intent.putExtra("translatetitle", "1");
        }
        return intent;
    }

    /**
     * 在 DatabaseHelper 里面， favorites 表里的 intent
     */
    public static Intent getAppWidgetIntent(ComponentName componentName) {
        // Unlike getAppIntent, a null component yields an empty Intent rather than null, so
        // callers never receive null here.
        Intent intent = new Intent();
        if (componentName == null) {
            Logger.err(
                    "ItemOperationsUtils getAppWidgetIntent componentName is null.");
            return intent;
        }
        intent.setComponent(componentName);
        return intent;
    }

    public static boolean isApkInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger.err("ItemOperationsUtils isApkInstalled packageName is empty.");
            return false;
        }

        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            Logger.err("ItemOperationsUtils isApkInstalled app is null.");
            return false;
        }

        return PackageManagerHelper.isApkInstalled(app, packageName);
    }

    /**
     * 把查询到的cursor数据转换成FavoriteInfo对象, 主要用于replaceApp和replaceWidget
     * 如果使用的其他地方，需要注意。
     */
    public static FavoriteInfo getFavoriteInfoFromCursor(Cursor cursor) {
        if (cursor == null) {
            Logger.err("ItemOperationsUtils"
                    + " getFavoriteInfoFromCursor cursor is null.");
            return null;
        }
        FavoriteInfo favoriteInfo = null;
        try {
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.setId(
                    cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
            itemInfo.setAppName(
                    cursor.getString(cursor.getColumnIndexOrThrow("title")));
            itemInfo.setContainer(
                    cursor.getInt(cursor.getColumnIndexOrThrow("container")));
            itemInfo.setScreenId(
                    cursor.getInt(cursor.getColumnIndexOrThrow("screen")));
            itemInfo.setCellX(
                    cursor.getInt(cursor.getColumnIndexOrThrow("cellX")));
            itemInfo.setCellY(
                    cursor.getInt(cursor.getColumnIndexOrThrow("cellY")));
            itemInfo.setSpanX(
                    cursor.getInt(cursor.getColumnIndexOrThrow("spanX")));
            itemInfo.setSpanY(
                    cursor.getInt(cursor.getColumnIndexOrThrow("spanY")));
            itemInfo.setItemType(
                    cursor.getInt(cursor.getColumnIndexOrThrow("itemType")));

            favoriteInfo = new FavoriteInfo(itemInfo,
                    cursor.getString(cursor.getColumnIndexOrThrow("intent")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("appWidgetId")));
        } catch (IllegalArgumentException e) {
            Logger.err("ItemOperationsUtils"
                    + " getFavoriteInfoFromCursor failed for illegal argument.");
        } catch (Exception exception) {
            Logger.err("ItemOperationsUtils"
                    + " getFavoriteInfoFromCursor failed for exception.");
        }

        return favoriteInfo;
    }

    /**
     * Copies only the placement fields: container, screen, cell position, span and item type. The
     * id, title and intent are not included, so callers must add the intent and any other columns
     * they need.
     */
    public static ContentValues getContentValuesFromItemInfo(ItemInfo itemInfo) {
        if (itemInfo == null) {
            Logger.err("ItemOperationsUtils"
                    + " getContentValuesFromItemInfo itemInfo is null.");
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("container", itemInfo.getContainer());
        values.put("screen", itemInfo.getScreenId());
        values.put("cellX", itemInfo.getCellX());
        values.put("cellY", itemInfo.getCellY());
        values.put("spanX", itemInfo.getSpanX());
        values.put("spanY", itemInfo.getSpanY());
        values.put("itemType", itemInfo.getItemType());
        return values;
    }

    /**
     * 重新加载桌面的布局
     */
    public static void reloadLauncherLayout() {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            Logger.err("ItemOperationsUtils reloadLauncherLayout app is null.");
            return;
        }

        LauncherModel launcherModel = app.getModel();
        if (launcherModel == null) {
            Logger.err("ItemOperationsUtils reloadLauncherLayout model is null.");
            return;
        }

        // Stops any running load before starting a new one, so the model reloads from the database
        // that was just changed.
        launcherModel.stopLoader();
        launcherModel.startLoader();
    }
}
