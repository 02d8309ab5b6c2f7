/*
 * Keeps an in-memory view of the launcher's "badge" table for the overseas number-badge mode and
 * routes badge count updates to per-activity rows. initProviderBadgeList must run first: it binds
 * the shared writable database and creates the component cache and the provider-badge list. Until
 * then the list and database methods return early, return empty or false, and getProviderBadgeList
 * returns null. updateNumberBadge resolves a package's launcher activities through
 * getLaunchActivityForPackage, which caches them in mComponentMap, then writes one badge row per
 * activity through ProviderCallUtils. addPkgToProviderBadgeList and the two clear methods keep the
 * list and the cache in step.
 */
package com.hihonor.android.launcher.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.ProviderCallUtils;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notification listener utils.
 */
public class NotificationListenerUtils {
    /**
     * Separates activity class names in a cached component string, and joins package and user id
     * in getAllNotificationBadgeList entries, e.g. "a.b:10".
     */
    public static final String SPLIT_FLAG = ":";

    /**
     * Value of the sourceOfBadgeInOversea column for rows whose badge is notification-driven;
     * addPkgToProviderBadgeList also passes it as a badge count of 0.
     */
    public static final int NOTIFICATION_BADGE_STATE = 0;

    /**
     * Value of sourceOfBadgeInOversea for rows whose badge is provider-driven;
     * initProviderBadgeList collects these packages.
     */
    public static final int PROVIDER_BADGE_STATE = 1;

    private static final String TAG = "NotificationListenerUtils";

    private DatabaseHelper mHelper;

    /**
     * Set only by initProviderBadgeList; a null value is the "not initialised" check in
     * getAllNotificationBadgeList and updateNumberBadge.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Package name to its launcher activity class names, colon-joined when there are several;
     * filled lazily by getLaunchActivityForPackage.
     */
    private Map<String, String> mComponentMap;

    /**
     * Packages treated as provider-badged; every add is guarded by contains, so entries stay
     * unique.
     */
    private List<String> mProviderBadgeList;

    private NotificationListenerUtils() {
    }

    /**
     * get instance.
     *
     * @return NotificationListenerUtils
     */
    public static NotificationListenerUtils getInstance() {
        // Holder idiom: the instance is created when Singleton is first loaded, on the first call
        // here.
        return Singleton.INSTANCE;
    }

    /**
     * initProviderBadgeList.
     */
    public void initProviderBadgeList() {
        // Outside the overseas mode the fields stay null, so the other list and database methods
        // become no-ops.
        if (!isOverSeaNumberBadgeState()) {
            Logger.err(TAG, "initNotificationListenerUtils: isOverSeaNumberBadgeState() is false");
            return;
        }
        if (LauncherApplication.getActiveInstance() == null) {
            Logger.err(TAG, "initNotificationListenerUtils: LauncherApplication.getActiveInstance() is null");
            return;
        }
        LauncherProvider provider = LauncherApplication.getActiveInstance().getLauncherProvider();
        if (provider == null || provider.getDatabaseHelper() == null) {
            Logger.err(TAG, "initNotificationListenerUtils: provider or provider.getDatabaseHelper() is null");
            return;
        }
        mHelper = provider.getDatabaseHelper();
        mDatabase = mHelper.getWritableDatabase();
        // Calling again replaces both collections with empty ones, dropping every cached component
        // and list entry.
        mComponentMap = new HashMap<>();
        mProviderBadgeList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reads every row. A package can appear in several rows, e.g. one per activity or
            // user, hence the contains check before adding.
            cursor = mDatabase.query(
                    "badge",
                    new String[] {"package", "sourceOfBadgeInOversea"},
                    null,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int indexPackage = cursor.getColumnIndex("package");
                    int indexSource = cursor.getColumnIndex("sourceOfBadgeInOversea");
                    if (indexPackage < 0 || indexSource < 0) {
                        Logger.warn(TAG, "get cursor, packageIndex < 0,return");
                    } else {
                        String packageName = cursor.getString(indexPackage);
                        int source = cursor.getInt(indexSource);
                        if (packageName != null && source == PROVIDER_BADGE_STATE
                                && !mProviderBadgeList.contains(packageName)) {
                            mProviderBadgeList.add(packageName);
                        }
                    }
                }
                Logger.info(TAG, "initProviderBadgeList: mProviderBadgeList = " + mProviderBadgeList.toString());
            }
        } catch (IllegalStateException ex) {
            Logger.warn(TAG, "initProviderBadgeList: IllegalStateException :" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * get provider badge list.
     *
     * @return List
     */
    public List<String> getProviderBadgeList() {
        return mProviderBadgeList;
    }

    /**
     * getAllNotificationBadgeList.
     *
     * @return List
     */
    public List<String> getAllNotificationBadgeList() {
        List<String> result = new ArrayList<>();
        if (mDatabase == null) {
            Logger.info(TAG, "getAllNotificationBadgeList: mDatabase is null");
            return result;
        }
        Cursor cursor = null;
        try {
            // Only notification-driven rows are returned, each as "package:userid". A package with
            // two activity rows for user 0 yields "pkg:0" twice, because there is no
            // de-duplication here.
            cursor = mDatabase.query("badge",
                    new String[] {"package", "userid"},
                    "sourceOfBadgeInOversea = ?",
                    new String[] {String.valueOf(NOTIFICATION_BADGE_STATE)},
                    null,
                    null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int indexPackage = cursor.getColumnIndex("package");
                    int indexUserId = cursor.getColumnIndex("userid");
                    if (indexPackage < 0 || indexUserId < 0) {
                        Logger.warn(TAG, "get cursor, packageIndex < 0,return");
                    } else {
                        String packageName = cursor.getString(indexPackage);
                        int userId = cursor.getInt(indexUserId);
                        if (packageName != null) {
                            result.add(packageName + SPLIT_FLAG + userId);
                        }
                    }
                }
            }
        } catch (IllegalStateException ex) {
            Logger.warn(TAG, "updateComponentOfBadgeTable: IllegalStateException :" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * addPkgToProviderBadgeList.
     *
     * @param context Context
     * @param pkg String packageName
     * @param userId user id
     */
    public void addPkgToProviderBadgeList(Context context, String pkg, int userId) {
        if (mProviderBadgeList == null || TextUtils.isEmpty(pkg)) {
            Logger.err(TAG, "addPkgToProviderBadgeList: params is null");
            return;
        }
        if (mProviderBadgeList.contains(pkg)) {
            return;
        }
        // A package whose cached components hold more than one activity has those rows rewritten
        // with count 0 and provider source. The cache entry is then dropped, so the next lookup
        // queries the package manager again.
        if (mComponentMap != null && mComponentMap.containsKey(pkg)) {
            String componentName = mComponentMap.get(pkg);
            if (componentName.contains(SPLIT_FLAG)) {
                updateNumberBadge(context, NOTIFICATION_BADGE_STATE, PROVIDER_BADGE_STATE, pkg, userId);
            }
            mComponentMap.remove(pkg);
        }
        mProviderBadgeList.add(pkg);
    }

    /**
     * isProviderBadgeListContainPkg.
     *
     * @param pkg String packageName
     * @return boolean is or not
     */
    public boolean isProviderBadgeListContainPkg(String pkg) {
        if (mProviderBadgeList == null || TextUtils.isEmpty(pkg)) {
            Logger.err(TAG, "isProviderBadgeListContainPkg: params is null");
            return false;
        }
        return mProviderBadgeList.contains(pkg);
    }

    /**
     * updateNumberBadge.
     *
     * @param context Context
     * @param count num
     * @param badgeSource badge source
     * @param packageName String packageName
     * @param userId user id
     */
    public void updateNumberBadge(Context context, int count, int badgeSource, String packageName, int userId) {
        // Also rejects negative user ids before anything is written.
        if (mDatabase == null || context == null || TextUtils.isEmpty(packageName) || userId < 0) {
            Logger.info(TAG, "updateNumberBadge params is error, packageName = " + packageName);
            return;
        }
        // add label for system app in list of badge
        if (PackageManagerHelper.isSystemApp(context, packageName)
                && (packageName.contains("hihonor") || TextUtils.equals(packageName,
                        "com.android.settings"))) {
            if (mProviderBadgeList != null && !mProviderBadgeList.contains(packageName)) {
                mProviderBadgeList.add(packageName);
            }
            return;
        }
        // May come from mComponentMap; an empty result means no launcher activity was found or the
        // cache is not initialised.
        String classNames = getLaunchActivityForPackage(context, packageName);
        if (TextUtils.isEmpty(classNames)) {
            Logger.info(TAG, "updateNumberBadge classNames is null, packageName = " + packageName);
            return;
        }
        Logger.info(TAG, "updateNumberBadge: packageName = " + packageName + " userId = " + userId
                + " count = " + count);
        // A package may have several launcher activities, each is notified separately
        if (classNames.contains(SPLIT_FLAG)) {
            String[] components = classNames.split(SPLIT_FLAG);
            for (String item : components) {
                ProviderCallUtils.notifyBadgeDatabase(context, mHelper, packageName, item, count, badgeSource,
                        userId);
            }
        } else {
            ProviderCallUtils.notifyBadgeDatabase(context, mHelper, packageName, classNames, count,
                    badgeSource, userId);
        }
    }

    private String getLaunchActivityForPackage(Context context, String packageName) {
        // The empty string makes updateNumberBadge skip the package.
        if (context == null || packageName == null || mComponentMap == null) {
            Logger.info(TAG, "getLaunchActivityForPackage params is error, packageName = " + packageName);
            return "";
        }
        // A cache hit skips the package manager; the entry stays until clearData or
        // clearDataWithPackageName removes it.
        if (mComponentMap.get(packageName) != null) {
            return mComponentMap.get(packageName);
        }
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        // Only MAIN/LAUNCHER activities of this one package are matched.
        List<ResolveInfo> packageInfo = pm.queryIntentActivities(intent, 0);
        if (packageInfo != null && packageInfo.size() > 0) {
            StringBuilder classNames = new StringBuilder();
            int size = packageInfo.size();
            // Both branches build the same string; with activities A, B and C the loop gives
            // "A:B:C", and with a single activity there is no separator.
            if (size == 1) {
                String name = packageInfo.get(0).activityInfo.name;
                classNames.append(name);
            } else {
                for (int i = 0; i < size; i++) {
                    String name = packageInfo.get(i).activityInfo.name;
                    classNames.append(name);
                    if (i != size - 1) {
                        classNames.append(SPLIT_FLAG);
                    }
                }
            }
            String className = classNames.toString();
            mComponentMap.put(packageName, className);
            return className;
        }
        // An empty result is not cached, so the package is queried again on the next call.
        return "";
    }

    /**
     * isOverSeaNumberBadgeState.
     *
     * @return boolean is or not
     */
    public boolean isOverSeaNumberBadgeState() {
        // True only on an overseas build when Settings.getBadgeState() is false.
        if (VersionUtil.isOversea() && !Settings.getBadgeState()) {
            return true;
        }
        return false;
    }

    /**
     * clearData.
     */
    public void clearData() {
        // Empties the collections but keeps them and mDatabase, so the instance still counts as
        // initialised.
        if (mComponentMap != null) {
            mComponentMap.clear();
        }
        if (mProviderBadgeList != null) {
            mProviderBadgeList.clear();
        }
    }

    /**
     * clearDataWithPackageName.
     *
     * @param packageData pkg array
     */
    public void clearDataWithPackageName(String[] packageData) {
        // Needs exactly two elements; only the first, the package name, is used. Removing it from
        // both collections makes the next update resolve its activities again.
        if (mComponentMap == null || mProviderBadgeList == null || packageData == null || packageData.length != 2) {
            return;
        }
        String pkg = packageData[0];
        if (mProviderBadgeList.contains(pkg)) {
            mProviderBadgeList.remove(pkg);
        }
        if (mComponentMap.containsKey(pkg)) {
            mComponentMap.remove(pkg);
        }
    }

    public static class Singleton {
        private static final NotificationListenerUtils INSTANCE = new NotificationListenerUtils();

        private Singleton() {
        }
    }
}
