/*
 * Converts H5ParamLinkModel to and from a JSON object with optional string keys appName and
 * deepLink, sharing one nullable String adapter for both. Reading builds the model with its
 * no-argument constructor and sets only the properties whose keys were found, so missing keys keep
 * the model's own defaults.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class H5ParamLinkModelJsonAdapter(moshi: Moshi) : JsonAdapter<H5ParamLinkModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("appName", "deepLink")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "appName")

    override fun fromJson(reader: JsonReader): H5ParamLinkModel {
        var appName: String? = null
        var deepLink: String? = null
        reader.beginObject()
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key; for -1 both
            // the name and its value are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    appName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    deepLink = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }
            }
        }
        reader.endObject()
        return H5ParamLinkModel().apply {
            if (mask0 and 0x01 == 0) {
                this.appName = appName
            }
            if (mask0 and 0x02 == 0) {
                this.deepLink = deepLink
            }
        }
    }

    /**
     * Names are emitted for both properties in a fixed order, and a null property is handed to the
     * String adapter as null.
     */
    override fun toJson(writer: JsonWriter, value: H5ParamLinkModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appName")
        nullableStringAdapter.toJson(writer, value.appName)
        writer.name("deepLink")
        nullableStringAdapter.toJson(writer, value.deepLink)
        writer.endObject()
    }

    /**
     * 38 is the exact length of the resulting text: 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("H5ParamLinkModel").append(')')
    }
}
