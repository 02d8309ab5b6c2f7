package com.hihonor.hos.confusion

import com.hihonor.hos.utils.NullStringAdapter
import com.hihonor.hos.utils.UriAdapter
import com.squareup.moshi.Moshi

/**
 * The Moshi of the hos sdk: null strings read as "" and Uri values as strings. The models find
 * their generated adapters by name.
 */
object JsonHolder {
    val moshiBuild: Moshi by lazy { buildMoshi() }

    fun buildMoshi(): Moshi = Moshi.Builder()
        .add(NullStringAdapter)
        .add(UriAdapter)
        .build()
}

/**
 * The sdk's Moshi as the call classes read it.
 */
val moshiBuild: Moshi get() = JsonHolder.moshiBuild

/**
 * Older name of [JsonHolder].
 */
typealias MoshiHolder = JsonHolder
