/*
 * Lazily opens a single SharedPreferences file named "aegis" in device-protected storage, caches
 * it in a static field, and reads and writes long values through it.
 */
package com.hihonor.secure.android.common.ssl.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AegisPrefs{

    public static SharedPreferences prefs = null;
    /**
     * Synchronized so that concurrent first calls create only one instance; device-protected
     * storage stays readable before the first unlock.
     */
    public static synchronized SharedPreferences getPrefs(Context context){
        if (prefs == null){
            prefs = context.createDeviceProtectedStorageContext()
                .getSharedPreferences("aegis", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putLong2(String key,long value, Context context) {
        getPrefs(context).edit().putLong(key,value).apply();
    }

    public static long getLong2(String key,long deValue,Context context) {
        return getPrefs(context).getLong(key,deValue);
    }
}
