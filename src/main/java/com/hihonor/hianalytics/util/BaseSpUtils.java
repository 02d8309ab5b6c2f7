package com.hihonor.hianalytics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One of the SDK's preference files. Without a context (before init) reads give the defaults and
 * writes are dropped.
 */
public class BaseSpUtils {
    private final String name;

    public BaseSpUtils(String name) {
        this.name = name;
    }

    /**
     * @return the file, or null before the SDK has a context
     */
    public SharedPreferences getSharedPreferences() {
        Context context = SystemUtils.getContext();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        SharedPreferences sp = getSharedPreferences();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        SharedPreferences sp = getSharedPreferences();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    /**
     * @return the value, or null if absent
     */
    public String getString(String key) {
        SharedPreferences sp = getSharedPreferences();
        return sp == null ? null : sp.getString(key, null);
    }

    public void put(String key, int value) {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public void put(String key, long value) {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public void put(String key, String value) {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }
}
