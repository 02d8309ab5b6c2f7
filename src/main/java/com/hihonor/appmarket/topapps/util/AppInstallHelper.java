/*
 * Answers whether a package is installed, caching each answer per package name for one minute in
 * installInfoCache. It also builds a launch intent for an installed package and reads integer
 * meta-data. getLaunchIntent relies on isAppInstalled, which consults the cache, falls back to
 * PackageManager, and writes results back through updateInstallCache. The cache and the other
 * static fields are shared by the whole process.
 */
package com.hihonor.appmarket.topapps.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

public class AppInstallHelper {

    public static final String TAG = "c";

    /**
     * Keyed by package name; entries are replaced or updated in place by updateInstallCache and
     * are not removed by any method here.
     */
    public static final ConcurrentHashMap<String, AppInstallInfo> installInfoCache = new ConcurrentHashMap<>();

    /**
     * Cache lifetime in SystemClock.elapsedRealtime() milliseconds: 60 * 1000 = 60,000 ms.
     */
    private static final long VALID_TIME = 60 * 1000;

    public static String lastPackageName = null;

    public static String lastAppName = null;

    /**
     * Version of this SDK as read once from the host app's meta-data, sent with every request.
     */
    public static String sdkVersionName = null;

    public static String sdkVersionCode = null;

    /**
     * 获取launch intent
     *
     * @return Intent对象
     */
    @Nullable
    public static Intent getLaunchIntent(Context context, String pkgName) {
        try {
            // Passing tryCount 1 allows one retry inside isAppInstalled if the lookup throws
            // anything other than NameNotFoundException.
            if (!isAppInstalled(context, pkgName, 1)) {
                TopAppsLog.warn(TAG, "app not installed " + pkgName);
                return null;
            }
            Intent launchIntent = context.getApplicationContext().getPackageManager()
                    .getLaunchIntentForPackage(pkgName);

            if (launchIntent == null) {
                TopAppsLog.warn(TAG, "launch intent is null " + pkgName);
                return null;
            }

            // Returns null when no activity resolves the launch intent under MATCH_DEFAULT_ONLY.
            ResolveInfo info =
                    context.getPackageManager().resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null) {
                TopAppsLog.warn(TAG, "can not find ResolveInfo " + pkgName);
                return null;
            }
            launchIntent.setPackage(pkgName);
            // NEW_TASK is required when an activity is started from a non-activity context.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return launchIntent;

        } catch (Throwable e) {

        }

        // Any exception thrown during the lookup ends here with null, the same result as an app
        // that isn't installed.
        return null;
    }

    /**
     * 检查应用是否已安装。通过使用 PackageManager 的 getPackageInfo 方法来获取指定包名的应用程序的信息。
     * 如果应用程序未找到，将捕获 NameNotFoundException 异常，表示应用程序未安装。
     * 此外，该方法还会缓存应用程序的安装状态，以加速后续的检查。
     *
     * @param pkgName 要检查的应用程序包名。
     * @param tryCount 尝试次数。
     * @return 如果应用程序已安装，则返回 true；否则返回 false。
     */
    public static boolean isAppInstalled(Context context, String pkgName, int tryCount) {
        if (TextUtils.isEmpty(pkgName) || context == null) {
            TopAppsLog.info(TAG, "isAppInstalled pkgName is empty");
            return false;
        }

        // Read before the try so the catch blocks can fall back to it.
        AppInstallInfo appInstallInfo = installInfoCache.get(pkgName);
        try {
            // Example: an entry stamped at 100,000 ms is served until 159,999 ms; at 160,000 ms
            // the difference equals VALID_TIME, so the package is queried again.
            if (appInstallInfo != null
                    && (SystemClock.elapsedRealtime() - appInstallInfo.timestamp < VALID_TIME)) {
                TopAppsLog.debug(TAG, "isAppInstalled appInstallInfo isValid pkgName=" + pkgName + ",isInstalled="
                        + appInstallInfo.installed);
                return appInstallInfo.installed;
            }

            PackageInfo pkgInfo = context
                    .getPackageManager()
                    .getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES);

            boolean isInstalled = pkgInfo != null;

            updateInstallCache(pkgName, appInstallInfo, isInstalled);
            return isInstalled;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is a definite answer, so false is cached.
            TopAppsLog.debug(TAG, "isAppInstalled NotFound getPackageInfo " + pkgName + ",count=" + tryCount);
            updateInstallCache(pkgName, appInstallInfo, false);
            return false;
        } catch (Throwable e) {
            // Other failures are not cached.
            TopAppsLog.error(TAG, "isAppInstalled Failed to getPackageInfo " + pkgName, null);
            // A call starting with tryCount 1 retries once with 2; a call starting at 2 or higher
            // does not retry.
            if (tryCount < 2) {
                return isAppInstalled(context, pkgName, tryCount + 1);
            }

            // Falls back to the last cached answer even if it has expired.
            if (appInstallInfo != null) {
                return appInstallInfo.installed;
            }
            return false;
        }
    }

    /**
     * Updates an existing entry's fields or stores a new one; either way the timestamp restarts
     * the 60-second window.
     */
    public static void updateInstallCache(@NonNull String pkgName, AppInstallInfo appInstallInfo,
            boolean isInstalled) {
        // 更新安装状态缓存
        if (appInstallInfo == null) {
            installInfoCache.put(pkgName, new AppInstallInfo(pkgName, isInstalled, SystemClock.elapsedRealtime()));
        } else {
            appInstallInfo.installed = isInstalled;
            appInstallInfo.timestamp = SystemClock.elapsedRealtime();
            installInfoCache.put(pkgName, appInstallInfo);
        }
    }

    /**
     * getInt and getMetaDataInt both delegate to getIntMetaData with the same arguments.
     */
    public static int getInt(Context context, String packageName, String key, int defaultValue) {
        return getIntMetaData(context, packageName, key, defaultValue);
    }

    public static int getMetaDataInt(Context context, String packageName, String key, int defaultValue) {
        return getIntMetaData(context, packageName, key, defaultValue);
    }

    public static int getIntMetaData(Context context, String packageName, String key, int defaultValue) {
        try {
            ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // If the app declares no meta-data, metaData is null, and the resulting exception
            // leads to defaultValue.
            int intValue = applicationInfo.metaData.getInt(key);
            TopAppsLog.debug(TAG, intValue + "");
            // Bundle.getInt returns defaultValue when the key is absent or does not hold an int.
            return applicationInfo.metaData.getInt(key, defaultValue);
        } catch (Throwable e) {
            TopAppsLog.error(TAG, "getIntMetaData Failed to getApplicationInfo", e);
        }

        return defaultValue;
    }

}
