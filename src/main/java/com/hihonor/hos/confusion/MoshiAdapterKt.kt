/*
 * Shorthand for Moshi.adapter with no qualifier annotations and the given field name.
 */
package com.hihonor.hos.confusion

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun <T> Moshi.createAdapter(type: Class<T>, fieldName: String): JsonAdapter<T> = adapter(type, emptySet(), fieldName)
