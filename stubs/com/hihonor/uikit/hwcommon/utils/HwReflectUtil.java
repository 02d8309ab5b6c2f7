/*
 * Stand-in for the UI kit's HwReflectUtil (com.hihonor.uikit.hwcommon.utils.HwReflectUtil): calls a method by name
 * through reflection; a method that is missing or fails is logged and answers null.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwReflectUtil {
    private static final String TAG = "HwReflectUtil";

    /**
     * Calls methodName(paramTypes) as declared by declaringClass on target (null target for a
     * static method) and returns its result.
     */
    public static Object callMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args,
            Class<?> declaringClass) {
        Class<?> owner = declaringClass != null ? declaringClass : (target == null ? null : target.getClass());
        if (owner == null || methodName == null) {
            return null;
        }
        try {
            Method method = owner.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | IllegalArgumentException e) {
            Log.w(TAG, "callMethod " + owner.getName() + "." + methodName + " failed: " + e);
            return null;
        }
    }
}
