/*
 * Retargets launcher icons from two old system-app packages to their replacement components, both
 * in the stored layout database and for single component lookups. changeIconCompInDatabase reads a
 * map of old package to new flattened component from a resource array. It rewrites the intent of
 * every matching row in each supported table, then sets a global setting so later calls return at
 * once. isInComponentChanged and getNewComponent apply a fixed two-package mapping to one
 * ComponentName. When VersionUtil.isOversea() is true, every method leaves things unchanged.
 */
package com.hihonor.android.launcher.utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.dynamiccells.RestoreData;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

/**
 * 第三方图标组件替换辅助类.
 */
public class ReplaceIconHelper {
    /**
     * Global setting key. Any value other than REPLACE_KEY, including the default of -1 when the
     * setting is unset, means the database rewrite has not yet been done.
     */
    private static final String LAUNCHER_ICON_REPLACE = "launcher_icon_replace_key";
    // launcher_icon_replace_key value once the replacement has been done
    private static final int REPLACE_KEY = 2;

    private static final String SYSTEM_MANAGER_PKG = "com.hihonor.systemmanager";
    private static final String FIND_DEVICE_PKG = "com.hihonor.findmydevice";
    private static final String NEW_FIND_DEVICE_PKG = "com.hihonor.devicefinder";
    private static final String NEW_SYSTEM_MANAGER_PKG = "com.hihonor.devicemanager";
    private static final String NEW_SYSTEM_MANAGER_CLS = "com.hihonor.devicemanager.mainscreen.MainScreenActivity";

    /**
     * 置换数据库中的三方组件 图标.
     */
    public static void changeIconCompInDatabase() {
        if (VersionUtil.isOversea()) {
            return;
        }
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            Logger.warn("ReplaceIconHelper", "LauncherApplication is null");
            return;
        }
        // Checked before any other work, so once the rewrite has run, later calls cost a single
        // settings lookup.
        int replaceState = Settings.Global.getInt(app.getContentResolver(), LAUNCHER_ICON_REPLACE, -1);
        if (replaceState == REPLACE_KEY) {
            return;
        }
        ContentResolver contentResolver = app.getContentResolver();
        if (contentResolver == null) {
            Logger.warn("ReplaceIconHelper", "ContentResolver is null");
            return;
        }
        LauncherProvider launcherProvider = app.getLauncherProvider();
        if (launcherProvider == null) {
            Logger.warn("ReplaceIconHelper", "LauncherProvider is null");
            return;
        }
        SQLiteOpenHelper openHelper = launcherProvider.getDatabaseHelper();
        if (openHelper == null) {
            Logger.err("ReplaceIconHelperaddWidgetByLauncherType openHelper is null.");
            return;
        }
        // Keys are old package names; values are flattened component names that
        // ComponentName.unflattenFromString must accept. For example, "a.b/.Main" becomes package
        // a.b, class a.b.Main. Entries failing either check are skipped one at a time.
        Map<String, String> map = ResourceUtil.parseStringArray(app, R.array.programs_icon_replace);
        if (map == null || map.isEmpty()) {
            Logger.warn("ReplaceIconHelper", "map is empty");
            return;
        }
        List<String> tables = RestoreData.getAllSupportTableName();
        if (tables.isEmpty()) {
            Logger.warn("ReplaceIconHelper", "table is empty");
            return;
        }
        try {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            for (String table : tables) {
                // skip favorites tables that have not been created
                if (TextUtils.isEmpty(table) || !table.contains("favorites") || launcherProvider
                        .isTableExist(table)) {
                    // Reached when the table name is empty, does not contain "favorites", or names
                    // a table that exists. Only an absent favorites table is passed over.
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (entry == null) {
                            Logger.warn("ReplaceIconHelper", "entry is null");
                            continue;
                        }
                        String oldPkg = entry.getKey();
                        String newComp = entry.getValue();
                        ComponentName newComponentName = ComponentName.unflattenFromString(newComp);
                        if (TextUtils.isEmpty(oldPkg) || newComponentName == null) {
                            Logger.warn("ReplaceIconHelper", "pkg or component in xml is illegal");
                            continue;
                        }
                        // Rows are matched by package name only, so every shortcut of the old
                        // package in this table is pointed at the single new component.
                        List<ContentValues> values = LauncherProvider
                                .queryIntentsBaseOnPackageName(db, table, oldPkg);
                        if (values.isEmpty()) {
                            Logger
                                    .info("ReplaceIconHelper", "value is empty in table " + table + " oldPkg " + oldPkg);
                            continue;
                        }
                        Logger.info("ReplaceIconHelper", "find " + oldPkg + " in table " + table);
                        for (ContentValues value : values) {
                            int key = value.getAsInteger("_id");
                            String oldIntentStr = value.getAsString("intent");
                            Logger.info("ReplaceIconHelper", "find id " + key + " oldIntentStr " + oldIntentStr);
                            Intent intent;
                            // An unparsable stored intent is replaced by a fresh main/launcher
                            // intent with NEW_TASK. The row still gets the new component instead
                            // of being skipped.
                            try {
                                intent = Intent.parseUri(oldIntentStr, 0);
                            } catch (URISyntaxException e) {
                                Logger.warn("ReplaceIconHelper", "URISyntaxException :" + e.getMessage());
                                intent = new Intent();
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            intent.setComponent(newComponentName);
                            // The row's ContentValues, now holding the rewritten intent, are
                            // written back by _id. An IllegalArgumentException on one row is
                            // logged, and the remaining rows continue.
                            value.put("intent", intent.toUri(0));
                            try {
                                int result = db.update(table, value, "_id = ?", new String[]{String.valueOf(key)});
                                Logger.info("ReplaceIconHelper", "update " + intent + "; result " + result);
                            } catch (IllegalArgumentException e) {
                                Logger.warn("ReplaceIconHelper", "IllegalArgumentException :" + e.getMessage());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception ends the work for all remaining tables and entries. Control
            // still reaches the setting write below.
            Logger.warn("ReplaceIconHelper", "error " + e.getMessage());
        }
        // mark the replacement as done, also after an error
        Settings.Global.putInt(app.getContentResolver(), LAUNCHER_ICON_REPLACE, REPLACE_KEY);
    }

    /**
     * 是否需要更换桌面图标.
     *
     * @param componentName componentName
     * @return true需要更换，false不需要
     */
    public static boolean isInComponentChanged(ComponentName componentName) {
        // True only when the package equals one of the two old packages, ignoring case. A null
        // component gives false.
        if (VersionUtil.isOversea()) {
            return false;
        }
        if (componentName != null && (SYSTEM_MANAGER_PKG.equalsIgnoreCase(componentName.getPackageName())
                || FIND_DEVICE_PKG.equalsIgnoreCase(componentName.getPackageName()))) {
            return true;
        }
        return false;
    }

    /**
     * 替换新组件.
     *
     * @param componentName componentName
     * @return ComponentName
     */
    public static ComponentName getNewComponent(ComponentName componentName) {
        // The old system-manager package maps to one fixed package and activity and drops its
        // original class. The old device-finder package keeps its class name under the new
        // package. Anything else, null included, is returned unchanged.
        if (VersionUtil.isOversea()) {
            return componentName;
        }
        if (componentName != null && SYSTEM_MANAGER_PKG
                .equalsIgnoreCase(componentName.getPackageName())) {
            Logger.info("ReplaceIconHelper", "getNewComponent of systemManager");
            return new ComponentName(NEW_SYSTEM_MANAGER_PKG, NEW_SYSTEM_MANAGER_CLS);
        }
        if (componentName != null && FIND_DEVICE_PKG
                .equalsIgnoreCase(componentName.getPackageName())) {
            Logger.info("ReplaceIconHelper", "getNewComponent of device finder");
            return new ComponentName(NEW_FIND_DEVICE_PKG, componentName.getClassName());
        }
        return componentName;
    }
}
