/*
 * Reflection helpers that log and return null instead of throwing when a class, public field or
 * public method cannot be found. dump prints an object's instance field values to a PrintWriter,
 * starting at the runtime class and going up through every superclass.
 */
package com.hihonor.android.launcher.utils;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射工具类.
 */
public class ReflectUtils {
    /**
     * 根据类名获取对应Class实例.
     *
     * @param className 类的名字
     * @return Class
     */
    public static Class<?> getClass(String className) {
        // Returns null, after logging, when the class cannot be found.
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException exception) {
            Logger.err("ReflectUtils" + "className not found:" + className);
        }
        return clazz;
    }

    /**
     * 根据属性名获取对应Field实例.
     *
     * @param cls 类
     * @param name 属性名称
     * @return Field
     */
    public static Field getField(Class<?> cls, String name) {
        // 默认缺失属性
        Field field = null;
        if ((cls == null) || (name == null)) {
            return field;
        }

        try {
            // Class.getField sees only public fields, inherited ones included. A non-public field
            // therefore yields null, just like an absent one.
            field = cls.getField(name);
        } catch (SecurityException err) {
            Logger.err("ReflectUtils", "SecurityException:" + err.getClass());
        } catch (NoSuchFieldException e) {
            Logger.err("ReflectUtils" + ", no such field.");
        }
        return field;
    }

    /**
     * 反射获取方法实例.
     *
     * @param cls 反射的类.
     * @param name 方法名字.
     * @param args 参数类型.
     * @return 反射方法
     */
    public static Method getMethod(Class<?> cls, String name, Class<?>... args) {
        // 默认缺失方法
        Method method = null;

        if ((cls == null) || (name == null)) {
            return method;
        }

        try {
            // Only public methods, inherited ones included, are matched. The types in args must
            // match the declared parameter types.
            method = cls.getMethod(name, args);
        } catch (SecurityException err) {
            Logger.err("ReflectUtils" + err.getCause());
        } catch (NoSuchMethodException e) {
            Logger.err("ReflectUtils" + name + ", not such method.");
        }
        return method;
    }

    /**
     * 反射方法获取该对象的属性信息.
     *
     * @param object 对象
     * @param tag 标志
     * @param pw 信息输出流
     */
    public static void dump(Object object, @NonNull String tag, @NonNull PrintWriter pw) {
        if (object == null || pw == null) {
            return;
        }
        boolean first = true;

        StringBuilder sb = new StringBuilder();
        sb.append("dump { ");
        // Walks from the runtime class up to Object and appends each class name before that
        // class's own fields, so a subclass's fields come before its parent's.
        for (Class cl = object.getClass(); cl != null; cl = cl.getSuperclass()) {
            sb.append(" " + cl.getName());

            Field[] fields = cl.getDeclaredFields();
            for (Field field : fields) {
                int modifiers = field.getModifiers();
                // Static, synthetic and transient fields are left out, so only per-instance state
                // is shown.
                if (Modifier.isStatic(modifiers) || field.isSynthetic() || Modifier.isTransient(modifiers)) {
                    continue;
                }

                // first is never reset per class, so ", " separators continue across class levels
                // after the first printed field.
                if (!first) {
                    sb.append(", ");
                }

                try {
                    sb.append(field.getName());
                    sb.append(": ");
                    // The field is made accessible first; if reading still fails, its name and
                    // colon were already appended.
                    field.setAccessible(true);
                    sb.append(field.get(object));
                } catch (IllegalAccessException ex) {
                    Logger.warn("ReflectUtils", " dump error");
                }

                first = false;
            }
        }

        sb.append(" }");
        // print adds no line break. A caller that wants separate lines must write one.
        pw.print(sb);
    }
}
