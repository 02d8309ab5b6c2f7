/*
 * Wraps private SharedPreferences access: opening a file yields null instead of throwing when the
 * store cannot be reached, values are written according to their runtime type with other objects
 * stored as JSON, and the request-time and card-set files can be cleared. Every write ends in
 * apply, so changes reach memory at once and disk asynchronously.
 */
package app.netcheck

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

internal object PrefsStore {
    // callers reach the object as PrefsStore.instance
    val instance: PrefsStore get() = this


        /**
         * Only IllegalStateException is caught, logged and turned into null, so every caller must
         * use safe calls on the result.
         */
        fun Context.getPreferences(name: String): SharedPreferences? {
            return try {
                getSharedPreferences(name, Context.MODE_PRIVATE)
            } catch (e: IllegalStateException) {
                Log.e("hoswrapper_optResMessage", "getSharedPreferences message=" + e.message)
                null
            }
        }

    /**
     * An empty file name or key skips the write entirely; a null value falls to the else branch
     * and puts a null string under the key.
     */
    fun putValue(ctx: Context, fileName: String, key: String, value: Any?) {
        if (fileName.isNotEmpty() && key.isNotEmpty()) {
            val sharePreferences = ctx.getPreferences(fileName)
            val editor = sharePreferences?.edit()
            try {
                when (value) {
                    is String -> editor?.putString(key, value)
                    is Int -> editor?.putInt(key, value)
                    is Long -> editor?.putLong(key, value)
                    is Boolean -> editor?.putBoolean(key, value)
                    is Float -> editor?.putFloat(key, value)
                    else -> editor?.putString(key, value?.let { it.toJson(it::class.java) })
                }
            } catch (e: Exception) {
                Log.e("hoswrapper_optResMessage", "toJson error ${e.message}")
            }
            editor?.apply() // SP.apply写内存和磁盘
        }
    }

    fun removeRequestTime(ctx: Context) {
        ctx.getPreferences(
            "hoswrapper_booth_request_time_file"
        )?.edit()
            ?.remove("hoswrapper_booth_request_time_key")
            ?.apply()
    }

    /**
     * Both clearSpaceInfo and clearCardSetConfig wipe the whole card-set file, which also holds
     * the space info JSON that SpaceConfigLoader reads.
     */
    fun clearSpaceInfo(ctx: Context) = clearCardSetConfig(ctx)

    fun clearRequestTime(ctx: Context) = removeRequestTime(ctx)

    fun clearCardSetConfig(ctx: Context) {
        ctx.getPreferences("hoswrapper_card_set_stack_config")
            ?.edit()
            ?.clear()
            ?.apply()
    }
}
