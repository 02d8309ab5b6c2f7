/*
 * Builds a plain-text header of four newline-terminated lines (package, APK version, bug type,
 * scene definition) for monitor messages. The version name is read through the PackageManager and
 * cached in the static mApkVersion. Once the cache holds a non-empty value, calls from any
 * instance return it without querying again. With no context, or if the lookup fails, the version
 * stays empty.
 */
package com.hihonor.android.launcher.monitor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.Optional;

/**
 * LauncherMonitorHeader
 */
public class LauncherMonitorHeader implements IMonitorHeader {

    /** apk版本号 **/
    public static String mApkVersion = "";
    /** 上下文 **/
    public Context mContext;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public LauncherMonitorHeader(Context context) {
        super();
        mContext = context;
    }

    /**
     * 获取头部信息
     *
     * @param bugType 错误类型
     * @param sceneDef 错误场景
     * @return 头部信息
     */
    @Override
    public String getMonitorHeader(int bugType, int sceneDef) {
        StringBuilder builder = new StringBuilder(256);
        builder.append("Package: ").append("com.hihonor.android.launcher").append("\n");
        String versionName = getAppVersionName(mContext, "com.hihonor.android.launcher");
        builder.append("APK version: ").append(versionName).append("\n");
        builder.append("Bug type: ").append(bugType).append("\n");
        builder.append("Scene def: ").append(sceneDef).append("\n");
        return builder.toString();
    }

    /**
     * 获取版本
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 版本
     */
    public static String getAppVersionName(Context context, String packageName) {
        // On a cache hit the context and package name arguments are ignored.
        if (!mApkVersion.isEmpty()) {
            return mApkVersion;
        }
        if (context == null) {
            return mApkVersion;
        }
        try {
            final PackageManager pm = context.getPackageManager();
            Optional<PackageInfo> info = PackageManagerHelper.getPackageInfo(pm, packageName, 0);
            // An absent PackageInfo keeps the previous value; a null or empty versionName makes
            // the check below return "".
            mApkVersion = info.map((pkg) -> pkg.versionName).orElse(mApkVersion);
            if (TextUtils.isEmpty(mApkVersion)) {
                return "";
            }
        } catch (Exception e) {
            // Failures are swallowed so the header is still built with whatever version is cached.
            Logger.warn("LauncherMonitorHeader.getAppVersionName Exception.");
        }
        return mApkVersion;
    }
}
