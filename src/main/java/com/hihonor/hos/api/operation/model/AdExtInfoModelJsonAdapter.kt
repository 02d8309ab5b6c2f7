/*
 * Reads and writes AdExtInfoModel as a JSON object with a single string key, buttonText. Unknown
 * keys are skipped. The property is assigned only when the key is present.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AdExtInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdExtInfoModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("buttonText")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "buttonText")

    /**
     * 21 characters for "GeneratedJsonAdapter(", 14 for "AdExtInfoModel" and 1 for ")" give the
     * capacity of 36.
     */
    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("AdExtInfoModel").append(')') }

    override fun fromJson(reader: JsonReader): AdExtInfoModel {
        var buttonTextField:String? = null
        var buttonTextSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }

            0 -> {
                buttonTextField = nullableStringAdapter.fromJson(reader)
                buttonTextSet = true
            }
        }
        }
        reader.endObject()

        val obj = AdExtInfoModel().apply {
            // If buttonText was missing, the constructor's default stays. An explicit null still
            // sets the property to null.
            if(buttonTextSet) buttonText = buttonTextField
        }
        return obj
    }

    override fun toJson(writer: JsonWriter, value_: AdExtInfoModel?) {
        // A null model throws. Use nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("buttonText")
        nullableStringAdapter.toJson(writer, value_.buttonText)
        writer.endObject()
    }
}
