/*
 * Reads boolean system properties through reflection and returns the caller's default whenever the
 * lookup fails. When the object is first used, the init block chooses which properties class to
 * call: the extension class if Class.forName can load it, otherwise android.os.SystemProperties.
 * getSystemPropertyBoolean passes that class name, the getBoolean method name and a (String,
 * boolean) signature to invokeStaticFun, then times and logs the call.
 */
package com.hihonor.servicecore.iconview.utils

import android.util.Log

/**
 * 通过反射读取系统属性，异常时返回传入的默认值
 */
object FrameworkUtils {
    private const val LOG_TAG = "HonorFrameworkUtils"

    /**
     * Set once by the init block below; the only reader is getSystemPropertyBoolean.
     */
    private var CLASS_NAME_SYSTEM_PROPERTIES_EX: String

    init {
        var name = "com.hihonor.android.os.SystemPropertiesEx"
        try {
            Class.forName(name)
        } catch (e: ClassNotFoundException) {
            // Only ClassNotFoundException is caught here; it is logged and the name switches to
            // the standard class.
            Log.e("", e.toString())
            name = "android.os.SystemProperties"
        }
        CLASS_NAME_SYSTEM_PROPERTIES_EX = name
    }

    /**
     * 获取system property boolean类型值
     * @param propertyName 属性名称
     * @param defValue 如果没有，系统属性返回的默认值
     * @return property对应的值
     */
    fun getSystemPropertyBoolean(propertyName: String?, defValue: Boolean): Boolean {
        // Starting from the default means any failure below leaves it as the answer.
        var result = defValue
        try {
            val startTime = System.currentTimeMillis()
            // invokeStaticFun returns null on every failure path, and casting that null to Boolean
            // throws, which the Throwable catch absorbs. For example, if getBoolean cannot be
            // found, the method still returns defValue.
            result = invokeStaticFun(
                CLASS_NAME_SYSTEM_PROPERTIES_EX,
                METHOD_NAME_GETBOOLEAN,
                arrayOf<Class<*>>(String::class.java, Boolean::class.javaPrimitiveType!!),
                arrayOf(propertyName, defValue),
            ) as Boolean
            val endTime = System.currentTimeMillis()
            Log.d(
                "",
                "getSystemPropertyBoolean name:$propertyName , $result, time:${endTime - startTime}",
            )
        } catch (t: Throwable) {
            // Catching Throwable also covers a non-Boolean return value from the reflected call.
            Log.e("", "getSystemPropertyBoolean name:$propertyName")
        }
        return result
    }

    private const val CLASS_NAME_ANDROID_VIEW = "android.view.View"

    private const val GET_VIEWROOTIMPL = "getViewRootImpl"

    private const val CLASS_NAME_WALLPAPERMANAGEREX = "com.hihonor.android.app.WallpaperManagerEx"

    private const val CLASS_NAME_LAYOUTPARAMSEX =
        "com.hihonor.android.view.WindowManagerEx\$LayoutParamsEx"

    private const val CLASS_NAME_DISPLAYSIDEREGION =
        "com.hihonor.android.view.DisplaySideRegionEx"

    private const val CLASS_NAME_ANDROID_VIEWROOTIMPL = "android.view.ViewRootImpl"

    private const val METHOD_NAME_GET = "get"

    private const val METHOD_NAME_GETBITMAP = "getBitmap"

    private const val METHOD_NAME_GETBOOLEAN = "getBoolean"

    private const val GET_FEILD_WAIT_BLAS_SYNC = "mWaitForBlastSyncComplete"

    private const val GET_FEILD_SURFACE = "mSurface"

    private const val CLASS_NAME_WINDOW_MANAGEREX =
        "com.hihonor.android.view.WindowManagerEx"

    private const val CLASS_NAME_INTENTEXEX =
        "com.hihonor.android.content.IntentExEx"

    private const val METHOD_NAME_GETINT = "getInt"

    private const val METHOD_NAME_ADDHWFLAGS = "addHwFlags"

    private const val METHOD_NAME_SETISMAGICSTYLE = "setIsMagicStyle"

    private const val METHOD_NAME_ADD_HN_FLAGS = "addHnFlags"

    private const val METHOD_NAME_SETDISPLAYSIDEMODE = "setDisplaySideMode"
}
