/*
 * Converts between a JSON object and JSParamModel with Moshi, using one shared string adapter for
 * all five properties. fromJson walks the object's keys once and matches each against the options
 * table. It keeps each value together with a flag that says the key was seen, then builds a fresh
 * JSParamModel and copies in only the keys that appeared. toJson writes the five keys in a fixed
 * order, and the options order must stay in step with the when branch numbers.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class JSParamModelJsonAdapter(moshi: Moshi) : JsonAdapter<JSParamModel>() {
    /**
     * selectName returns the position in this table, so "minPlatformVersion" is 0 and
     * "versionCode" is 4. Adding or reordering a name means renumbering the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "minPlatformVersion",
        "preload",
        "showPackageName",
        "showUrl",
        "versionCode"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "minPlatformVersion"
    )

    override fun toString(): String {
        // The capacity 34 is the exact length of "GeneratedJsonAdapter(JSParamModel)": 21 + 12 +
        // 1.
        return StringBuilder(34).append("GeneratedJsonAdapter(").append("JSParamModel")
            .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): JSParamModel {
        reader.beginObject()
        var minPlatformVersionValue: String? = null
        var preloadValue: String? = null
        var showPackageNameValue: String? = null
        var showUrlValue: String? = null
        var versionCode: String? = null

        // These flags separate a missing key from a key whose value reads as null. A missing key
        // leaves the JSParamModel default in place, while a key that was present assigns whatever
        // was read, null included.
        var minPlatformVersion = false
        var preload = false
        var showPackageName = false
        var showUrl = false
        var mVersionCode = false

        // A repeated key is read again, so the later value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    minPlatformVersionValue = nullableStringAdapter.fromJson(reader)
                    minPlatformVersion = true
                }

                1 -> {
                    preloadValue = nullableStringAdapter.fromJson(reader)
                    preload = true
                }

                2 -> {
                    showPackageNameValue = nullableStringAdapter.fromJson(reader)
                    showPackageName = true
                }

                3 -> {
                    showUrlValue = nullableStringAdapter.fromJson(reader)
                    showUrl = true
                }

                4 -> {
                    versionCode = nullableStringAdapter.fromJson(reader)
                    mVersionCode = true
                }

                -1 -> {
                    // selectName returns -1 without consuming an unmatched name, so skipName and
                    // skipValue drop the whole pair, nested values included. For example,
                    // {"preload":"1","x":{}} sets only preload.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return JSParamModel().apply {
            // Inside apply, a bare minPlatformVersion resolves to the local Boolean flag, which
            // shadows the property, so this. is needed to reach the model.
            if (minPlatformVersion) {
                this.minPlatformVersion = minPlatformVersionValue
            }
            if (preload) {
                this.preload = preloadValue
            }
            if (showPackageName) {
                this.showPackageName = showPackageNameValue
            }
            if (showUrl) {
                this.showUrl = showUrlValue
            }
            if (mVersionCode) {
                this.versionCode = versionCode
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: JSParamModel?) {
        value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        // With serializeNulls off, Moshi's writer drops a name whose value is null, so null
        // properties are left out of the output.
        writer.beginObject()
        writer.name("minPlatformVersion")
        nullableStringAdapter.toJson(writer, value_.minPlatformVersion)
        writer.name("preload")
        nullableStringAdapter.toJson(writer, value_.preload)
        writer.name("showPackageName")
        nullableStringAdapter.toJson(writer, value_.showPackageName)
        writer.name("showUrl")
        nullableStringAdapter.toJson(writer, value_.showUrl)
        writer.name("versionCode")
        nullableStringAdapter.toJson(writer, value_.versionCode)

        writer.endObject()
    }
}
