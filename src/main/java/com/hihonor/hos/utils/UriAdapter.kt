/*
 * Moshi adapter between JSON strings and android.net.Uri. A JSON null or any failure while reading
 * gives a null Uri. On writing, a null Uri becomes an empty string, so reading it back produces
 * Uri.parse("") instead of null.
 */
package com.hihonor.hos.utils

import android.net.Uri
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.io.IOException

internal object UriAdapter : JsonAdapter<Uri>() {
    // callers reach the object as UriAdapter.instance
    val instance: UriAdapter get() = this

    @FromJson
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Uri? {
        return if (reader.peek() != JsonReader.Token.NULL) {
            try {
                val uriString = reader.nextString()
                Uri.parse(uriString)
            } catch (e: Exception) {
                null
            }
        } else {
            reader.nextNull<Unit>()
            null
        }
    }

    @ToJson
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Uri?) {
        // Writing an empty string instead of JSON null keeps the field present in the output.
        val uriString = value?.toString() ?: ""
        writer.value(uriString)
    }
}
