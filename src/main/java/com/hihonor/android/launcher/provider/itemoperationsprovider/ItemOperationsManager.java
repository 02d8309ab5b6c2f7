/*
 * Serves the launcher's external item operations: checking whether an app sits in a given
 * container, swapping one app for another, checking whether a widget is on a screen, and swapping
 * one widget for another. Each public entry point reads its inputs from a Bundle or Uri, checks
 * them, and gets the DatabaseHelper. It then repeats the same work on the favorites tables of
 * launcher types 1 and 4 and merges the two outcomes. Both replace paths write the database first
 * and then reload the launcher layout, so the screen shows the new rows. The only shared state is
 * the static locationType-to-container map, which is never changed after class load.
 */
package com.hihonor.android.launcher.provider.itemoperationsprovider;

import android.content.ComponentName;
import android.content.Intent;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.provider.widgetprovider.QueryAddWidgetDbHelper;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemOperationsManager {

    /**
     * Maps a caller's locationType to the container value stored in the favorites table: 1 to
     * -101, 2 to -100, 3 to 0. Its key set also decides which locationType values are valid.
     */
    public static final Map<Integer, Integer> CONTAINER_MAP = new HashMap<>(3);

    /**
     * 查询widget的列，1表示可替换，0表示不可替换
     */
    private static final String KEY_IS_WIDGET_REPLACE_SUPPORT = "is_update";

    /**
     * The single column of the cursor returned by queryWidgetReplaceSupport.
     */
    public static final String[] COLUMN_NAMES = new String[] { KEY_IS_WIDGET_REPLACE_SUPPORT };

    // locationType -> container
    static {
        CONTAINER_MAP.put(1, -101);
        CONTAINER_MAP.put(2, -100);
        CONTAINER_MAP.put(3, 0);
    }

    /**
     * Returns a Bundle whose "isExist" is true when the component is found in the mapped container
     * in either launcher type's table. Every early exit returns the bundle preset to false.
     */
    public static Bundle isAppExist(@Nullable Bundle extras) {
        boolean isExist = false;
        boolean isExistInUnihome = false;
        boolean isExistInDrawer = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isExist", false);

        if (extras == null) {
            Logger.err("ItemOperationsManager isAppExist extras is null.");
            return bundle;
        }

        String packageName = extras.getString("packageName");
        String className = extras.getString("className");
        // Bundle.getInt returns 0 when the key is missing, and 0 is not a map key, so a missing
        // locationType is rejected as invalid.
        int locationType = extras.getInt("locationType");

        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)
                || !isValidLocationType(locationType)) {
            Logger.err("ItemOperationsManager isAppExist invalid input parameters.");
            return bundle;
        }

        DatabaseHelper openHelper = ItemOperationsUtils.getDatabaseHelper();
        if (openHelper == null) {
            Logger.err("ItemOperationsManager isAppExist openHelper is null.");
            return bundle;
        }

        // Unboxing cannot fail here because isValidLocationType has already confirmed the key is
        // present.
        int container = CONTAINER_MAP.get(locationType);
        ComponentName componentName = new ComponentName(packageName, className);

        isExistInUnihome = isAppExistWithLauncherType(openHelper, componentName, container, 1);

        isExistInDrawer = isAppExistWithLauncherType(openHelper, componentName, container, 4);

        isExist = isExistInUnihome || isExistInDrawer;

        Logger.info("ItemOperationsManager isAppExist isExist = " + isExist
                + ", isExistInUnihome = " + isExistInUnihome + ", isExistInDrawer = "
                + isExistInDrawer);

        bundle.putBoolean("isExist", isExist);
        return bundle;
    }

    public static boolean isValidLocationType(int locationType) {
        return CONTAINER_MAP.containsKey(locationType);
    }

    /**
     * Returns false without querying when the launcher type's table has no content. Otherwise it
     * builds the launcher intent in the form stored for that type and asks the db helper to match
     * it within the container.
     */
    public static boolean isAppExistWithLauncherType(DatabaseHelper openHelper,
            ComponentName componentName, int container, int launcherType) {
        SQLiteDatabase db = openHelper.getWritableDatabase();

        String tableName = openHelper.getFavoriteTableName(launcherType);

        int count = openHelper.getTableContent(tableName, db);
        if (count <= 0) {
            Logger.warn("ItemOperationsManager isAppExistWithLauncherType "
                    + tableName + " has not been init.");
            return false;
        }

        Intent appIntent = ItemOperationsUtils.getAppIntent(componentName, launcherType);
        // Flag is 0 for launcher type 1 and 1 for every other type. It is passed through unchanged
        // to the db helper.
        int flag = (launcherType != 1) ? 1 : 0;
        return ItemOperationsDbHelper.dbQueryIsAppExist(db, tableName, appIntent, container, flag);
    }

    /**
     * Defaults to result false and resultType "11", meaning both tables failed. Those defaults are
     * returned for null extras, bad input, uninstalled packages or a missing helper.
     */
    public static Bundle replaceApp(@Nullable Bundle extras) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", false);
        bundle.putString("resultType", "11");

        if (extras == null) {
            Logger.err("ItemOperationsManager replaceApp extras is null.");
            return bundle;
        }

        String oldPackageName = extras.getString("oldPackageName");
        String oldClassName = extras.getString("oldClassName");
        String newPackageName = extras.getString("newPackageName");
        String newClassName = extras.getString("newClassName");
        int locationType = extras.getInt("locationType");

        if (!isShouldReplaceApp(oldPackageName, oldClassName, newPackageName, newClassName,
                locationType)) {
            Logger.err("ItemOperationsManager"
                    + " replaceApp invalid input parameters or app is not installed.");
            return bundle;
        }

        DatabaseHelper openHelper = ItemOperationsUtils.getDatabaseHelper();
        if (openHelper == null) {
            Logger.err("ItemOperationsManager replaceApp openHelper is null.");
            return bundle;
        }

        int container = CONTAINER_MAP.get(locationType);
        ComponentName oldComponetName = new ComponentName(oldPackageName, oldClassName);
        ComponentName newComponentName = new ComponentName(newPackageName, newClassName);
        // The layout reload runs only after both tables have been written. The bundle returned is
        // the merged result, not the default.
        bundle = replaceAppByComponentName(openHelper, container, oldComponetName, newComponentName);
        ItemOperationsUtils.reloadLauncherLayout();
        return bundle;
    }

    /**
     * True only when all four names are non-empty, the locationType is mapped, and both the old
     * and the new package are installed. Checking the strings first means isApkInstalled is never
     * called with empty input from here.
     */
    public static boolean isShouldReplaceApp(String oldPackageName, String oldClassName,
            String newPackageName, String newClassName, int locationType) {
        return !(TextUtils.isEmpty(oldPackageName) || TextUtils.isEmpty(oldClassName)
                || TextUtils.isEmpty(newPackageName) || TextUtils.isEmpty(newClassName)
                || !isValidLocationType(locationType))
                && ItemOperationsUtils.isApkInstalled(oldPackageName)
                && ItemOperationsUtils.isApkInstalled(newPackageName);
    }

    /**
     * Tries the replacement in the type 1 table and then in the type 4 table. Each attempt is
     * independent, so one can succeed while the other is skipped.
     */
    public static Bundle replaceAppByComponentName(DatabaseHelper openHelper, int container,
            ComponentName oldComponetName, ComponentName newComponentName) {

        boolean replaceInUnihomeResult = replaceAppByLauncherType(openHelper, container,
                oldComponetName, newComponentName, 1);

        boolean replaceInDrawerResult = replaceAppByLauncherType(openHelper, container,
                oldComponetName, newComponentName, 4);

        Logger.info("ItemOperationsManager"
                + " replaceAppByComponentName replaceInUnihomeResult = " + replaceInUnihomeResult
                + ", replaceInDrawerResult = " + replaceInDrawerResult);

        return getFinalResultBundle(replaceInUnihomeResult, replaceInDrawerResult);
    }

    /**
     * The boolean result follows only the launcher type currently returned by Settings; any other
     * type gives false. resultType has two characters, the first for type 1 and the second for
     * type 4, with "0" for success and "1" for failure. Example: type 1 succeeded, type 4 failed,
     * active type is 4, so result is false and resultType is "01".
     */
    public static Bundle getFinalResultBundle(boolean replaceInUnihomeResult,
            boolean replaceInDrawerResult) {
        boolean result;
        int launcherType = Settings.getLauncherType();
        switch (launcherType) {
            case 1:
                result = replaceInUnihomeResult;
                break;
            case 4:
                result = replaceInDrawerResult;
                break;
            default:
                result = false;
                break;
        }

        String resultType = (replaceInUnihomeResult ? "0" : "1")
                + (replaceInDrawerResult ? "0" : "1");

        Bundle bundle = new Bundle();
        bundle.putBoolean("result", result);
        bundle.putString("resultType", resultType);
        return bundle;
    }

    /**
     * Replaces an app in one launcher type's table. It requires the old app to be present in
     * exactly the given container. If the new app is already in that container, nothing changes
     * and the method returns false. If the new app exists elsewhere, its row is updated. If it is
     * absent, a new row is inserted that carries only the new intent. True is returned whenever a
     * delete plus update or insert was issued.
     */
    public static boolean replaceAppByLauncherType(DatabaseHelper openHelper, int container,
            ComponentName oldComponetName, ComponentName newComponentName, int launcherType) {
        SQLiteDatabase db = openHelper.getWritableDatabase();

        String tableName = openHelper.getFavoriteTableName(launcherType);

        int count = openHelper.getTableContent(tableName, db);
        if (count <= 0) {
            Logger.warn("ItemOperationsManager replaceAppByLauncherType " + tableName
                    + " has not been init.");
            return false;
        }

        int flag = (launcherType != 1) ? 1 : 0;

        Intent oldAppIntent = ItemOperationsUtils.getAppIntent(oldComponetName, launcherType);
        FavoriteInfo oldFavoriteInfo = ItemOperationsDbHelper.dbGetAppInfoByIntent(db, tableName,
                oldAppIntent, flag);
        // A missing row, a row with no item info, and a row in another container all count as "not
        // in the container". Each of these returns false before any write.
        if (oldFavoriteInfo != null && oldFavoriteInfo.getItemInfo() != null) {
            if (oldFavoriteInfo.getItemInfo().getContainer() != container) {
                Logger.warn("ItemOperationsManager"
                        + " replaceAppByLauncherType old app is not in the dock, skip it.");
                return false;
            }
        } else {
            Logger.warn("ItemOperationsManager"
                    + " replaceAppByLauncherType old app is not in the dock, skip it.");
            return false;
        }

        FavoriteInfo favoriteInfo = null;
        Intent newAppIntent = ItemOperationsUtils.getAppIntent(newComponentName, launcherType);
        FavoriteInfo newFavoriteInfo = ItemOperationsDbHelper.dbGetAppInfoByIntent(db, tableName,
                newAppIntent, flag);
        String updateOrInsert;
        if (newFavoriteInfo != null && newFavoriteInfo.getItemInfo() != null) {
            // The new app already being in the target container means a swap would duplicate it,
            // so this case is marked to skip.
            if (newFavoriteInfo.getItemInfo().getContainer() == container) {
                updateOrInsert = "neitherUpdateNorInsert";
            } else {
                updateOrInsert = "update";
                favoriteInfo = newFavoriteInfo;
            }
        } else {
            updateOrInsert = "insert";
            favoriteInfo = new FavoriteInfo();
            // toUri(0) gives the string form of the intent that is saved as the new row's intent
            // column.
            String intent = newAppIntent.toUri(0);
            favoriteInfo.setIntent(intent);
        }
        Logger.info("ItemOperationsManager replaceAppByLauncherType updateOrInsert = "
                + updateOrInsert);

        if ("neitherUpdateNorInsert".equals(updateOrInsert)) {
            Logger.warn("ItemOperationsManager"
                    + " replaceAppByLauncherType old app and new app are in the dock, skip it.");
            return false;
        } else {
            // The old row is removed by intent first. The old FavoriteInfo is then handed to the
            // update or insert, which runs with the chosen mode string.
            ItemOperationsDbHelper.dbDeleteByIntent(db, tableName, oldAppIntent);
            ItemOperationsDbHelper.dbUpdateOrInsert(openHelper, launcherType, favoriteInfo,
                    oldFavoriteInfo, updateOrInsert);
            return true;
        }
    }

    /**
     * Always returns a cursor with exactly one row in the "is_update" column. Every exit path adds
     * that row, holding 0 for invalid input, a missing helper, or no match, and 1 when the widget
     * is found in either launcher type's table.
     */
    public static MatrixCursor queryWidgetReplaceSupport(@Nullable Uri uri) {
        MatrixCursor matrixCursor = new MatrixCursor(COLUMN_NAMES);
        int isReplaceSupport = 0;
        if (uri == null) {
            matrixCursor.addRow(new Object[] { isReplaceSupport });
            return matrixCursor;
        }

        String packageName = uri.getQueryParameter("packageName");
        String className = uri.getQueryParameter("className");
        String screenOffset = uri.getQueryParameter("screenOffset");

        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)
                || TextUtils.isEmpty(screenOffset)) {
            Logger.err("ItemOperationsManager"
                    + " queryWidgetReplaceSupport input parameter is invalid.");
            matrixCursor.addRow(new Object[] { isReplaceSupport });
            return matrixCursor;
        }

        DatabaseHelper openHelper = ItemOperationsUtils.getDatabaseHelper();
        if (openHelper == null) {
            Logger.err(
                    "ItemOperationsManager queryWidgetReplaceSupport openHelper is null.");
            matrixCursor.addRow(new Object[] { isReplaceSupport });
            return matrixCursor;
        }

        // screenOffset arrives as a query-string value and is converted to a relative screen
        // offset here.
        int offset = DataProcessUtil.string2Int(screenOffset);

        ComponentName componentName = new ComponentName(packageName, className);
        boolean isReplaceSupportInUnihome = queryWidgetReplaceSupportWithLauncherType(openHelper,
                componentName, offset, 1);

        boolean isReplaceSupportInDrawer = queryWidgetReplaceSupportWithLauncherType(openHelper,
                componentName, offset, 4);

        isReplaceSupport = (isReplaceSupportInUnihome || isReplaceSupportInDrawer) ? 1 : 0;

        Logger.info("ItemOperationsManager"
                + " queryWidgetReplaceSupport isReplaceSupport = " + (isReplaceSupport != 0)
                + ", isReplaceSupportInUnihome = " + isReplaceSupportInUnihome
                + ", isReplaceSupportInDrawer = " + isReplaceSupportInDrawer);

        // 成功是1，失败是0, 以数字标识，而不是true and false
        matrixCursor.addRow(new Object[] { isReplaceSupport });
        return matrixCursor;
    }

    /**
     * Returns false when the table has no content. Otherwise it resolves the offset to an absolute
     * screen id and checks for a widget row with that component on that screen.
     */
    public static boolean queryWidgetReplaceSupportWithLauncherType(DatabaseHelper openHelper,
            ComponentName componentName, int screenOffset, int launcherType) {
        SQLiteDatabase db = openHelper.getWritableDatabase();

        String tableName = openHelper.getFavoriteTableName(launcherType);

        int count = openHelper.getTableContent(tableName, db);
        if (count <= 0) {
            Logger.warn("ItemOperationsManager"
                    + " queryWidgetReplaceSupportWithLauncherType " + tableName
                    + " has not been init.");
            return false;
        }

        Intent appWidgetIntent = ItemOperationsUtils.getAppWidgetIntent(componentName);

        int targetScreenId = getTargetScreenId(openHelper, db, launcherType, screenOffset);

        return ItemOperationsDbHelper.dbQueryIsWidgetExist(db, tableName, appWidgetIntent,
                targetScreenId);
    }

    /**
     * Resolves a screen relative to the screen whose id is 0. It finds the rank of screen id 0,
     * adds the offset, and turns the resulting rank back into a screen id. Example: if screen id 0
     * has rank 2 and the offset is 1, it returns the id of the screen with rank 3.
     */
    public static int getTargetScreenId(DatabaseHelper openHelper, SQLiteDatabase db, int launcherType,
            int screenOffset) {
        String firstScreenId = String.valueOf(0);
        int firstScreenRank = QueryAddWidgetDbHelper.dbGetScreenRankByScreenId(openHelper, db,
                firstScreenId, launcherType);
        int targetScreenId = firstScreenRank + screenOffset;
        return ItemOperationsDbHelper.dbGetScreenIdByScreenRank(openHelper, db, targetScreenId,
                launcherType);
    }

    /**
     * Follows the same default bundle, validation, merge and reload pattern as replaceApp. Here
     * the location is a screenOffset string from extras rather than an int locationType.
     */
    public static Bundle replaceWidget(@Nullable Bundle extras) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", false);
        bundle.putString("resultType", "11");

        if (extras == null) {
            Logger.err("ItemOperationsManager replaceWidget extras is null.");
            return bundle;
        }

        String oldPackageName = extras.getString("oldPackageName");
        String oldClassName = extras.getString("oldClassName");
        String newPackageName = extras.getString("newPackageName");
        String newClassName = extras.getString("newClassName");
        String screenOffset = extras.getString("screenOffset");

        if (!isShouldReplaceWidget(oldPackageName, oldClassName, newPackageName, newClassName,
                screenOffset)) {
            Logger.err("ItemOperationsManager"
                    + " replaceWidget input parameter is invalid or app is not installed..");
            return bundle;
        }

        DatabaseHelper openHelper = ItemOperationsUtils.getDatabaseHelper();
        if (openHelper == null) {
            Logger.err("ItemOperationsManager replaceWidget openHelper is null.");
            return bundle;
        }

        int offset = DataProcessUtil.string2Int(screenOffset);

        ComponentName oldComponetName = new ComponentName(oldPackageName, oldClassName);
        ComponentName newComponentName = new ComponentName(newPackageName, newClassName);

        bundle = replaceWidgetByComponentName(openHelper, oldComponetName, newComponentName, offset);
        ItemOperationsUtils.reloadLauncherLayout();
        return bundle;
    }

    /**
     * Same checks as isShouldReplaceApp, except that no locationType is checked; only a non-empty
     * screenOffset string is required.
     */
    public static boolean isShouldReplaceWidget(String oldPackageName, String oldClassName,
            String newPackageName, String newClassName, String screenOffset) {
        return !(TextUtils.isEmpty(oldPackageName) || TextUtils.isEmpty(oldClassName)
                || TextUtils.isEmpty(newPackageName) || TextUtils.isEmpty(newClassName)
                || TextUtils.isEmpty(screenOffset))
                && ItemOperationsUtils.isApkInstalled(oldPackageName)
                && ItemOperationsUtils.isApkInstalled(newPackageName);
    }

    /**
     * Runs the widget swap for launcher types 1 and 4 and merges the outcomes through
     * getFinalResultBundle, so the resultType encoding matches the app replacement.
     */
    public static Bundle replaceWidgetByComponentName(DatabaseHelper openHelper,
            ComponentName oldComponetName, ComponentName newComponentName, int screenOffset) {
        boolean replaceInUnihomeResult = replaceWidgetByLauncherType(openHelper, oldComponetName,
                newComponentName, screenOffset, 1);

        boolean replaceInDrawerResult = replaceWidgetByLauncherType(openHelper, oldComponetName,
                newComponentName, screenOffset, 4);

        Logger.info("ItemOperationsManager"
                + " replaceAppByComponentName replaceInUnihomeResult = " + replaceInUnihomeResult
                + ", replaceInDrawerResult = " + replaceInDrawerResult);

        return getFinalResultBundle(replaceInUnihomeResult, replaceInDrawerResult);
    }

    /**
     * Collects every row of the old widget on the target screen, deletes them, and then inserts
     * one new-widget row per collected row. Each old row's FavoriteInfo is passed to the insert,
     * so the number of new rows equals the number of old rows removed.
     */
    public static boolean replaceWidgetByLauncherType(DatabaseHelper openHelper,
            ComponentName oldComponetName, ComponentName newComponentName, int screenOffset,
            int launcherType) {
        SQLiteDatabase db = openHelper.getWritableDatabase();

        String tableName = openHelper.getFavoriteTableName(launcherType);

        int count = openHelper.getTableContent(tableName, db);
        if (count <= 0) {
            Logger.warn("ItemOperationsManager replaceWidgetByLauncherType "
                    + tableName + " has not been init.");
            return false;
        }

        Intent oldAppWidgetIntent = ItemOperationsUtils.getAppWidgetIntent(oldComponetName);

        // The target screen id is resolved per launcher type, because each type looks up its own
        // screen ranks.
        int targetSreenId = getTargetScreenId(openHelper, db, launcherType, screenOffset);
        List<FavoriteInfo> favoriteInfoList = ItemOperationsDbHelper.dbGetWidgetInfoListByIntent(db,
                tableName, oldAppWidgetIntent, targetSreenId);
        // When no old widget rows are on that screen, the method returns before deleting anything.
        if (CollectionUtil.isListEmpty(favoriteInfoList)) {
            return false;
        }

        // The list is read before the delete, because after the delete the old rows can no longer
        // be queried.
        ItemOperationsDbHelper.dbDeleteWidgetByIntent(db, tableName, oldAppWidgetIntent,
                targetSreenId);
        Intent newAppWidgetIntent = ItemOperationsUtils.getAppWidgetIntent(newComponentName);
        for (FavoriteInfo favoriteInfo : favoriteInfoList) {
            ItemOperationsDbHelper.dbInsertWidgetByIntent(openHelper, tableName, launcherType,
                    newAppWidgetIntent, favoriteInfo);
        }
        return true;
    }
}
