package com.hihonor.android.launcher.utils;

import java.util.Set;

/**
 * Tells whether a string, such as a package name, is wanted.
 */
public abstract class StringFilter {
    /**
     * @return whether the string passes the filter
     */
    public abstract boolean matches(String str);

    /**
     * A filter that passes every string.
     */
    public static StringFilter matchesAll() {
        return new StringFilter() {
            @Override
            public boolean matches(String str) {
                return true;
            }
        };
    }

    /**
     * A filter that passes the strings of the set.
     */
    public static StringFilter of(final Set<String> validEntries) {
        return new StringFilter() {
            @Override
            public boolean matches(String str) {
                return validEntries.contains(str);
            }
        };
    }
}
