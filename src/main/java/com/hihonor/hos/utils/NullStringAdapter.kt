/*
 * Moshi adapter that reads a JSON null as an empty string and reads other values as strings. It
 * writes strings unchanged, so a null value is written as JSON null rather than an empty string.
 */
package com.hihonor.hos.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.io.IOException

internal object NullStringAdapter : JsonAdapter<String>() {
    // callers reach the object as NullStringAdapter.instance
    val instance: NullStringAdapter get() = this

    @FromJson
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): String? {
        if (reader.peek() != JsonReader.Token.NULL) {
            // Moshi's nextString also accepts number tokens, so a value such as 42 is read as
            // "42".
            return reader.nextString()
        }
        // The null token must be consumed so that the reader moves on to the next value.
        reader.nextNull<Unit>()
        return ""
    }

    @ToJson
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: String?) {
        writer.value(value)
    }
}
