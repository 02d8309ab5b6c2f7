/*
 * Wraps Android SharedPreferences with typed save, read, delete and contains calls, each opening
 * the named file in private mode through getSharedPreferences. Every call first rejects an empty
 * file name, and all but delete and deleteAll also reject an empty key, by returning the given
 * default or doing nothing. If opening the file throws IllegalStateException, reads return their
 * default and writes are dropped. Writes go through apply, so they are committed asynchronously.
 */
package com.hihonor.servicecore.uuid.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

object SPTools {
    private const val TAG = "SPTools"

    fun save(ctx: Context, fileName: String, key: String, value: Any?) {
        if (fileName.isEmpty() || key.isEmpty()) return
        val editor = getSharedPreferences(ctx, fileName)?.edit()
        // Only String, Int, Long, Boolean and Float are stored; any other type, including null,
        // leaves the editor unchanged, so the apply below writes nothing.
        when (value) {
            is String -> editor?.putString(key, value)
            is Int -> editor?.putInt(key, value)
            is Long -> editor?.putLong(key, value)
            is Boolean -> editor?.putBoolean(key, value)
            is Float -> editor?.putFloat(key, value)
        }
        editor?.apply()
    }

    fun getString(ctx: Context, fileName: String, key: String, defValue: String?): String? {
        var value = defValue
        if (fileName.isEmpty() || key.isEmpty()) return value
        getSharedPreferences(ctx, fileName)?.apply {
            value = getString(key, defValue) ?: defValue
        }
        return value
    }

    fun getLong(ctx: Context, fileName: String, key: String, defValue: Long): Long {
        var value = defValue
        if (fileName.isEmpty() || key.isEmpty()) return value
        getSharedPreferences(ctx, fileName)?.apply {
            value = getLong(key, defValue)
        }
        return value
    }

    fun delete(ctx: Context, fileName: String, key: String) {
        if (fileName.isEmpty()) return
        getSharedPreferences(ctx, fileName)?.edit()?.remove(key)?.apply()
    }

    fun deleteAll(ctx: Context, fileName: String) {
        if (fileName.isEmpty()) return
        getSharedPreferences(ctx, fileName)?.edit()?.clear()?.apply()
    }

    fun contains(ctx: Context, fileName: String, key: String): Boolean {
        var isContain = false
        if (fileName.isEmpty() || key.isEmpty()) return isContain

        getSharedPreferences(ctx, fileName)?.apply {
            isContain = contains(key)
        }
        return isContain
    }

    private fun getSharedPreferences(context: Context, fileName: String): SharedPreferences? {
        var sp: SharedPreferences? = null

        try {
            // A caught IllegalStateException leaves sp null, and each caller treats that as a file
            // with no entries.
            sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        } catch (e: IllegalStateException) {
            Log.e(TAG, "getSharedPreferences message=${e.message}")
        }

        return sp
    }
}
