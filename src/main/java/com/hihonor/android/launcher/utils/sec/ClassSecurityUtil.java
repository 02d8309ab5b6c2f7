package com.hihonor.android.launcher.utils.sec;

import android.text.TextUtils;

/**
 * Class security utility class
 */
public class ClassSecurityUtil {
    /**
     * 判断object对象是否属于className类型
     *
     * @param object 检查的对象
     * @param className 对象的类名
     * @return object的类为className返回true；否则返回false
     */
    public static boolean isClassLegal(Object object, String className) {
        if (object == null || TextUtils.isEmpty(className)) {
            return false;
        }

        try {
            // Class.forName also initializes the class. isInstance is true for subclasses and
            // implementers too, not only the exact class.
            Class clazz = Class.forName(className);
            return clazz.isInstance(object);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
