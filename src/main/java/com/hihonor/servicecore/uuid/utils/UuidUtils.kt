/*
 * Decides whether the device supports a device UUID and which content provider URI to use, by
 * finding an installed manager service and reading its manifest meta-data. Both
 * isSupportDeviceUuid and getCommonProviderUri start from isApiLevel38. That check reads a system
 * property through reflection: getPropertyName picks the properties class and invokeStaticFun
 * calls its static get. The API level then fixes which of two services is tried first.
 * isServiceExist resolves each service intent through PackageManager, and when neither service
 * resolves, the package name and URI are empty strings. Failures along the way are logged and
 * become false, null or a default rather than propagating.
 */
package com.hihonor.servicecore.uuid.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Locale

private const val TAG = "HosUUID"
private const val API_LEVEL_38 = 38
private const val METHOD_NAME_GET = "get"
private const val KEY_SUPPORT_DEVICE_UUID = "support_device_uuid"
private const val KEY_SYSTEM_API_VERSION = "ro.build.magic_api_level"
private const val VALUE_DEFAULT_API_VERSION = "0"
private const val MMS_HOS_MANAGER_SERVICE_ACTION = "com.hihonor.mms.MMSHosManagerService"
private const val MMS_HOS_MANAGER_SERVICE_PKG = "com.hihonor.id"
private const val MMS_HOS_PROVIDER_URL = "content://com.hihonor.mms.provider.MMSHosCommonProvider/"
private const val HOST_MANAGER_SERVICE_ACTION = "com.hihonor.servicecenter.HosManagerService"
private const val HOST_MANAGER_SERVICE_PKG = "com.hihonor.servicecenter"
private const val HOST_MANAGER_PROVIDER_URL = "content://com.hihonor.hosmananger.provider.HosCommonProvider/"
private const val SYSTEM_PROPERTY_NAME_NEW = "com.hihonor.android.os.SystemPropertiesEx"
private const val SYSTEM_PROPERTY_NAME = "android.os.SystemProperties"

/**
 * Created on first access and then shared; the pattern yields year, month and day digits with no
 * separators.
 */
val dataFormat: SimpleDateFormat by lazy {
    SimpleDateFormat(
        "yyyyMMdd",
        Locale.getDefault()
    )
}

/**
 * Resolves the preferred service package through getCommonPackageName, then reads its boolean
 * meta-data entry; a null context, no resolvable service, a missing package or absent meta-data
 * all end as false.
 */
fun isSupportDeviceUuid(context: Context?): Boolean {
    if (context == null) {
        return false
    }
    val packageName = getCommonPackageName(context)
    if (packageName.isBlank()) {
        Log.e("isSupportDeviceUuid", "packageName isBlank")
        return false
    }

    var supportDeviceUuid = false
    try {
        val packageInfo: PackageInfo? = context.packageManager
            .getPackageInfo(packageName, PackageManager.GET_META_DATA)
        supportDeviceUuid =
            packageInfo?.applicationInfo?.metaData?.getBoolean(KEY_SUPPORT_DEVICE_UUID) ?: false
        Log.d("isSupportDeviceUuid", "meta_data: $KEY_SUPPORT_DEVICE_UUID= $supportDeviceUuid")
    } catch (e: Exception) {
        Log.e("isSupportDeviceUuid", "Not find app: " + e.message)
    }
    return supportDeviceUuid
}

// HosUUIDHolder asks these of its context.
@JvmName("isSupportDeviceUuidOf")
fun Context.isSupportDeviceUuid(): Boolean = isSupportDeviceUuid(this)

/**
 * Both receiver overloads would compile to the same static JVM signature as their top-level
 * namesakes, so JvmName gives each a distinct name.
 */
@JvmName("getCommonProviderUriOf")
fun Context.getCommonProviderUri(): String = getCommonProviderUri(this)

fun isApiLevel38(): Boolean {
    return try {
        // The property string is parsed as an Int: a null result gives 0, and a non-numeric value
        // throws NumberFormatException, caught below as false. For example "38" or higher returns
        // true and "37" returns false.
        val apiVersion =
            getSystemProperty(KEY_SYSTEM_API_VERSION, VALUE_DEFAULT_API_VERSION)?.toInt() ?: 0
        Log.i(TAG, "isApiLevel38 = $apiVersion")
        apiVersion >= API_LEVEL_38
    } catch (e: RuntimeException) {
        Log.e(TAG, "isApiLevel38 $e")
        false
    } catch (e: Exception) {
        Log.e(TAG, "isApiLevel38 $e")
        false
    }
}

fun isServiceExist(context: Context?, action: String, packageName: String): Boolean {
    if (context == null) {
        Log.e(TAG, "context is null")
        return false
    }

    val intent = Intent(action)
    intent.setPackage(packageName)
    // Flags 0 asks for a plain lookup; a null ResolveInfo means no service in that package handles
    // the action.
    val info = context.packageManager.resolveService(intent, 0)

    return if (info == null) {
        Log.i(TAG, "service is not exist")
        false
    } else {
        true
    }
}

/**
 * get the content provider URI of an available HOS manager service;
 * from api 38 on the MMS service is preferred, before that the service center
 * @param context context
 * @return String the provider URI, or an empty string if neither service exists
 */
fun getCommonProviderUri(context: Context): String {
    // Uses the same order as getCommonPackageName, so for the same device state both return the
    // same service. Each call repeats the reflective property read and the service lookups.
    return if (isApiLevel38()) {
        when {
            isServiceExist(
                context,
                MMS_HOS_MANAGER_SERVICE_ACTION,
                MMS_HOS_MANAGER_SERVICE_PKG
            ) -> {
                MMS_HOS_PROVIDER_URL
            }

            isServiceExist(
                context,
                HOST_MANAGER_SERVICE_ACTION,
                HOST_MANAGER_SERVICE_PKG
            ) -> {
                HOST_MANAGER_PROVIDER_URL
            }

            else -> ""
        }
    } else {
        when {
            isServiceExist(
                context,
                HOST_MANAGER_SERVICE_ACTION,
                HOST_MANAGER_SERVICE_PKG
            ) -> {
                HOST_MANAGER_PROVIDER_URL
            }

            isServiceExist(
                context,
                MMS_HOS_MANAGER_SERVICE_ACTION,
                MMS_HOS_MANAGER_SERVICE_PKG
            ) -> {
                MMS_HOS_PROVIDER_URL
            }

            else -> ""
        }
    }
}

/**
 * get the package name of an available HOS manager service;
 * from api 38 on the MMS service is preferred, before that the service center
 * @param context context
 * @return String the package name, or an empty string if neither service exists
 */
fun getCommonPackageName(context: Context): String {
    // Returns only the package name, which isSupportDeviceUuid then looks up with getPackageInfo.
    return if (isApiLevel38()) {
        when {
            isServiceExist(
                context,
                MMS_HOS_MANAGER_SERVICE_ACTION,
                MMS_HOS_MANAGER_SERVICE_PKG
            ) -> {
                MMS_HOS_MANAGER_SERVICE_PKG
            }

            isServiceExist(
                context,
                HOST_MANAGER_SERVICE_ACTION,
                HOST_MANAGER_SERVICE_PKG
            ) -> {
                HOST_MANAGER_SERVICE_PKG
            }

            else -> ""
        }
    } else {
        when {
            isServiceExist(
                context,
                HOST_MANAGER_SERVICE_ACTION,
                HOST_MANAGER_SERVICE_PKG
            ) -> {
                HOST_MANAGER_SERVICE_PKG
            }

            isServiceExist(
                context,
                MMS_HOS_MANAGER_SERVICE_ACTION,
                MMS_HOS_MANAGER_SERVICE_PKG
            ) -> {
                MMS_HOS_MANAGER_SERVICE_PKG
            }

            else -> ""
        }
    }
}

/**
 * Calls the static get(String, String) of the class chosen by getPropertyName, passing defValue as
 * the property default. If invokeStaticFun fails internally, its null overwrites value, so the
 * result is null rather than defValue. Only a thrown Throwable, such as a ClassCastException from
 * the cast, keeps defValue.
 */
private fun getSystemProperty(propertyName: String, defValue: String? = null): String? {
    var value = defValue
    try {
        val begin = System.currentTimeMillis()
        value = invokeStaticFun(
            getPropertyName(), METHOD_NAME_GET, arrayOf(
                String::class.java,
                String::class.java
            ),
            arrayOf(propertyName, defValue)
        ) as String?
        val end = System.currentTimeMillis()
        Log.d(TAG, "getSystemProperty propertyName:$propertyName, $value, time:" + (end - begin))
    } catch (e: Throwable) {
        Log.e(TAG, "getSystemProperty propertyName:$propertyName")
    }
    return value
}

/**
 * Prefers the first class when Class.forName can load it, and otherwise falls back to the platform
 * class. Only the name is returned, so invokeStaticFun loads the class again.
 */
fun getPropertyName(): String {
    var name = SYSTEM_PROPERTY_NAME_NEW
    try {
        Class.forName(SYSTEM_PROPERTY_NAME_NEW)
    } catch (e: ClassNotFoundException) {
        name = SYSTEM_PROPERTY_NAME
        Log.e(TAG, "getPropertyName $e")
    }
    return name
}

private fun invokeStaticFun(
    className: String, funName: String,
    paramsType: Array<Class<*>>?,
    params: Array<Any?>?
): Any? {
    // Missing or mismatched argument arrays return null before any reflection. Every later failure
    // (class not found, method not declared, access or argument error, exception thrown by the
    // target) is logged and also returns null, so callers cannot tell a failure from a genuine
    // null result.
    if (paramsType == null || params == null || paramsType.size != params.size) {
        return null
    }
    var classType: Class<*>?
    var methodObj: Method?
    try {
        classType = Class.forName(className)
    } catch (e: ClassNotFoundException) {
        Log.e(TAG, "invokeStaticFun $e")
        classType = null
    }
    if (classType == null) {
        return null
    }
    try {
        // getDeclaredMethod finds only methods declared on this class itself, with exactly these
        // parameter types, not inherited ones.
        methodObj = classType.getDeclaredMethod(funName, *paramsType)
    } catch (e: NoSuchMethodException) {
        Log.e(TAG, "invokeStaticFun $e")
        methodObj = null
    }
    if (methodObj == null) {
        return null
    }
    var result: Any?
    try {
        // For a static method invoke ignores its receiver, so passing the Class object works;
        // params are spread to match paramsType one for one.
        result = methodObj.invoke(classType, *params)
    } catch (e: IllegalAccessException) {
        Log.e(TAG, "invokeStaticFun $e")
        result = null
    } catch (e: IllegalArgumentException) {
        Log.e(TAG, "invokeStaticFun $e")
        result = null
    } catch (e: InvocationTargetException) {
        Log.e(TAG, "invokeStaticFun $e")
        result = null
    }
    return result
}
