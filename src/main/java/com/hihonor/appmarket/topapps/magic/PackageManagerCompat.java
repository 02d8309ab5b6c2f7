/*
 * Turns the system's list of pre-installed package archives into PreInstallAppInfo objects by
 * parsing each archive with PackageManager. getPackageInfo parses one path and keeps the result in
 * a static cache for a day. getPreInstallAppInfo walks the scanned list through getPackageInfo and
 * keeps only the requested package names. getScanInstallList wraps the vendor call and catches
 * every throwable.
 */
package com.hihonor.appmarket.topapps.magic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class PackageManagerCompat {
    private static final String TAG = "PackageManagerCompat";
    /**
     * Keyed by the resolved archive path, so a pre-R directory and its derived .apk path share one
     * entry; a stale entry is overwritten on the next parse.
     */
    public static final Map<String, CacheEntry> packageInfoCache = new HashMap<>();
    public static final long CACHE_EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(1);

    public static class CacheEntry {
        public final long timestamp;
        @NonNull
        public final PreInstallAppInfo info;

        public CacheEntry(long timestamp, @NonNull PreInstallAppInfo info) {
            this.timestamp = timestamp;
            this.info = info;
        }

        /**
         * An entry is fresh only with a positive stamp younger than one day: stamped at 1000, it
         * turns stale at 86,401,000, when its age reaches exactly 86,400,000 ms.
         */
        public static boolean isFresh(CacheEntry entry) {
            return entry.timestamp > 0
                    && SystemClock.elapsedRealtime() - entry.timestamp < CACHE_EXPIRY_MILLIS;
        }
    }

    @Nullable
    public static PreInstallAppInfo getPackageInfo(@NonNull Context context, String filePath) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            TopAppsLog.warn(TAG, "getPackageInfo: package manager is null");
            return null;
        }

        String fillFilePath = filePath;
        // Before Android R a scan entry may be a directory, and its archive is taken as the file
        // named after that directory: /system/app/Foo becomes /system/app/Foo/Foo.apk.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            File sourceFile = new File(filePath);
            if (sourceFile.isDirectory()) {
                int lastIndex = filePath.lastIndexOf("/");
                fillFilePath = filePath + filePath.substring(lastIndex) + ".apk";
            }
        }

        // A stale or missing entry falls through to a fresh parse, which then overwrites the
        // cache.
        CacheEntry cachedEntry = packageInfoCache.get(fillFilePath);
        if (cachedEntry != null && CacheEntry.isFresh(cachedEntry)) {
            return cachedEntry.info;
        }

        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(fillFilePath, 0);
        // A path that does not parse as an archive yields null and is not cached, so it is parsed
        // again on every call.
        if (packageInfo == null) {
            TopAppsLog.warn(TAG, "getPackageInfo: package info is null");
            return null;
        }

        // An archive-only ApplicationInfo has no source paths, so both are set to let loadLabel
        // and loadIcon read the archive's resources.
        packageInfo.applicationInfo.sourceDir = fillFilePath;
        packageInfo.applicationInfo.publicSourceDir = fillFilePath;
        String label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);

        PreInstallAppInfo preApp = new PreInstallAppInfo();
        preApp.packageName = packageInfo.packageName;
        preApp.icon = icon;
        preApp.appName = label;
        // Keeps the path as scanned, not the resolved .apk path used as the cache key.
        preApp.sourcePath = filePath;

        packageInfoCache.put(fillFilePath, new CacheEntry(SystemClock.elapsedRealtime(), preApp));
        return preApp;
    }

    @Nullable
    public static Map<String, PreInstallAppInfo> getPreInstallAppInfo(@NonNull Context context, List<String> filterApps) {
        List<String> scanInstallList = null;
        try {
            scanInstallList = getScanInstallList();
        } catch (Throwable th) {
            TopAppsLog.error(TAG, "getPreInstallAppInfo: throw throwable: ", th);
        }
        if (scanInstallList == null || scanInstallList.isEmpty()) {
            TopAppsLog.info(TAG, "getPreInstallAppInfo: pre install list is empty");
            return null;
        }
        TopAppsLog.debug(TAG, "getPreInstallAppInfo: " + scanInstallList);
        if (context.getPackageManager() == null) {
            TopAppsLog.warn(TAG, "getPreInstallAppInfo: package manager is null");
            return null;
        }
        TopAppsLog.info(TAG, "getPreInstallAppInfo: start");
        Map<String, PreInstallAppInfo> result = new HashMap<>();
        for (String filePath : scanInstallList) {
            PreInstallAppInfo appInfo = getPackageInfo(context, filePath);
            if (appInfo == null) {
                continue;
            }

            if (filterApps.contains(appInfo.packageName)) {
                TopAppsLog.debug(TAG, "getPreInstallAppInfo: find target " + appInfo.packageName);
                result.put(appInfo.packageName, appInfo);
            }

            // Stops scanning once every requested name is found: with filterApps [a, b] and both
            // matched by the third path, the rest are skipped. Duplicate names in filterApps keep
            // the sizes from matching, so the whole list is walked.
            if (result.size() == filterApps.size()) {
                TopAppsLog.debug(TAG, "getPreInstallAppInfo: load complete, " + result.size());
                break;
            }
        }
        Map<String, PreInstallAppInfo> finalResult = result;
        TopAppsLog.debug(TAG, () -> "getPreInstallAppInfo: source = " + filterApps + ", " + finalResult.values());
        TopAppsLog.info(TAG, "getPreInstallAppInfo: result = " + result.size() + ", source = " + filterApps.size());
        return result;
    }

    /**
     * @return the archive paths of the pre-installed apps, as getScanInstallList
     */
    public static List<String> getPreInstallList() {
        return getScanInstallList();
    }

    /**
     * @return the app of one pre-installed archive path, as getPackageInfo
     */
    @Nullable
    public static PreInstallAppInfo parsePreInstallAppInfo(@NonNull Context context, String filePath) {
        return getPackageInfo(context, filePath);
    }

    /**
     * Returns an empty list if the vendor call throws, and otherwise whatever that call returns,
     * including null, so callers check for both.
     */
    public static List<String> getScanInstallList() {
        long startTime;
        List<String> scanInstallList = new ArrayList<>();
        try {
            startTime = SystemClock.elapsedRealtime();
            TopAppsLog.info(TAG, "getScanInstallList: start ");
            scanInstallList = PackageManagerEx.getScanInstallList();
            long endTime = SystemClock.elapsedRealtime();
            TopAppsLog.info(TAG, "getScanInstallList: end, runtime = " + (endTime - startTime) + ", " + (scanInstallList == null ? "null" : scanInstallList.size()));
        } catch (Throwable th) {
            TopAppsLog.error(TAG, "getScanInstallList: throw throwable: ", th);
        }
        return scanInstallList;
    }
}
