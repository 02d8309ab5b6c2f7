/*
 * Reads an APK file at a given path through PackageManager archive parsing to get its icon, label,
 * meta-data or package name. It also reaches platform extension classes only by reflection to scan
 * an APK for install, list the scan-install paths and set a window's display side mode.
 * getPathByPackageName joins the two: it fetches the scan-install list and parses each archive
 * until a package name matches. invokeReflect runs class lookup, then newReflectInstance, then
 * invokeMethod, and a null at any stage ends the chain. Failures are logged through RecallLog and
 * become null, false or a default icon rather than being thrown.
 */
package recall

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.hihonor.servicecore.recall.R
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ApkHelper {
    // callers reach the object as ApkHelper.instance
    val instance: ApkHelper get() = this

    /**
     * Calls the static scanInstallApk by reflection; passing the Class as receiver is harmless
     * because invoke ignores the receiver for static methods. A missing class or method, or a null
     * or non-Boolean result failing the cast, is caught and yields false.
     */
    fun scanApk(path:String):Boolean {
        return try {
            val clazz = Class.forName("com.hihonor.android.app.PackageManagerEx")
            val methodObj = clazz.getMethod("scanInstallApk", String::class.java)
            val recallResult = methodObj?.invoke(clazz, path) as Boolean
            RecallLog.logInfo("path:$path,recall result: $recallResult")
            recallResult
        }catch (e:ClassNotFoundException) {
            RecallLog.logError("scanInstallApk,${e.message ?: ""}")
            false
        } catch (e:Throwable) {
            RecallLog.logError("scanInstallApk,${e.message ?: ""}")
            false
        }
    }

    /**
     * get app icon by path
     */
    fun getAppIcon(context: Context, path: String): Drawable? {
        // Stays null when there is no package manager, the archive cannot be parsed or it has no
        // applicationInfo.
        var icon: Drawable? = null
        val pm = context.packageManager
        if (pm != null) {
            val packageInfo = getPackageInfoByPath(context, path)
            val appInfo = packageInfo?.applicationInfo
            icon = appInfo?.loadIcon(pm)
        }
        return icon
    }

    /**
     * get app icon by path. if fail, return default icon
     */
    fun getAppIconBitmap(context: Context, path: String): Bitmap? {
        // Loaded before the try so that every fallback path can use it; if this lookup returns
        // null, the method returns null.
        val defaultIcon = ContextCompat.getDrawable(context, R.drawable.app_icon_service_core)
        return try {
            val drawable = getAppIcon(context, path) ?: return defaultIcon?.toBitmap()
            // For an adaptive icon, the background and foreground layers are stacked and drawn at
            // the layer drawable's intrinsic size, so 108x108 layers give a 108x108 bitmap; if
            // either layer is null, the default icon is returned instead.
            if (drawable is AdaptiveIconDrawable) {
                val backgroundDr: Drawable? = drawable.background
                val foregroundDr: Drawable? = drawable.foreground
                val drr = arrayOfNulls<Drawable>(2)
                drr[0] = backgroundDr
                drr[1] = foregroundDr
                if (drr[0] != null && drr[1] != null) {
                    val layerDrawable = LayerDrawable(drr)
                    // createBitmap throws IllegalArgumentException for a width or height of zero
                    // or less, and the catch below then returns the default icon.
                    val bitmap =Bitmap.createBitmap(
                        layerDrawable.intrinsicWidth,
                        layerDrawable.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    // Without bounds a drawable draws nothing, so both layers are stretched to
                    // fill the whole bitmap.
                    layerDrawable.setBounds(0, 0, canvas.width, canvas.height)
                    layerDrawable.draw(canvas)
                    bitmap
                }else defaultIcon?.toBitmap()
            } else {
                drawable.toBitmap()
            }

        } catch (e: Exception) {
            RecallLog.logDebug("drawableToBitmap fail: $e")
            defaultIcon?.toBitmap()
        }
    }

    /**
     * get metaData by path
     */
    fun getMetaData(context: Context, path: String): Bundle? {
        // Null when the archive cannot be parsed, has no applicationInfo, or declares no
        // meta-data; the GET_META_DATA flag in getPackageInfoByPath is what fills this bundle.
        var metaData: Bundle? = null
        val packageInfo = getPackageInfoByPath(context, path)
        if (packageInfo != null) {
            val applicationInfo = packageInfo.applicationInfo
            if (applicationInfo != null) {
                metaData = applicationInfo.metaData
            }
        }
        return metaData
    }

    /**
     * get PackageInfo object by path
     */
    fun getPackageInfoByPath(context: Context, path: String): PackageInfo? {
        return try {
            // getPackageArchiveInfo returns null for a file it cannot parse; a null package
            // manager also gives null, and any exception is logged and gives null.
            context.packageManager?.getPackageArchiveInfo(path, PackageManager.GET_META_DATA)
        } catch (e: ClassCastException) {
            RecallLog.logError("getPackageInfoByPath,inner error")
            null
        } catch (e: java.lang.Exception) {
            RecallLog.logError("getPackageInfoByPath,with error: ${e.message}")
            null
        }
    }

    /**
     * get the scan-install path of the apk with the given package name
     */
    fun getPathByPackageName(
        context: Context,
        pkg: String
    ): String? {
        // Every entry costs one archive parse, and the first path whose package name matches wins,
        // so for duplicates the earlier list entry is returned; null or blank entries are skipped.
        val appPaths: List<String?>? = getScanInstallList()
        RecallLog.logInfo("app paths: $appPaths")
        if (appPaths.isNullOrEmpty()) {
            return null
        }
        for (path in appPaths) {
            if (path.isNullOrBlank()) continue

            val packageInfo: PackageInfo? = getPackageInfoByPath(context, path)
            if (pkg == packageInfo?.packageName) {
                return path
            }
        }

        return null
    }

    /**
     * check the package is installed
     */
    fun isPackageInstalled(context: Context, pkg: String?): Boolean {
        // Only NameNotFoundException is mapped to false; a null or empty name returns false
        // without querying.
        if (pkg.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(pkg, 0)
            true
        } catch (unused: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * get app label by path
     */
    fun getAppLabel(context: Context, path: String): CharSequence? {
        var label: CharSequence? = null
        // Returns null when there is no package manager, the archive cannot be parsed or it has no
        // applicationInfo.
        val pm = context.packageManager ?: return null
        val packageInfo = getPackageInfoByPath(context, path)
        val appInfo = packageInfo?.applicationInfo
        if (appInfo != null) {
            label = appInfo.loadLabel(pm)
        }
        return label
    }

    /**
     * set display side mode
     *
     * @param lp window layout parameters
     * @param model   int
     */
    fun setDisplaySideMode(lp: WindowManager.LayoutParams?, model: Int) {
        try {
            // reflectively call com.hihonor.android.view.WindowManagerEx.LayoutParamsEx.setDisplaySideMode
            val timeBefore = System.currentTimeMillis()
            // Integer.TYPE is the primitive int, so getMethod finds setDisplaySideMode(int) rather
            // than an Integer overload, and invoke unboxes model.
            val paramsType = arrayOf<Class<*>>(java.lang.Integer.TYPE)
            invokeReflect(
                "com.hihonor.android.view.WindowManagerEx\$LayoutParamsEx",
                "setDisplaySideMode",
                lp, paramsType, arrayOf(model)
            )
            val timeEnd = System.currentTimeMillis()
            RecallLog.logDebug("setDisplaySideMode,time: " + (timeEnd - timeBefore))
        } catch (e: Throwable) {
            RecallLog.logError("setDisplaySideMode error: ${e.message}")
        }
    }

    /**
     * get app paths
     */
    fun getScanInstallList(): List<String>? {
        return try {
            // Static no-argument call; as? turns a non-List result into null, but the element type
            // is not checked at runtime, which is why getPathByPackageName treats entries as
            // nullable.
            val paramsType = Class.forName("com.hihonor.android.app.PackageManagerEx")
            val method = paramsType.getMethod("getScanInstallList")
            (method?.invoke(paramsType) as? List<String>)
        } catch (e: ClassNotFoundException) {
            RecallLog.logError("getScanInstallList,${e.message ?: ""}")
            null
        } catch (e: Throwable) {
            RecallLog.logError("getScanInstallList,${e.message ?: ""}")
            null
        }

    }

    /**
     * use next api to get reflect instance
     * if arg -> @paramsType/@params is null or their sizes differ, return null
     * if can not get class instance, return null
     * if can not get reflect contructor, return null
     * reflect method fail, return null
     */
    fun invokeReflect(
        className: String?,
        funName: String?,
        innerClassInstance: Any?,
        paramsType: Array<Class<*>>?,
        params: Array<Any?>?
    ): Any? {
        // Both arrays are spread into getMethod and invoke, so they must be present and of equal
        // length; otherwise nothing is looked up.
        if (paramsType == null || params == null || paramsType.size != params.size) {
            return null
        }
        val entity: Class<*>? = try {
            Class.forName(className)
        } catch (e1: ClassNotFoundException) {
            RecallLog.logError(e1.message.toString())
            null
        }
        if (entity != null) { //反射调用Method
            // The instance comes from a constructor taking innerClassInstance as its only
            // argument, which fits wrapper classes built around an existing object.
            val instance = newReflectInstance(entity, innerClassInstance)
            if (instance != null) {
                return invokeMethod(entity, instance, funName, paramsType, params)
            }
        }
        return null
    }

    /**
     * reflect Constructor
     */
    fun newReflectInstance(aClass: Class<*>?, innerClassInstance: Any?): Any? {
        if (aClass == null) {
            RecallLog.logError("getReflectConstructor is null")
            return null
        }
        // Only the first declared constructor is used, made accessible and called with exactly one
        // argument; any failure while constructing is logged and gives null.
        val declaredConstructor: Array<Constructor<*>> = aClass.declaredConstructors
        var instance: Any? = null
        declaredConstructor[0].isAccessible = true
        try {
            instance = declaredConstructor[0].newInstance(innerClassInstance)
        } catch (e: Throwable) {
            RecallLog.logError("getReflectConstructor exception")
        }
        return instance
    }

    /**
     * reflect Method
     */
    fun invokeMethod(
        aClass: Class<*>,
        instance: Any,
        funName: String?,
        paramsType: Array<Class<*>>,
        params: Array<Any?>
    ): Any? {
        var checkResult: Any? = null
        var method: Method? = null
        try {
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match paramsType exactly.
            method = aClass.getMethod(funName, *paramsType)
        } catch (e: NoSuchMethodException) {
            RecallLog.logError(e.message.toString())
        }
        if (method != null) {
            try {
                // Invocation failures are logged and give null, as does a void method, so callers
                // cannot tell success from failure by the return value.
                checkResult = method.invoke(instance, *params)
            } catch (e3: IllegalAccessException) {
                RecallLog.logError(e3.message.toString())
            } catch (e3: IllegalArgumentException) {
                RecallLog.logError(e3.message.toString())
            } catch (e3: InvocationTargetException) {
                RecallLog.logError(e3.message.toString())
            }
        }
        return checkResult
    }

}
