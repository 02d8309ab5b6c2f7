/*
 * Applies and clears a platform real-time blur on a View through reflection on extension classes.
 * isSupportRealTimeBlur guards both public blur calls: it reads a system property once through
 * FrameworkUtils, then loads the parameter class, the view helper class and its static setter into
 * the shared fields. blurView and clearHnBlurParam build a parameter object, fill its fields by
 * name and pass it with the view to that setter. getBlurMode turns a mode name into the matching
 * enum constant. Reflection failures inside the try blocks are logged rather than thrown.
 */
package com.hihonor.servicecore.iconview.utils

import android.graphics.Color
import android.graphics.Shader
import android.util.Log
import android.view.View
import java.lang.reflect.Method

/**
 * 实时模块化模糊Util
 */
object RealTimeBlurUtil {

    private const val SYSTEM_BLUR_FLAG = "sf.hwui.viewBlurBackground"

    private const val PARAM_CLASS_NAME = "com.hihonor.android.view.HnBlurParametersEx"

    private const val PARAM_METHOD_NAME = "setHnBlurParameters"

    private const val VIEW_CLASS_NAME = "com.hihonor.android.view.ViewEx"

    private const val BLUR_MODE_CLASS_NAME = "BlurMode"

    // 模糊模式-高斯滤波模糊
    const val BLUR_MODE_GAUSSIANFILTER = "GaussianFilterBlur"

    // 模糊模式-Kawase模糊
    const val BLUR_MODE_KAWASE = "KawaseBlur"

    // 模糊模式-TextBlur
    const val BLUR_MODE_TEXT = "TextBlur"

    // 模糊模式-GaussianShaderBlur
    const val BLUR_MODE_GAUSSIANSHADER = "GaussianShaderBlur"

    // 模糊半径为0，用于清除模糊
    private const val RADIUS_0 = 0f

    /**
     * Null until the first isSupportRealTimeBlur call, then holds the property result and is never
     * reset, so a false here short-circuits every later call.
     */
    private var isSystemSupport: Boolean? = null

    /**
     * These three are filled by isSupportRealTimeBlur; blurView and clearHnBlurParam read them
     * only after that call has returned true.
     */
    private var paramExClass: Class<*>? = null

    private var viewExClass: Class<*>? = null

    private var setHnBlurParamMethod: Method? = null

    /**
     * 根据系统属性判断是否支持实时模块化模糊
     * @return true or false
     */
    fun isSupportRealTimeBlur(): Boolean {
        // Only the property read is cached; the class and method lookups further down run again on
        // every call that gets past this check.
        if (isSystemSupport == null) {
            isSystemSupport =
                FrameworkUtils.getSystemPropertyBoolean(SYSTEM_BLUR_FLAG, false)
        }

        if (isSystemSupport != true) {
            Log.d("", "isSupportRealTimeBlur system not support")
            return false
        }
        // getDeclaredMethod needs setHnBlurParameters(View, parameter class) exactly. If either
        // class or the method is missing, the exception is caught and support is reported false,
        // while isSystemSupport stays true.
        return try {
            paramExClass = Class.forName(PARAM_CLASS_NAME)
            viewExClass = Class.forName(VIEW_CLASS_NAME)
            setHnBlurParamMethod = viewExClass?.getDeclaredMethod(
                PARAM_METHOD_NAME,
                View::class.java,
                paramExClass
            )
            Log.d("", "isSupportRealTimeBlur=true")
            true
        } catch (e: Exception) {
            Log.d("", "isSupportRealTimeBlur=false ,error=${e.message}")
            false
        }
    }

    /**
     * 实时模块化模糊
     * @param view 需要做模糊处理的 View
     * @param radiusX HnBlur方法中的radiusX参数
     * @param radiusY HnBlur方法中的radiusY参数
     * @param scaleX HnBlur方法中的scaleX参数
     * @param scaleY HnBlur方法中的scaleY参数
     * @param skipFrameNum HnBlur方法中的skipFrameNum参数，跳帧次数
     * @param tileMode HnBlur方法中的edgeTreatment参数，边缘处理模式
     * @param blurMode 模糊模式名称，对应 HnBlurParametersEx.BlurMode 的枚举名
     * @param saturation HnBlur方法中的saturation参数，饱和度
     * @param maskColorLight 浅色模式下的蒙层颜色
     * @param maskColorDark 深色模式下的蒙层颜色
     */
    fun blurView(
        view: View,
        radiusX: Float,
        radiusY: Float,
        scaleX: Float,
        scaleY: Float,
        skipFrameNum: Int,
        tileMode: Shader.TileMode,
        blurMode: String = BLUR_MODE_GAUSSIANFILTER,
        saturation: Float,
        maskColorLight: String,
        maskColorDark: String
    ) {

        if (!isSupportRealTimeBlur()) {
            return
        }

        // The mask color follows the view's night mode at the moment of this call; both color
        // strings must be in a form Color.parseColor accepts.
        val maskColor = if (UiModeUtils.isDarkMode(view.context)) {
            Color.parseColor(maskColorDark)
        } else {
            Color.parseColor(maskColorLight)
        }
        // Resolved before the try; an unknown name gives null, which is still written into the
        // blurMode field below.
        val blurModeValue = getBlurMode(blurMode)
        try {
            // A fresh parameter object is built per call and each field is set by its declared
            // name, so a missing name throws NoSuchFieldException, which is caught, and the setter
            // is not invoked.
            val paramExInstance = paramExClass?.newInstance()
            paramExClass?.apply {
                getDeclaredField("radiusX")?.set(paramExInstance, radiusX)
                getDeclaredField("radiusY")?.set(paramExInstance, radiusY)
                getDeclaredField("scaleX")?.set(paramExInstance, scaleX)
                getDeclaredField("scaleY")?.set(paramExInstance, scaleY)
                getDeclaredField("skipFrameNum")?.set(paramExInstance, skipFrameNum)
                getDeclaredField("edgeTreatment")?.set(paramExInstance, tileMode)
                getDeclaredField("blurMode")?.set(paramExInstance, blurModeValue)
                getDeclaredField("saturation")?.set(paramExInstance, saturation)
                getDeclaredField("maskColor")?.set(paramExInstance, maskColor)
            }
            // The setter is static, hence the null receiver.
            setHnBlurParamMethod?.invoke(null, view, paramExInstance)
        } catch (e: Exception) {
            Log.e("", "blurView error=$e")
        }
    }

    private fun getBlurMode(blurMode: String): Any? {
        try {
            // Scans the parameter class's nested classes from last index to first for the one
            // whose simple name is BlurMode. For example, if it sits at index 2, the second let
            // fetches declaredClasses again and takes element 2, whose enum constants are then
            // read.
            val clazz = paramExClass?.declaredClasses
                ?.let { it -> it.indices.reversed().find { i -> it[i].simpleName == BLUR_MODE_CLASS_NAME } }
                ?.let { paramExClass?.declaredClasses?.get(it) }
                ?.enumConstants
            // Names must match exactly, e.g. "KawaseBlur" for BLUR_MODE_KAWASE; no match returns
            // null.
            return clazz?.find { (it as Enum<*>).name == blurMode }
        } catch (e: Exception) {
            Log.e("", "blurMode error=$e")
        }
        return null
    }

    /**
     * 清除模糊效果
     * @param view 需要同步模糊效果的 View
     */
    fun clearHnBlurParam(view: View) {
        if (!isSupportRealTimeBlur()) {
            return
        }
        try {
            // Only the two radii are set to RADIUS_0; every other field keeps whatever the newly
            // constructed object holds.
            val paramExInstance = paramExClass?.newInstance()
            paramExClass?.apply {
                getDeclaredField("radiusX")?.set(paramExInstance, RADIUS_0)
                getDeclaredField("radiusY")?.set(paramExInstance, RADIUS_0)
            }
            setHnBlurParamMethod?.invoke(null, view, paramExInstance)
        } catch (e: Exception) {
            Log.e("", "clearHnBlurParam error=$e")
        }
    }
}
