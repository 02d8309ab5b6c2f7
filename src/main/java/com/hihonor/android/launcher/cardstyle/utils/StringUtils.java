/*
 * Static helpers that treat a null sequence the same as one of length zero.
 */
package com.hihonor.android.launcher.cardstyle.utils;

/**
 * Null-safe string checks.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * True for null and "".
     */
    public static boolean isEmpty(CharSequence str) {
        // The null test comes first, so length() is never called on null.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }
}
