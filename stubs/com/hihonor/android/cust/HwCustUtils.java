/*
 * Stand-in for the device OS framework's HwCustUtils: builds a customization object. A class
 * HwCustX is customized by HwCustXImpl beside it when that exists; otherwise HwCustX itself is built.
 */
package com.hihonor.android.cust;

import android.util.Log;

import java.lang.reflect.Constructor;

public class HwCustUtils {
    private static final String TAG = "HwCustUtils";
    private static final String IMPL_SUFFIX = "Impl";

    /**
     * A new customization object for cls built with args, or null when none can be built.
     */
    public static Object createObj(Class<?> cls, Object... args) {
        Class<?> target = cls;
        try {
            target = Class.forName(cls.getName() + IMPL_SUFFIX, true, cls.getClassLoader());
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "no customization of " + cls.getName());
        }
        Object[] params = args == null ? new Object[0] : args;
        for (Constructor<?> constructor : target.getDeclaredConstructors()) {
            if (accepts(constructor.getParameterTypes(), params)) {
                try {
                    constructor.setAccessible(true);
                    return constructor.newInstance(params);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    Log.e(TAG, "cannot build " + target.getName(), e);
                    return null;
                }
            }
        }
        Log.e(TAG, "no constructor of " + target.getName() + " takes " + params.length + " arguments");
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] params) {
        if (types.length != params.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (params[i] != null && !box(types[i]).isInstance(params[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == char.class) {
            return Character.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        return Short.class;
    }
}
