/*
 * Serializes any object to JSON with the shared JsonParser Moshi instance.
 */
package app.netcheck

import java.lang.reflect.Type

internal fun Any.toJson(type: Type): String {
    val adapter = JsonParser.moshi.adapter<Any>(type)
    return adapter.toJson(this) ?: ""
}
