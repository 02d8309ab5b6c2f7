/*
 * Reads and writes PreloadAppInfoModel as a JSON object with appPkgName and landingPageUrl
 * strings, both through one nullable String adapter from Moshi. fromJson collects values and seen
 * flags during the key scan and applies only the seen fields to a new model after endObject.
 * toJson writes both keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PreloadAppInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<PreloadAppInfoModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("appPkgName", "landingPageUrl")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "appPkgName")

    /**
     * Capacity 41 is 21 prefix characters, 19 for the model name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = StringBuilder(41).apply {
        append("GeneratedJsonAdapter(").append("PreloadAppInfoModel").append(')')
    }.toString()

    override fun fromJson(reader: JsonReader): PreloadAppInfoModel {
        var hasAppPkgName = 0
        var hasLandingPageUrl = 0
        var appPkgName: String? = null
        var landingPageUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unrecognized keys return -1 and are dropped with their values; a repeated key
            // overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {appPkgName = nullableStringAdapter.fromJson(reader); hasAppPkgName = 1}
                1 -> {landingPageUrl = nullableStringAdapter.fromJson(reader); hasLandingPageUrl = 1}
                else -> Unit
            }
        }
        reader.endObject()
        return PreloadAppInfoModel().also {
            when (hasAppPkgName) {
                1 -> {it.appPkgName = appPkgName}
                else -> Unit
            }
            when (hasLandingPageUrl) {
                1 -> {it.landingPageUrl = landingPageUrl}
                else -> Unit
            }
        }
    }

    /**
     * Throws rather than writing a JSON null when the model itself is null.
     */
    override fun toJson(writer: JsonWriter, value_: PreloadAppInfoModel?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("appPkgName")
        nullableStringAdapter.toJson(writer, value_.appPkgName)
        writer.name("landingPageUrl")
        nullableStringAdapter.toJson(writer, value_.landingPageUrl)
        writer.endObject()
    }
}
