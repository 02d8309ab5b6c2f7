/*
 * Reads and writes NativeParamModel as a JSON object with a single serviceKey string, using a
 * nullable String adapter from Moshi. fromJson skips unknown keys and assigns serviceKey only if
 * that key was seen, and toJson writes that one key for any non-null model.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class NativeParamModelJsonAdapter(moshi: Moshi) : JsonAdapter<NativeParamModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("serviceKey")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "serviceKey")

    /**
     * Capacity 38 equals the 21-character prefix plus 16 for the model name plus 1 for the closing
     * parenthesis.
     */
    override fun toString(): String =
        StringBuilder(38).apply { append("GeneratedJsonAdapter(").append("NativeParamModel").append(')') }.toString()

    override fun fromJson(reader: JsonReader): NativeParamModel {
        var hasServiceKey = 0
        var serviceKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {serviceKey = nullableStringAdapter.fromJson(reader); hasServiceKey = 1}
                else -> Unit
            }
        }
        reader.endObject()
        return NativeParamModel().also {
            // A present key with a null value still sets the flag and overwrites the default,
            // while an absent key leaves the default as it is.
            when (hasServiceKey) {
                1 -> {it.serviceKey = serviceKey}
                else -> Unit
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: NativeParamModel?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject(); writer.name("serviceKey"); nullableStringAdapter.toJson(writer, value_.serviceKey); writer.endObject()
    }
}
