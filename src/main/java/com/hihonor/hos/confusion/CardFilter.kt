/*
 * Checks whether a package is installed, optionally at or above a minimum version code, and
 * whether a package name matches any APK on a scan-install list read through reflection. The two
 * checks are independent, and canRecallApp only delegates to isRecallApp. A package that is not
 * found, or a reflection call that throws, gives false and is logged.
 */
package com.hihonor.hos.confusion

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import java.lang.reflect.Method

object CardFilter {

    /**
     * The lint suppression covers the use of PackageInfo.longVersionCode below, which Android
     * added in API 28.
     */
    @SuppressLint("NewApi")
    fun isExistOfApp(context: Context?, packageName: String?, versionCode: Long?): Boolean {
        // A null or empty package name, or a missing Context, gives false before PackageManager is
        // queried.
        if (packageName.isNullOrEmpty() || context == null) {
            SdkLogger.logger.debug("CardFilter isExistOfApp, $packageName not found")
            return false
        }
        try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            SdkLogger.logger.info("CardFilter isExistOfApp, $packageName found")
            // With no minimum version, any installed version counts.
            if (versionCode == null) return true

            // Example: a minimum of 100 with 120 installed gives true, and 99 installed gives
            // false. Equal values pass.
            if (packageInfo.longVersionCode >= versionCode) return true

            return false
        } catch (e: PackageManager.NameNotFoundException) {
            SdkLogger.logger.warn("CardFilter isExistOfApp, $packageName not found")
        }
        return false
    }

    fun canRecallApp(context: Context?, pkgName: String?): Boolean = isRecallApp(context, pkgName)

    fun isRecallApp(context: Context?, pkgName: String?): Boolean {
        var paths: List<String>?
        try {
            // 通过反射调用 PackageManagerEx 获取扫描安装列表
            val clazz: Class<*> = Class.forName("com.hihonor.android.app.PackageManagerEx")
            // Every failure in the reflective lookup, invocation or cast is caught below and
            // leaves paths null.
            val getScanInstallListMethod: Method? = clazz.getMethod("getScanInstallList")
            val result = getScanInstallListMethod?.invoke(clazz)
            paths = result as List<String>
        } catch (ex: ClassNotFoundException) {
            SdkLogger.error("getScanInstallList," + (ex.message ?: ""))
            paths = null
        } catch (t: Throwable) {
            SdkLogger.error("getScanInstallList," + (t.message ?: ""))
            paths = null
        }
        SdkLogger.info("isRecallApp paths: $paths")
        // A null or empty list returns false before the Context is used.
        if (paths.isNullOrEmpty()) return false

        val manager = context?.packageManager ?: return false

        for (path in paths) {
            // A blank entry is skipped, and the scan goes on to later paths.
            if (path.isBlank()) continue
            // Parses the archive file at that path without installing it, then compares its
            // package name with pkgName by equality.
            val info = manager.getPackageArchiveInfo(path, 0)
            // 和给定的包名做匹配
            if (pkgName == info?.packageName) return true
        }

        return false
    }
}
