/*
 * Reads a field by reflection, private ones included, and builds a short identity string for logs.
 */
package com.hihonor.android.launcher.utils;

import com.hihonor.android.launcher.Logger;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * 反射类（非底座repackage的类）.
 */
public class ReflectionUtils {
    /**
     * TAG字段.
     */
    public static final String TAG = "ReflectionUtils";

    /**
     * 反射获取类的属性值.
     *
     * @return Object 属性值
     */
    public static Object getField(Class<?> className, String fieldName, Object object) {
        try {
            // Finds only fields declared on className itself, not inherited ones. Any failure,
            // such as a missing field, is logged and yields null.
            Field field = className.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            Logger.err(TAG, "getField invode field", e);
            return null;
        }
    }

    /**
     * 获取对象ID.
     *
     * @return 对象ID，包含类名和哈希值
     */
    public static String getObjectId(Object obj) {
        if (obj != null) {
            // Objects.hash with one argument is 31 plus its hashCode, so an object of class Foo
            // with hashCode 5 gives "Foo@36".
            return obj.getClass().getSimpleName() + "@" + Objects.hash(obj);
        } else {
            return "";
        }
    }
}
