/*
 * Answers questions about installed packages and the running process through PackageManager,
 * ActivityManager and Context. Package lookups rely on the private helpers getPackageInfo and
 * getPackageManager, which log a null context, an empty package name, a null manager or a lookup
 * exception and return an empty Optional instead. Public methods then turn that empty result into
 * 0, an empty string, false, an empty list or Optional.empty. The getCurrent methods call the
 * general methods with the context's own package name, and nothing is cached, so each call queries
 * the system again.
 */
package com.hihonor.aipluginengine.pdk.utils.terminal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.AndroidException;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * App 信息工具类
 */
public final class AppUtil {
    private static final String TAG = AppUtil.class.getSimpleName();

    /**
     * Returned for a null context or a package that cannot be looked up, so a result of 0 means
     * either that or a real version code of 0.
     */
    private static final int INVALID_VERSION_CODE = 0;

    private static final String EMPTY_STRING = "";

    private AppUtil() {

    }

    /**
     * 获取当前模块的包名
     *
     * @param context 应用的上下文
     * @return 当前模块的包名
     */
    public static String getCurrentPkgName(Context context) {
        // A null context yields an empty string here, not null.
        if (context == null) {
            RunLog.e(TAG, "getCurrentPkgName context is null");
            return EMPTY_STRING;
        }
        return context.getPackageName();
    }

    /**
     * 获取当前模块的 versionCode
     *
     * @param context 应用的上下文
     * @return 当前模块的 versionCode
     */
    public static long getCurrentVersionCode(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getCurrentVersionCode context is null");
            return INVALID_VERSION_CODE;
        }
        // Uses the context's own package, so lookup failures are handled by getVersionCode and
        // also give 0.
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * 获取当前模块的 versionName
     *
     * @param context 应用的上下文
     * @return 当前模块的 versionName
     */
    public static String getCurrentVersionName(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getCurrentVersionName context is null");
            return EMPTY_STRING;
        }
        return getVersionName(context, context.getPackageName());
    }

    /**
     * 获取应用的版本号
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return 应用的 versionCode
     */
    public static long getVersionCode(Context context, String packageName) {
        Optional<PackageInfo> optionalPackageInfo = getPackageInfo(context, packageName);
        if (!optionalPackageInfo.isPresent()) {
            return INVALID_VERSION_CODE;
        }
        // getLongVersionCode returns versionCode and versionCodeMajor combined into one long.
        return optionalPackageInfo.get().getLongVersionCode();
    }

    /**
     * 获取应用的版本名称
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return 应用的 versionName
     */
    public static String getVersionName(Context context, String packageName) {
        Optional<PackageInfo> optionalPackageInfo = getPackageInfo(context, packageName);
        if (!optionalPackageInfo.isPresent()) {
            return EMPTY_STRING;
        }
        // versionName is read as stored in the PackageInfo and can itself be null when the
        // manifest sets none, so a found package may still return null.
        return optionalPackageInfo.get().versionName;
    }

    /**
     * 获取应用的名称
     *
     * @param context     上下文
     * @param packageName 从包名获取
     * @return 应用的名称
     */
    public static String geAppName(Context context, String packageName) {
        Optional<PackageInfo> optionalPackageInfo = getPackageInfo(context, packageName);
        if (!optionalPackageInfo.isPresent()) {
            return EMPTY_STRING;
        }
        // The manager is fetched again because getPackageInfo hands back only the PackageInfo; the
        // label is loaded through it and String.valueOf turns the CharSequence into a String.
        Optional<PackageManager> optionalPackageManager = getPackageManager(context);
        if (!optionalPackageManager.isPresent()) {
            return EMPTY_STRING;
        }
        return String.valueOf(
            optionalPackageInfo.get().applicationInfo.loadLabel(optionalPackageManager.get()));
    }

    /**
     * 获取应用的图标
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return 应用的图标
     */
    public static Optional<Drawable> geAppIcon(Context context, String packageName) {
        Optional<PackageInfo> packageInfoOptional = getPackageInfo(context, packageName);
        if (!packageInfoOptional.isPresent()) {
            return Optional.empty();
        }
        Optional<PackageManager> optionalPackageManager = getPackageManager(context);
        if (!optionalPackageManager.isPresent()) {
            return Optional.empty();
        }
        // The Optional is empty only when one of the two lookups above fails.
        return Optional.of(packageInfoOptional.get().applicationInfo.loadIcon(optionalPackageManager.get()));
    }

    /**
     * 获取当前模块进程的名称
     *
     * @param context 应用的上下文
     * @return 当前模块的进程名称，未找到时为 null
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getProcessName context is null");
            return EMPTY_STRING;
        }
        // getSystemService returns an Object, so it is checked for null and for the
        // ActivityManager type before the cast.
        final Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManagerObject == null) {
            RunLog.e(TAG, "getProcessName activityManagerObject is null");
            return EMPTY_STRING;
        }
        if (!(activityManagerObject instanceof ActivityManager)) {
            RunLog.e(TAG, "getProcessName activityManagerObject is not an instance of ActivityManager");
            return EMPTY_STRING;
        }
        final ActivityManager activityManager = (ActivityManager) activityManagerObject;
        if (activityManager.getRunningAppProcesses() == null) {
            RunLog.e(TAG, "getProcessName runningAppProcesses is null");
            return EMPTY_STRING;
        }
        // Matches this process's pid against the running processes; when no entry matches, the
        // result is null rather than the empty string the earlier checks return.
        int pid = Process.myPid();
        return activityManager.getRunningAppProcesses().stream()
            .filter(processInfo -> processInfo.pid == pid)
            .findFirst()
            .map(processInfo -> processInfo.processName)
            .orElse(null);
    }

    /**
     * callingUid 对应的所有包名
     *
     * @param context     应用的上下文
     * @param callingUid 调用程序的 uid
     * @return 调用程序的包名
     */
    public static List<String> getPackagesNameBy(Context context, int callingUid) {
        // Uids of 0 or below are rejected, so uid 0 also gets an empty list; every failure path
        // returns a new empty list, never null.
        if (callingUid <= 0) {
            RunLog.e(TAG, "illegal callingUid: " + callingUid);
            return new ArrayList<>();
        }
        Optional<PackageManager> optionalPackageManager = getPackageManager(context);
        if (!optionalPackageManager.isPresent()) {
            return new ArrayList<>();
        }
        List<String> packagesNameList = new ArrayList<>();
        // Several packages can share one uid, so this may list more than one name; null means no
        // packages are known for the uid.
        String[] packages = optionalPackageManager.get().getPackagesForUid(callingUid);
        if (packages == null) {
            RunLog.e(TAG, "getPackagesNameBy packages is null");
            return packagesNameList;
        }
        for (String pkgNameBy : packages) {
            // pkgNameBy 存在才添加
            try {
                // Each name is looked up again with flags 0; a name that throws
                // NameNotFoundException is logged and skipped, and the remaining names are still
                // returned in the order given.
                PackageInfo packageInfo = optionalPackageManager.get().getPackageInfo(pkgNameBy, 0);
                if (packageInfo != null) {
                    packagesNameList.add(pkgNameBy);
                }
            } catch (PackageManager.NameNotFoundException exception) {
                RunLog.e(TAG, "NameNotFoundException in getPackagesNameBy callingUid.", exception);
            }
        }
        return packagesNameList;
    }

    /**
     * 检查应用是否已安装.
     *
     * @param context     APP 上下文
     * @param packageName 应用包名
     * @return true or false, true 则已安装; false 则未安装.
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        // A null context, an empty name or a failed lookup all count as not installed.
        return getPackageInfo(context, packageName).isPresent();
    }

    /**
     * 比较 APK 安装路径是否满足要求
     * apkPkgName指向的 APK 安装路径需在 /system/app 或者 /product_h/region_comm 下
     *
     * @param context    上下文
     * @param apkPkgName apk 包名
     * @return true: 安装路径满足要求, false: 不满足或查询失败
     */
    public static boolean compareApkInstallPath(Context context, String apkPkgName) {
        //获取apk安装路径，匹配则允许
        Optional<PackageManager> optionalPackageManager = getPackageManager(context);
        if (!optionalPackageManager.isPresent()) {
            return false;
        }
        try {
            // sourceDir is the path of the package's base APK; an unknown package throws
            // NameNotFoundException, which is logged below and gives false.
            String apkInstallPath = optionalPackageManager.get().getApplicationInfo(apkPkgName, 0).sourceDir;
            RunLog.i(TAG, "compareApkInstallPath. apkPkgName: " + apkPkgName + ", apkInstallPath: " + apkInstallPath);
            if (!TextUtils.isEmpty(apkInstallPath)) {
                // Plain substring checks: for example /system/app/Foo/Foo.apk passes, a path under
                // /data/app fails, and an empty path falls through to false.
                return apkInstallPath.contains("/system/app") || apkInstallPath.contains("/product_h/region_comm");
            }
        } catch (PackageManager.NameNotFoundException exception) {
            RunLog.e(TAG, "PackageManager.NameNotFoundException in querying the install path", exception);
        }
        return false;
    }

    /**
     * 获取AndroidManifest.xml里面的 MetaData.
     *
     * @param context     APP 上下文
     * @param packageName query the meta-data in 此包名的 AndroidManifest.xml
     * @param key         需要获取的 value 的 key
     * @return 与 key 对应的 value
     */
    public static Optional<String> getMetaData(Context context, String packageName, String key) {
        RunLog.d(TAG, "getMetaData method start");
        // Null or empty package name or key returns empty before any system call is made.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(key)) {
            RunLog.e(TAG, "packageName or meta data key is null");
            return Optional.empty();
        }
        Optional<PackageManager> optionalPackageManager = getPackageManager(context);
        if (!optionalPackageManager.isPresent()) {
            return Optional.empty();
        }
        try {
            ApplicationInfo applicationInfo = optionalPackageManager.get()
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                return getValueFrom(bundle, key);
            }
        } catch (AndroidException exception) {
            // AndroidException covers NameNotFoundException, so an unknown package ends with an
            // empty result after logging.
            RunLog.e(TAG, "getMetaData remote error: " + exception.getClass().getSimpleName(), exception);
        }
        return Optional.empty();
    }

    /**
     * Only String, Float and Integer values come back, as text: an Integer 3 gives "3" and a Float
     * 1.5 gives "1.5", while a missing key or any other type, such as a boolean, gives empty.
     */
    private static Optional<String> getValueFrom(Bundle bundle, String key) {
        Object objectValue = bundle.get(key);
        if (objectValue instanceof String) {
            return Optional.ofNullable(bundle.getString(key));
        }
        if (objectValue instanceof Float) {
            return Optional.ofNullable(String.valueOf(bundle.getFloat(key)));
        }
        if (objectValue instanceof Integer) {
            return Optional.ofNullable(String.valueOf(bundle.getInt(key)));
        }
        return Optional.empty();
    }

    /**
     * Flags 0 ask for no extra sections such as activities or permissions; every failure is logged
     * and becomes empty, so callers never see the exception.
     */
    private static Optional<PackageInfo> getPackageInfo(Context context, String packageName) {
        if (context == null) {
            RunLog.e(TAG, "getPackageInfo context is null");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(packageName)) {
            RunLog.e(TAG, "getPackageInfo packageName is empty");
            return Optional.empty();
        }
        Optional<PackageManager> optionalPackageManager = getPackageManager(context);
        if (!optionalPackageManager.isPresent()) {
            return Optional.empty();
        }
        try {
            PackageInfo packageInfo = optionalPackageManager.get().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                RunLog.e(TAG, "getPackageInfo packageInfo is null");
                return Optional.empty();
            }
            return Optional.of(packageInfo);
        } catch (AndroidException exception) {
            // NameNotFoundException from getPackageInfo is a subclass of AndroidException and
            // lands here; only a short message is logged, without the exception.
            RunLog.e(TAG, "getPackageInfo remote error");
            return Optional.empty();
        }
    }

    /**
     * Shared by the lookups so a null context or a null manager is logged in one place and
     * reported as an empty Optional.
     */
    private static Optional<PackageManager> getPackageManager(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getPackageManager context is null");
            return Optional.empty();
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            RunLog.e(TAG, "getPackageManager packageManager is null");
            return Optional.empty();
        }
        return Optional.of(packageManager);
    }
}
