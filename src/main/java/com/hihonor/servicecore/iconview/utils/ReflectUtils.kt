/*
 * Calls a static method by class name, method name and signature through reflection. It returns
 * null for null or mismatched argument arrays, a class that cannot be loaded, a method not
 * declared directly on that class, or an access, argument or target exception from invoke. Callers
 * cannot tell a null result from a failure.
 */
package com.hihonor.servicecore.iconview.utils

import android.util.Log
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

const val LOG_TAG = "ServiceCoreReflect"

/**
 * 反射获取静态函数，只能用于静态函数
 * @param className 类名
 * @param funName 函数名称
 * @param paramsType 函数参数类型
 * @param params 实参数
 */
fun invokeStaticFun(
    className: String,
    funName: String,
    paramsType: Array<Class<*>>?,
    params: Array<Any?>?
): Any? {
    var clz: Class<*>? = null
    var method: Method? = null
    if (paramsType == null || params == null || paramsType.size != params.size) {
        return method
    }
    try {
        clz = Class.forName(className)
    } catch (e: ClassNotFoundException) {
        Log.e(LOG_TAG, e.toString())
    }
    if (clz == null) {
        return method
    }
    try {
        method = clz.getDeclaredMethod(funName, *paramsType)
    } catch (e: NoSuchMethodException) {
        Log.e(LOG_TAG, e.toString())
    }
    if (method == null) {
        return method
    }
    try {
        return method.invoke(clz, *params)
    } catch (e: IllegalAccessException) {
        Log.e(LOG_TAG, e.toString())
    } catch (e: IllegalArgumentException) {
        Log.e(LOG_TAG, e.toString())
    } catch (e: InvocationTargetException) {
        Log.e(LOG_TAG, e.toString())
    }
    return null
}
