/*
 * Detects which of two system services is installed and picks the matching service identity or
 * content provider URI. The property class name is fixed once when the object initializes.
 * getSystemProperty reads the API level by reflection through invokeStatic, and
 * isApiLevel38Supported turns that into a boolean. getServiceInfo and getCommonProviderUri then
 * use that boolean to set the order in which hasService probes the two services, so both use the
 * same preference order. Reflection and parsing failures are logged and fall back to defaults.
 */
package com.hihonor.hos.confusion

import android.content.Context
import android.content.Intent
import java.lang.reflect.InvocationTargetException
import kotlin.Pair

object HosSdkUtil {

    @JvmField
    var sysPropsClassName = try {
        Class.forName("com.hihonor.android.os.SystemPropertiesEx")
        "com.hihonor.android.os.SystemPropertiesEx"
    } catch (e: ClassNotFoundException) {
        HosLogger.instance.logError("HosSdkUtil ${e}")
        "android.os.SystemProperties"
    }

    fun getSystemProperty(): String? {
        // Stays "0" only when the block throws before assigning. When invokeStatic fails quietly
        // it returns null instead, and isApiLevel38Supported maps that null to level 0 as well.
        var propValue: String? = "0"
        val propertyName = "ro.build.magic_api_level"
        runCatching {
            val startTime = System.currentTimeMillis()
            propValue =
                invokeStatic(sysPropsClassName, arrayOf<Class<*>>(String::class.java, String::class.java), arrayOf<Any>(propertyName, "0")) as String?
            val endTime = System.currentTimeMillis()
            HosLogger.instance.logInfo("getSystemProperty propertyName:%s , %s, time:%s", propertyName, propValue, endTime - startTime)
        }.onFailure {
            // the arguments are handed over as one array element
            ErrorReporter.instance.report(it, "log_hos_sdk->getSystemProperty propertyName:%s", arrayOf<Any>(propertyName))
        }
        return propValue
    }

    /**
     * Loads className and calls its method named get with the given types and arguments. After
     * logging, it returns null when the arrays differ in length, the class or method is missing,
     * or the call fails. A get that itself returns null cannot be told apart from these failures.
     */
    fun invokeStatic(className: String, paramTypes: Array<Class<*>>, args: Array<Any>): Any? {
        if (paramTypes.size != args.size) return null
        val cls = try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            ErrorReporter.instance.log("log_hos_sdk->invokeStaticFun $e")
            null
        } ?: return null

        val method = try {
            // getDeclaredMethod sees only methods declared directly on cls, not inherited ones.
            cls.getDeclaredMethod("get", *paramTypes)
        } catch (e: NoSuchMethodException) {
            ErrorReporter.instance.log("log_hos_sdk->invokeStaticFun $e")
            null
        }
        if (method != null) {
            try {
                // For a static method, Method.invoke ignores the receiver, so passing the Class
                // object works. An exception thrown inside get arrives wrapped in
                // InvocationTargetException and is logged.
                return method.invoke(cls, *args)
            } catch (e: IllegalAccessException) {
                ErrorReporter.instance.log("log_hos_sdk->invokeStaticFun $e")
            } catch (e: IllegalArgumentException) {
                ErrorReporter.instance.log("log_hos_sdk->invokeStaticFun $e")
            } catch (e: InvocationTargetException) {
                ErrorReporter.instance.log("log_hos_sdk->invokeStaticFun $e")
            }
        }

        return null
    }

    /**
     * True only when the package manager resolves a service for this action inside this exact
     * package. A null context or no match gives false.
     */
    fun hasService(context: Context?, serviceAction: String, packageName: String): Boolean {
        context ?: run {
            HosLogger.instance.logDebug("context is null")
            return false
        }
        val intent = Intent(serviceAction).apply {
            setPackage(packageName)
        }
        // setPackage limits the match to that one app, so a service with the same action in
        // another package does not count.
        val resolveInfo = context.packageManager.resolveService(intent, 0)
        if (resolveInfo == null) {
            HosLogger.instance.logDebug("service is not exist $packageName")
            return false
        }
        return true
    }

    /**
     * Returns the action and package of the first service that resolves, as a Kotlin Pair. At API
     * level 38 or higher the com.hihonor.id service is tried first, otherwise the servicecenter
     * one. For example, with both installed, level 40 yields the MMS pair and level 37 the
     * servicecenter pair. When neither resolves, both strings are empty.
     */
    fun getServiceInfo(context: Context): Pair<String, String> {
        return if (isApiLevel38Supported()) {
            if (hasService(context, "com.hihonor.mms.MMSHosManagerService", "com.hihonor.id")) {
                return "com.hihonor.mms.MMSHosManagerService" to "com.hihonor.id"
            } else if (hasService(context, "com.hihonor.servicecenter.HosManagerService", "com.hihonor.servicecenter")) {
                return "com.hihonor.servicecenter.HosManagerService" to "com.hihonor.servicecenter"
            } else {
                return "" to ""
            }
        } else {
            if (hasService(context, "com.hihonor.servicecenter.HosManagerService", "com.hihonor.servicecenter")) {
                return "com.hihonor.servicecenter.HosManagerService" to "com.hihonor.servicecenter"
            } else if (hasService(context, "com.hihonor.mms.MMSHosManagerService", "com.hihonor.id")) {
                return "com.hihonor.mms.MMSHosManagerService" to "com.hihonor.id"
            } else {
                return "" to ""
            }
        }
    }

    /**
     * Runs the same ordered probe but returns a provider base URI ending in "/". A null context or
     * no service gives an empty string.
     */
    fun getCommonProviderUri(context: Context?): String {
        context ?: run {
            HosLogger.instance.logDebug("getCommonProviderUri context is null")
            return ""
        }
        return if (isApiLevel38Supported()) {
            if (hasService(context, "com.hihonor.mms.MMSHosManagerService", "com.hihonor.id")) {
                "content://com.hihonor.mms.provider.MMSHosCommonProvider/"
            } else if (hasService(context, "com.hihonor.servicecenter.HosManagerService", "com.hihonor.servicecenter")) {
                "content://com.hihonor.hosmananger.provider.HosCommonProvider/"
            } else {
                ""
            }
        } else {
            if (hasService(context, "com.hihonor.servicecenter.HosManagerService", "com.hihonor.servicecenter")) {
                "content://com.hihonor.hosmananger.provider.HosCommonProvider/"
            } else if (hasService(context, "com.hihonor.mms.MMSHosManagerService", "com.hihonor.id")) {
                "content://com.hihonor.mms.provider.MMSHosCommonProvider/"
            } else {
                ""
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun isApiLevel38Supported(): Boolean {
        var result = false
        try {
            val apiLevel = getSystemProperty()?.toInt() ?: 0
            HosLogger.instance.logDebug("isApiLevel38 = $apiLevel")

            result = if (apiLevel >= 38) {
                true
            } else {
                false
            }
        } catch (e: Exception) {
            HosLogger.instance.logError(e.message)
        }
        return result
    }
}
