/*
 * Wraps SharedPreferences so callers read or write one typed value per call in the private
 * preference file given by name. Getters return the caller's default, or a fixed one in the short
 * overloads, when the context is null or the stored value has another type. Putters do nothing on
 * a null context and save with apply(). The file is looked up afresh on each call, so methods that
 * use the same name share the same stored data.
 */
package com.hihonor.assistant.cardmgr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharePreferenceUtil {
    private static final String TAG = "sdk_SharePreferenceUtil";

    public static String getString(Context context, String name, String key) {
        // A missing key and a stored empty string both read as "".
        return getString(context, name, key, "");
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        if (context == null) {
            LogUtil.err(TAG, "getString context is null");
            return defaultValue;
        }
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        try {
            // A value stored with another type, e.g. by putInt, throws ClassCastException here,
            // and the default is returned instead.
            return settings.getString(key, defaultValue);
        } catch (ClassCastException e) {
            LogUtil.err(TAG, "getString key " + key);
            return defaultValue;
        }
    }

    public static void putString(Context context, String name, String key, String value) {
        if (context == null) {
            LogUtil.err(TAG, "putString context is null");
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after this call sees the new value.
        settings.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String name, String key) {
        return getBoolean(context, name, key, false);
    }

    public static boolean getBoolean(Context context, String name, String key,
        boolean defaultValue) {
        if (context == null) {
            LogUtil.err(TAG, "getBoolean context is null");
            return defaultValue;
        }
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        try {
            return settings.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            LogUtil.err(TAG, "getBoolean key " + key);
            return defaultValue;
        }
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        if (context == null) {
            LogUtil.err(TAG, "putBoolean context is null");
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        settings.edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String name, String key) {
        return getLong(context, name, key, 0L);
    }

    public static long getLong(Context context, String name, String key, long defaultValue) {
        if (context == null) {
            LogUtil.err(TAG, "getLong context is null");
            return defaultValue;
        }
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        try {
            return settings.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            LogUtil.err(TAG, "getLong key " + key);
            return defaultValue;
        }
    }

    public static void putLong(Context context, String name, String key, long value) {
        if (context == null) {
            LogUtil.err(TAG, "putLong context is null");
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        settings.edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String name, String key) {
        // The short form defaults to -1, unlike 0L for getLong, so a missing int key reads as -1.
        return getInt(context, name, key, -1);
    }

    public static int getInt(Context context, String name, String key, int defaultValue) {
        if (context == null) {
            LogUtil.err(TAG, "getLong context is null");
            return defaultValue;
        }
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        try {
            return settings.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            LogUtil.err(TAG, "getInt key " + key);
            return defaultValue;
        }
    }

    public static void putInt(Context context, String name, String key, int value) {
        if (context == null) {
            LogUtil.err(TAG, "putLong context is null");
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        settings.edit().putInt(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String name, String key) {
        // The default here is null, so a missing key returns null and callers must check for it.
        return getStringSet(context, name, key, null);
    }

    public static Set<String> getStringSet(Context context, String name, String key,
        Set<String> defaultValue) {
        if (context == null) {
            LogUtil.err(TAG, "getLong context is null");
            return defaultValue;
        }
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        try {
            // The returned set must not be modified; store a new set through putStringSet instead.
            return settings.getStringSet(key, defaultValue);
        } catch (ClassCastException e) {
            LogUtil.err(TAG, "getStringSet key " + key);
            return defaultValue;
        }
    }

    public static void putStringSet(Context context, String name, String key,
        Set<String> defaultValue, String str) {
        if (context == null) {
            LogUtil.err(TAG, "putLong context is null");
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The set passed as defaultValue is what gets stored under key.
        settings.edit().putStringSet(key, defaultValue).apply();
    }

    public static void cleanDataByKey(Context context, String name, String key) {
        // There is no null check here, so context must be non-null.
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        settings.edit().remove(key).apply();
    }

    public static boolean contains(Context context, String name, String key) {
        if (context == null) {
            LogUtil.err(TAG, "getLong context is null");
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // True for a key that holds a value of any type.
        return settings.contains(key);
    }
}
