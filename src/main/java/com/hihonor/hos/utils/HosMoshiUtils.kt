/*
 * Moshi JSON helpers. toJson serializes any value through the shared JsonHolder.moshiBuild
 * instance, while fromJson builds a fresh Moshi and parses into the reified type T.
 */
package com.hihonor.hos.utils

import com.hihonor.hos.confusion.JsonHolder
import com.hihonor.hos.confusion.TypeToken
import com.squareup.moshi.JsonAdapter
import java.io.IOException

internal fun Any.toJson(): String {
    val adapter: JsonAdapter<Any> =
        JsonHolder.moshiBuild.adapter(object : TypeToken<Any>() {}.type)
    // A null adapter result becomes an empty string, so callers always receive a String.
    return adapter.toJson(this) ?: ""
}

/**
 * Gives Java callers a distinct name for the same conversion.
 */
@JvmName("jsonOf")
internal fun toJson(value: Any): String = value.toJson()

@Throws(IOException::class)
internal inline fun <reified T> String.fromJson(): T {
    val moshi = JsonHolder.buildMoshi()
    val adapter: JsonAdapter<T> = moshi.adapter(object : TypeToken<T>() {}.type)
    return adapter.fromJson(this) as T
}
