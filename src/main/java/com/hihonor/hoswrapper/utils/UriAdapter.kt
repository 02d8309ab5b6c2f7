/*
 * Moshi adapter converting JSON strings to Android Uri values and back. Reading returns null for
 * JSON null or when parsing throws, and logs the exception instead of failing the whole parse.
 */
package com.hihonor.hoswrapper.utils

import android.net.Uri
import android.util.Log
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class UriAdapter : JsonAdapter<Uri>() {
    @FromJson
    override fun fromJson(reader: JsonReader): Uri? {
        return if (reader.peek() != JsonReader.Token.NULL) {
            try {
                Uri.parse(reader.nextString())
            } catch (exception: Exception) {
                Log.e("hoswrapper_optResMessage", "UriAdapter fromJson failed,the reason is:$exception")
                null
            }
        } else {
            reader.nextNull<Unit>()
            null
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Uri?) {
        // A null Uri is written as an empty JSON string, not as JSON null.
        writer.value(value?.toString() ?: "")
    }

    companion object {
        @JvmField
        val instance = UriAdapter()
    }
}
