/*
 * Reads one meta-data value from the application info of the package that
 * HosSdkUtil.getServiceInfo reports. getSupportBizValue resolves that package name and returns
 * null when it is empty. getMetaData returns null when the package is unknown, declares no
 * meta-data, or lacks the key. The value comes back as Any?, so its type is left to the caller.
 */
package com.hihonor.hos.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.HosSdkUtil

object HosGetMetaDataUtil {

    private fun getMetaData(context: Context, pkgName: String, metaDataKey: String): Any? {
        return try {
            val info: ApplicationInfo = context.packageManager.getApplicationInfo(
                pkgName,
                PackageManager.GET_META_DATA
            )
            // metaData is null when the package declares no meta-data; get returns null for an
            // absent key.
            val value = if (info.metaData != null) {
                info.metaData.get(metaDataKey)
            } else {
                null
            }
            HosLogger.logInfo("loadSceneBizResource->getMetaData:%s", value)
            value
        } catch (e: PackageManager.NameNotFoundException) {
            HosLogger.logInfo("loadSceneBizResource->getMetaData exception:%s,", e.message)
            null
        }
    }

    fun getSupportBizValue(context: Context, metaDataKey: String): Any? {
        // Only the second component of the returned pair is used, as the package name.
        val (_, pkgName) = HosSdkUtil.getServiceInfo(context)
        if (pkgName.isEmpty()) {
            HosLogger.logInfo("loadSceneBizResource->getSupportBizValue, pkgName is empty")
            return null
        }
        val metaDataValue: Any? = getMetaData(context, pkgName, metaDataKey)
        HosLogger.logInfo(
            "loadSceneBizResource->getSupportBizValue: %s, isApiLevel38: %s, pkgName: %s",
            metaDataValue,
            HosSdkUtil.isApiLevel38Supported(),
            pkgName
        )
        return metaDataValue
    }
}
