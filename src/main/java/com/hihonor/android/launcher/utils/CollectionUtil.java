/*
 * Null-safe emptiness checks for lists, and a helper that builds a mutable set holding one
 * element.
 */
package com.hihonor.android.launcher.utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtil {

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(List<?> list) {
        return (list == null || list.size() <= 0) ? false : true;
    }

    /**
     * Builds an anonymous HashSet subclass whose instance initializer adds t, so a null t gives a
     * set containing null.
     */
    public static <T> Set<T> createSetWithOneElement(T t) {
        Set<T> hashSet = new HashSet<T>(1) {
            {
                add(t);
            }
        };
        return hashSet;
    }
}
