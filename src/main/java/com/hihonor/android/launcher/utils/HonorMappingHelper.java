/*
 * Runs a one-time migration of the launcher's favorites tables. A secure setting, cached in
 * sReplaceState, decides whether the pass is still due. The static sIsDBExist flags record which
 * favorites tables exist for launcher types 1, 4 and 5. changeCompInDatabase is the entry point:
 * it checks that every mapped target app is installed, lets DatabaseHelper rewrite the intents,
 * and deletes favorites whose listed components are not installed, together with folders and
 * screens that end up empty. It then writes state 2 back. updateDefaultDBState should run first,
 * because the table flags start as true.
 */
package com.hihonor.android.launcher.utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HonorMappingHelper {
    /**
     * Flattened "package/class" component string produced by PackageNameChangeUtils.changeXmlWord;
     * parseStringArray looks it up as a key of the component mapping.
     */
    public static final String HW_BROWSER_CLASS_NAME = PackageNameChangeUtils.changeXmlWord(
            "com.***.browser/com.***.browser.Main2");

    /**
     * Plain package name, with no class part, passed to isPackageExist and isPackageInDBs when
     * isNeedReplaceOld checks whether favorites still reference it.
     */
    public static final String HW_BROWSER_PACKAGE_NAME = PackageNameChangeUtils.changeXmlWord("com.***.browser");

    /**
     * Starts true, like the other two flags, so until updateDefaultDBState runs every table is
     * assumed present; updateRemovePackage and isPackageInDB still check that the table exists
     * before querying it.
     */
    public static boolean sIsDBExist_UniHome = true;

    public static boolean sIsDBExist_Drawer = true;

    public static boolean sIsDBExist_NewSimple = true;

    // -2: not read yet, -1: replace needed, 2: already replaced
    public static int sReplaceState = -2;

    /**
     * Cache for getDefaultBrowser: null means not read yet and an empty string means no value was
     * found; it is never reset, so later calls reuse the first result.
     */
    public static String sDefaultBrowser = null;

    /**
     * Refreshes the three table flags only when isOversea is false and the replace is still due;
     * otherwise the flags keep their previous values.
     */
    public static void updateDefaultDBState(DatabaseHelper openHelper, SQLiteDatabase db, ContentResolver resolver) {
        if (VersionUtil.isOversea()) {
            return;
        }
        if (!isNeedReplace(resolver)) {
            return;
        }
        sIsDBExist_UniHome = isTableExist(openHelper, 1);
        sIsDBExist_Drawer = isTableExist(openHelper, 4);
        sIsDBExist_NewSimple = isTableExist(openHelper, 5);
    }

    /**
     * Reads the secure setting only while the cache still holds -2, so later calls reuse the
     * cached value. A missing key gives -1, which means a device that has never run the pass
     * counts as needing it.
     */
    public static boolean isNeedReplace(ContentResolver resolver) {
        if (sReplaceState == -2) {
            sReplaceState = Settings.Secure.getInt(resolver, "launcher_honor_replace_key_80", -1);
            Logger.info("HonorMappingHelper sReplaceState = " + sReplaceState);
        }
        return sReplaceState == -1;
    }

    /**
     * Consults the older secure key and can only move sReplaceState to 2, never back to -1.
     * Example: if the old key is 2 but HW_BROWSER_PACKAGE_NAME is uninstalled and still present in
     * favorites, the state stays -1 and the method returns true, so the replace runs again.
     */
    public static boolean isNeedReplaceOld(Context context, ContentResolver resolver, DatabaseHelper dbHelper) {
        int replaceState = Settings.Secure.getInt(resolver, "launcher_honor_replace_key", -1);
        Logger.info("HonorMappingHelper replaceState = " + replaceState);
        if (TextUtils.isEmpty(GtaPkgNameConstant.GTA_PACKAGE_NAME_BROWSER)) {
            // no need, mark already replaced
            setIsAlreadyReplaced(resolver);
        } else if (replaceState == 2 && !isHWBrowserNotExistAndInDB(context, dbHelper)) {
            setIsAlreadyReplaced(resolver);
        }
        Logger.info("HonorMappingHelper updated sReplaceState = " + sReplaceState);
        return sReplaceState == -1;
    }

    /**
     * Updates the cache and the setting together, so isNeedReplace returns false both for the rest
     * of this process and after a restart.
     */
    public static void setIsAlreadyReplaced(ContentResolver resolver) {
        sReplaceState = 2;
        Settings.Secure.putInt(resolver, "launcher_honor_replace_key_80", 2);
    }

    /**
     * Resolves the launcher type to its favorites table name through DatabaseHelper, then asks the
     * helper whether that table is present.
     */
    public static boolean isTableExist(DatabaseHelper openHelper, int launcherType) {
        String tableName = openHelper.getFavoriteTableName(launcherType);
        return openHelper.isTableExist(tableName);
    }

    /**
     * The checks run in a fixed order: overseas and state, then the application, provider and
     * helper, then the mapping and the old key. Any early return before the last line leaves the
     * state at -1, so a later call tries again.
     */
    public static void changeCompInDatabase(ContentResolver resolver) {
        if (VersionUtil.isOversea()) {
            return;
        }
        if (!isNeedReplace(resolver)) {
            return;
        }
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            Logger.warn("HonorMappingHelper", " LauncherApplication is null");
            return;
        }
        LauncherProvider model = app.getLauncherProvider();
        if (model == null) {
            Logger.warn("HonorMappingHelper", " LauncherProvider is null");
            return;
        }
        DatabaseHelper openHelper = model.getDatabaseHelper();
        if (openHelper == null) {
            Logger.err("HonorMappingHelper openHelper is null.");
            return;
        }
        // string array resource with the component mapping
        Map<String, String> sComponentMapping = parseStringArray(app, 2130903056);
        // Every mapped target must be installed; if one is missing, nothing is rewritten and the
        // pass stays pending.
        if (!needTriggerReplaceFlow(app, sComponentMapping)) {
            Logger.info("HonorMappingHelper", " no trigger condition");
            return;
        }
        if (!isNeedReplaceOld(app, resolver, openHelper)) {
            return;
        }
        // If no favorites table exists, the update is skipped, but setIsAlreadyReplaced below
        // still marks the pass as done.
        if (sIsDBExist_UniHome || sIsDBExist_Drawer || sIsDBExist_NewSimple) {
            try {
                // An exception thrown here is only logged, and the state is still set to 2
                // afterwards, so a failed pass is not retried.
                updateAllFavorites(app, openHelper, openHelper.getWritableDatabase());
                // This global flag is written only when updateAllFavorites returned without
                // throwing.
                Settings.Global.putInt(resolver, "flag_first_install_hihonor_app_market", 1);
                clearIconCache(app.getIconCache());
            } catch (Exception e) {
                Logger.warn("HonorMappingHelper", " error " + e.getMessage());
            }
        }
        setIsAlreadyReplaced(resolver);
    }

    /**
     * Does nothing for a null cache; otherwise it drops the cached icons after the favorites'
     * intents have changed.
     */
    public static void clearIconCache(IconCache iconCache) {
        if (iconCache == null) {
            return;
        }
        Logger.info("HonorMappingHelper", "clear icon cache.");
        iconCache.clear();
    }

    /**
     * Rewrites intents through the helper first, then builds the uninstalled-component list once
     * and applies that same list to each table whose flag is set.
     */
    public static void updateAllFavorites(Context context, DatabaseHelper openHelper, SQLiteDatabase db) {
        openHelper.updateIntentOfFavoriteTable(db, 2,
                sIsDBExist_UniHome, sIsDBExist_Drawer, sIsDBExist_NewSimple);
        // string array resource with the components to remove
        List<String> sRemovedComponents = ResourceUtil.parseStringArrayToList(context, 2130903057);
        List<String> removedPackages = getRemovedPackages(context, sRemovedComponents);
        if (sIsDBExist_UniHome) {
            updateRemovePackage(openHelper, db, 1, removedPackages);
        }
        if (sIsDBExist_Drawer) {
            updateRemovePackage(openHelper, db, 4, removedPackages);
        }
        if (sIsDBExist_NewSimple) {
            updateRemovePackage(openHelper, db, 5, removedPackages);
        }
    }

    /**
     * Returns the entries, exactly as given, whose package is not installed for the current user;
     * it returns an empty list for null or empty input. Entries that cannot be parsed as
     * "package/class" also fail isAppInstalled, so they are included. Example: if "x.y/x.y.Main"
     * is uninstalled, it is in the result.
     */
    public static List<String> getRemovedPackages(Context context, List<String> sComponents) {
        List<String> sRemovedPackages = new ArrayList<>();
        if (sComponents == null || sComponents.size() == 0) {
            return sRemovedPackages;
        }
        long beginTime = System.currentTimeMillis();
        UserHandleCompat myUserHandle = UserHandleCompat.myUserHandle();
        // Always true at this point, because the empty case returned above.
        if (sComponents.size() != 0) {
            for (String pkg : sComponents) {
                if (!isAppInstalled(context, myUserHandle, pkg)) {
                    sRemovedPackages.add(pkg);
                }
            }
        }
        long totalTime = System.currentTimeMillis() - beginTime;
        Logger.info("HonorMappingHelper", " check package total time = " + totalTime + "ms");
        return sRemovedPackages;
    }

    /**
     * Collects matching rows and then keeps only the folders whose children are all being removed.
     * It adds the screens of those folders and drops every screen that still holds something.
     * Finally it deletes the items, the folders and the empty screens, in that order.
     */
    public static void updateRemovePackage(DatabaseHelper openHelper, SQLiteDatabase db, int launcherType,
            List<String> sRemovedComponents) {
        String tableName = openHelper.getFavoriteTableName(launcherType);
        if (!openHelper.isTableExist(tableName)) {
            return;
        }
        ArrayList<Integer> itemInfos = new ArrayList<>();
        ArrayList<String> screenIds = new ArrayList<>();
        ArrayList<Integer> containerIds = new ArrayList<>();
        getRemovedInfos(tableName, db, sRemovedComponents, itemInfos, screenIds, containerIds);
        if (itemInfos.isEmpty()) {
            return;
        }
        // Guards the folder step that follows.
        if (!containerIds.isEmpty()) {
            updateRemovedInfos(tableName, db, itemInfos, containerIds);
        }
        // Checked again because updateRemovedInfos may have removed every folder id from
        // containerIds.
        if (!containerIds.isEmpty()) {
            updateRemvedScreenInfo(tableName, db, containerIds, screenIds);
        }
        for (int itemId : itemInfos) {
            Logger.info("HonorMappingHelper", " updateRemovePackage: itemId = " + itemId);
        }
        for (int folderId : containerIds) {
            Logger.info("HonorMappingHelper", " updateRemovePackage: folderId = " + folderId);
        }
        for (String screenId : screenIds) {
            Logger.info("HonorMappingHelper", " updateRemovePackage: screenId = " + screenId);
        }
        // The folder ids are merged in before the screen check, so the folders' own rows are not
        // counted as items that keep their screen occupied.
        itemInfos.addAll(containerIds);
        if (!screenIds.isEmpty()) {
            updateScreenInfoIsEmpty(tableName, db, itemInfos, screenIds);
        }
        if (itemInfos.size() > 0) {
            removeItemsInDB(tableName, db, itemInfos);
        }
        if (screenIds.size() > 0) {
            removeScreens(db, launcherType, screenIds);
        }
    }

    /**
     * Builds one "intent like ?" clause per entry, joined with "or". Each argument is the entry
     * wrapped in %, so any intent containing the component string matches. Rows in container -100
     * or -102 add their id and their screen, without duplicate screens. Rows in a positive
     * container add their id and their folder id. Rows in any other container are not collected
     * and are therefore kept. Results are appended to the caller's lists.
     */
    public static void getRemovedInfos(String tableName, SQLiteDatabase db, List<String> sRemovedComponents,
            ArrayList<Integer> itemInfos, ArrayList<String> screenIds, ArrayList<Integer> containerIds) {
        if (sRemovedComponents == null || sRemovedComponents.size() == 0) {
            return;
        }
        Cursor c = null;
        try {
            String[] projection = new String[] {"_id", "screen", "container"};
            String selection = "";
            String[] selectionArgs = new String[sRemovedComponents.size()];
            for (int i = 0; i < sRemovedComponents.size(); i++) {
                if (i != 0) {
                    selection += " or ";
                }
                selection += "intent like ?";
                selectionArgs[i] = "%" + sRemovedComponents.get(i) + "%";
            }
            c = db.query(tableName, projection, selection, selectionArgs, null, null, null);
            if (c == null) {
                return;
            }

            while (c.moveToNext()) {
                int idIndex = c.getColumnIndex("_id");
                int screenIndex = c.getColumnIndex("screen");
                int containerIndex = c.getColumnIndex("container");

                // A missing column skips only that row; the loop continues.
                if (idIndex < 0 || screenIndex < 0 || containerIndex < 0) {
                    Logger.warn("HonorMappingHelper", "get cursor, index < 0,return");
                    continue;
                }
                int id = c.getInt(idIndex);
                int containerId = c.getInt(containerIndex);
                String screenId = c.getString(screenIndex);

                Logger.info("HonorMappingHelper", " getRemovedInfos: id: " + id + ", containerId: " + containerId
                        + ", screenId :" + screenId);
                // -100: desktop, -102: drawer view
                if (containerId == -100 || containerId == -102) {
                    if (!screenIds.contains(screenId)) {
                        screenIds.add(screenId);
                    }
                    itemInfos.add(id);
                } else {
                    if (containerId > 0) {
                        if (!containerIds.contains(containerId)) {
                            containerIds.add(containerId);
                        }
                        itemInfos.add(id);
                    }
                }
            }
        } catch (IllegalStateException e) {
            Logger.warn("HonorMappingHelper", " getRemovedInfos: IllegalStateException :" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Queries every row inside the candidate folders. If any child is not already marked for
     * deletion, the folder still has content and its id is dropped. Example: folder 12 holds rows
     * 30 and 31 and only 30 matched, so 12 is dropped and the folder stays; if both matched, 12
     * remains and is deleted later.
     */
    public static void updateRemovedInfos(String tableName, SQLiteDatabase db, ArrayList<Integer> itemInfos,
            ArrayList<Integer> containerIds) {
        Cursor c = null;
        try {
            String[] projection = new String[] {"_id", "container"};
            String selection = "";
            String[] selectionArgs = new String[containerIds.size()];
            for (int i = 0; i < containerIds.size(); i++) {
                if (i != 0) {
                    selection += " or ";
                }
                selection += "container is ?";
                selectionArgs[i] = containerIds.get(i).toString();
            }
            c = db.query(tableName, projection, selection, selectionArgs, null, null, null);
            if (c == null) {
                return;
            }

            while (c.moveToNext()) {
                int idIndex = c.getColumnIndex("_id");
                int containerIndex = c.getColumnIndex("container");

                if (idIndex < 0 || containerIndex < 0) {
                    Logger.warn("HonorMappingHelper", "get cursor, index < 0,return");
                    continue;
                }
                int id = c.getInt(idIndex);
                int containerId = c.getInt(containerIndex);

                if (!itemInfos.contains(id)) {
                    if (containerIds.contains(containerId)) {
                        Logger.info("HonorMappingHelper", " updateRemovedInfos: remove containerId = " + containerId);
                        // indexOf is used so the Integer is removed by value, not treated as a
                        // list position.
                        containerIds.remove(containerIds.indexOf(containerId));
                    }
                }
            }
        } catch (IllegalStateException e) {
            Logger.warn("HonorMappingHelper", " updateRemovedInfos: IllegalStateException :" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Looks up the rows whose _id is a folder that will be deleted and adds each folder's screen
     * to the candidate screens, without duplicates. updateScreenInfoIsEmpty decides later whether
     * that screen is really empty.
     */
    public static void updateRemvedScreenInfo(final String tableName, SQLiteDatabase db,
            ArrayList<Integer> containerIds, ArrayList<String> screenIds) {
        Cursor c = null;
        try {
            String[] projection = new String[] {"screen"};
            String selection = "";
            String[] selectionArgs = new String[containerIds.size()];
            for (int i = 0; i < containerIds.size(); i++) {
                if (i != 0) {
                    selection += " or ";
                }
                selection += "_id is ?";
                selectionArgs[i] = containerIds.get(i).toString();
            }
            c = db.query(tableName, projection, selection, selectionArgs, null, null, null);
            if (c == null) {
                return;
            }

            while (c.moveToNext()) {
                int screenIndex = c.getColumnIndex("screen");

                if (screenIndex < 0) {
                    Logger.warn("HonorMappingHelper", "get cursor, index < 0,return");
                    continue;
                }
                String screenId = c.getString(screenIndex);

                if (!screenIds.contains(screenId)) {
                    screenIds.add(screenId);
                }
            }
        } catch (IllegalStateException e) {
            Logger.warn("HonorMappingHelper", " updateRemvedScreenInfo: IllegalStateException :" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Scans every row on the candidate screens. A row in container -100 or -102 that is not going
     * to be deleted keeps its screen, and that screen is dropped from the list. Example: screen
     * "3" holds row 7 (deleted) and row 9 (kept), so "3" is dropped. Rows inside folders count
     * only through their folder's own row.
     */
    public static void updateScreenInfoIsEmpty(String tableName, SQLiteDatabase db, List<Integer> itemInfos,
            ArrayList<String> screenIds) {
        Cursor c = null;
        try {
            String[] projection = new String[] {"_id",
                    "screen",
                    "container",
                    "itemType",
                    "appWidgetId"};
            String selection = "";
            String[] selectionArgs = new String[screenIds.size()];
            for (int i = 0; i < screenIds.size(); i++) {
                if (i != 0) {
                    selection += " or ";
                }
                selection += "screen is ?";
                selectionArgs[i] = screenIds.get(i);
            }
            c = db.query(tableName, projection, selection, selectionArgs, null, null, null);
            if (c == null) {
                return;
            }

            while (c.moveToNext()) {
                int idIndex = c.getColumnIndex("_id");
                int screenIndex = c.getColumnIndex("screen");
                int containerIndex = c.getColumnIndex("container");
                int itemTypeIndex = c.getColumnIndex("itemType");
                int widgetIdIndex = c.getColumnIndex("appWidgetId");

                if (idIndex < 0 || screenIndex < 0 || containerIndex < 0 || widgetIdIndex < 0) {
                    Logger.warn("HonorMappingHelper", "get cursor, index < 0,return");
                    continue;
                }
                int id = c.getInt(idIndex);
                String screenId = c.getString(screenIndex);
                int containerId = c.getInt(containerIndex);
                int itemType = c.getInt(itemTypeIndex);
                int widgetId = c.getInt(widgetIdIndex);

                // skip widgets without a widget id (item type 4)
                if (!(itemType == 4
                        && widgetId == -1)) {
                    if (containerId == -100
                            || containerId == -102) {
                        if (screenIds.contains(screenId) && !itemInfos.contains(id)) {
                            Logger.info("HonorMappingHelper", " not empty screenId: " + screenId + ", id: " + id
                                    + ", containerId: " + containerId + ", widgetId: " + widgetId);
                            // Removes by String value. The screen's remaining rows may try again,
                            // but contains then returns false.
                            screenIds.remove(screenId);
                        }
                    }
                }
            }
        } catch (IllegalStateException e) {
            Logger.warn("HonorMappingHelper", " updateScreenInfoIsEmpty: IllegalStateException :" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Deletes every listed _id in one statement with one bound argument per id. An SQLException is
     * logged and the method returns without deleting anything further.
     */
    public static void removeItemsInDB(String tableName, SQLiteDatabase db, ArrayList<Integer> itemInfos) {
        try {
            String selection = "";
            String[] selectionArgs = new String[itemInfos.size()];
            for (int i = 0; i < itemInfos.size(); i++) {
                if (i != 0) {
                    selection += " or ";
                }
                selection += "_id is ?";
                selectionArgs[i] = itemInfos.get(i).toString();
            }
            int delCount = db.delete(tableName, selection, selectionArgs);
            Logger.warn("HonorMappingHelper", " removeItemsInDB: delCount :" + delCount);
        } catch (SQLException e) {
            Logger.warn("HonorMappingHelper", " removeItemsInDB: SQLException :" + e.getMessage());
        }
    }

    /**
     * The final selection argument is the launcher type, and the parentheses make the "and" apply
     * to every "or" clause. Example: screens ["2","5"] and type 4 give "(_id = ? or _id = ?) and
     * launcherType = ?" with the arguments ["2","5","4"].
     */
    public static void removeScreens(SQLiteDatabase db, int launcherType, List<String> screenIds) {
        try {
            String selection = "";
            String[] selectionArgs = new String[screenIds.size() + 1];
            for (int i = 0; i < screenIds.size(); i++) {
                if (i != 0) {
                    selection += " or ";
                }
                selection += "_id = ?";
                selectionArgs[i] = screenIds.get(i).toString();
            }
            selectionArgs[screenIds.size()] = Integer.toString(launcherType);

            int deleteCount = db.delete("workspace_screens",
                    "(" + selection + ") and launcherType = ?",
                    selectionArgs);
            Logger.info("HonorMappingHelper", " removeScreens: deleteCount = " + deleteCount);
        } catch (SQLException e) {
            Logger.err("HonorMappingHelper" + "removeScreens meets some exception.");
        }
    }

    /**
     * Returns false when the default-browser config is empty, when the mapping is empty, or at the
     * first mapping value whose package is not installed. Only the values, the target components,
     * are checked; the keys are only logged.
     */
    public static boolean needTriggerReplaceFlow(Context context, Map<String, String> sComponents) {
        if (getDefaultBrowser(context).isEmpty()) {
            return false;
        }
        if (sComponents == null || sComponents.size() == 0) {
            return false;
        }
        long beginTime = System.currentTimeMillis();
        UserHandleCompat myUserHandle = UserHandleCompat.myUserHandle();
        // Always true at this point, because the empty mapping returned above.
        if (sComponents.size() != 0) {
            for (String className : sComponents.keySet()) {
                if (!isAppInstalled(context, myUserHandle, sComponents.get(className))) {
                    Logger.info("HonorMappingHelper", " package not exist! class is: " + className);
                    return false;
                }
            }
        }
        long totalTime = System.currentTimeMillis() - beginTime;
        Logger.info("HonorMappingHelper", " check package total time = " + totalTime + "ms");
        return true;
    }

    /**
     * Expects a flattened "package/class" string. ComponentName.unflattenFromString returns null
     * when there is no '/', so a bare package name gives false here. The installed check is done
     * for the given user.
     */
    public static boolean isAppInstalled(Context context, UserHandleCompat myUserHandle, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        ComponentName cn = ComponentName.unflattenFromString(pkg);
        if (cn == null) {
            return false;
        }
        String pkgName = cn.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return PackageManagerHelper.isAppInstalled(context, new UserAppPackage(pkgName, myUserHandle));
    }

    /**
     * Reads the framework string resource config_defaultBrowser from the "android" package and
     * caches it. An empty result is cached too, since only null forces a new read. A null
     * Resources returns "" without caching, so that case is read again on the next call.
     */
    public static String getDefaultBrowser(Context context) {
        if (sDefaultBrowser != null) {
            return sDefaultBrowser;
        }
        Resources res = context.getResources();
        if (res == null) {
            return "";
        }
        int browserId = res.getIdentifier("config_defaultBrowser", "string", "android");
        // getIdentifier returns 0 when the resource does not exist, which leads to the empty
        // string below.
        if (browserId > 0) {
            sDefaultBrowser = res.getString(browserId);
            if (sDefaultBrowser == null) {
                sDefaultBrowser = "";
            }
            Logger.info("HonorMappingHelper", " sDefaultBrowser =  " + sDefaultBrowser);
        } else {
            sDefaultBrowser = "";
        }
        return sDefaultBrowser;
    }

    /**
     * Returns the resource map unchanged unless a default browser is configured and this is the
     * mapping resource. In that case, if the HW_BROWSER_CLASS_NAME key is present and the
     * configured browser equals the package in the code, its value is replaced with that package's
     * activity.
     */
    public static Map<String, String> parseStringArray(Context context, int idRes) {
        Map<String, String> result = ResourceUtil.parseStringArray(context, idRes);
        String browser = getDefaultBrowser(context);
        if (browser.isEmpty()) {
            return result;
        }
        // if the default browser is the new one, map to its main activity
        if (idRes == 2130903056) {
            String componentName = HonorMappingHelper.HW_BROWSER_CLASS_NAME;
            if (result.get(componentName) != null) {
                if ("com.hihonor.bytedance.browser".equals(browser)) {
                    result.put(componentName, "com.hihonor.bytedance.browser/"
                            + "com.ss.android.article.news.activity.MainActivity");
                    Logger.info("HonorMappingHelper", " parseStringArray use new browser class");
                }
            }
        }
        return result;
    }

    /**
     * True only when HW_BROWSER_PACKAGE_NAME is not installed for the current user yet is still
     * referenced in the favorites table of the current launcher type.
     */
    public static boolean isHWBrowserNotExistAndInDB(Context context, DatabaseHelper dbHelper) {
        return !isPackageExist(context, UserHandleCompat.myUserHandle(),
                HonorMappingHelper.HW_BROWSER_PACKAGE_NAME)
                && isPackageInDBs(dbHelper, HonorMappingHelper.HW_BROWSER_PACKAGE_NAME);
    }

    /**
     * Takes a plain package name, unlike isAppInstalled, which parses a "package/class" string.
     */
    public static boolean isPackageExist(Context context, UserHandleCompat myHandleCompat, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return PackageManagerHelper.isAppInstalled(context, new UserAppPackage(pkgName, myHandleCompat));
    }

    /**
     * Checks only the table for the current launcher type from Settings.getLauncherType, gated by
     * the cached existence flag. Types other than 1, 4 and 5 always give false.
     */
    public static boolean isPackageInDBs(DatabaseHelper dbHelper, String pkgName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            return false;
        }

        // check whether the table of the current launcher type exists
        boolean isDBExist;
        boolean isPackageInDB;
        int launcherType = com.hihonor.android.launcher.Settings.getLauncherType();
        switch (launcherType) {
            case 1:
                isDBExist = sIsDBExist_UniHome;
                break;
            case 5:
                isDBExist = sIsDBExist_NewSimple;
                break;
            case 4:
                isDBExist = sIsDBExist_Drawer;
                break;
            default:
                isDBExist = false;
                break;
        }

        if (isDBExist) {
            isPackageInDB = isPackageInDB(dbHelper, db, launcherType, pkgName);
        } else {
            isPackageInDB = false;
        }

        Logger.info("HonorMappingHelper", " isPackageInDBs launcherType = " + launcherType + ", "
                + "isDBExist = " + isDBExist + ", isPackageInDB = " + isPackageInDB);
        return isPackageInDB;
    }

    /**
     * Matches the package as a substring of the intent column and returns true for the first row
     * that has all three columns. The finally block still closes the cursor on that early return.
     */
    public static boolean isPackageInDB(DatabaseHelper dbHelper, SQLiteDatabase db, int launcherType,
            String pkgName) {
        String favoritesTable = dbHelper.getFavoriteTableName(launcherType);
        if (!dbHelper.isTableExist(favoritesTable)) {
            return false;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        Cursor c = null;
        try {
            String[] projection = new String[] {"_id",
                    "screen",
                    "container"};
            String selection = "intent like ?";
            String[] selectionArgs = new String[] {"%" + pkgName + "%"};
            c = db.query(favoritesTable, projection, selection, selectionArgs, null, null,
                    null);
            if (c == null) {
                return false;
            }

            while (c.moveToNext()) {
                int idIndex = c.getColumnIndex("_id");
                int screenIndex = c.getColumnIndex("screen");
                int containerIndex = c.getColumnIndex("container");

                if (idIndex < 0 || screenIndex < 0 || containerIndex < 0) {
                    Logger.warn("HonorMappingHelper", "get cursor, index < 0,return");
                    continue;
                }
                int id = c.getInt(idIndex);
                int containerId = c.getInt(containerIndex);
                String screenId = c.getString(screenIndex);

                Logger.info("HonorMappingHelper", " isPackageInDB: id: " + id + ", containerId: " + containerId
                        + ", screenId :" + screenId);
                return true;
            }
        } catch (IllegalStateException e) {
            Logger.warn("HonorMappingHelper", " isPackageInDB: IllegalStateException :" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }
}
