/*
 * Converts TypeSevenInfoModel objects to and from JSON objects with six string properties, using
 * Moshi's streaming reader and writer. The options table fixes each name's index, fromJson
 * dispatches on that index and clears one mask bit per name read, and the final apply block
 * assigns only the properties whose bits were cleared. toJson takes the reverse path and emits all
 * six names in table order through the same string adapter.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TypeSevenInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<TypeSevenInfoModel>() {
    /**
     * The order here determines the index selectName returns and so which when branch and mask bit
     * handle each name; all three must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("backgroundUrl", "iconSize", "iconUrl",
            "newIconSize", "title", "titleColor")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "backgroundUrl")

    /**
     * Capacity 40 is the exact result length: 21 prefix characters, 18 for "TypeSevenInfoModel"
     * and a closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("TypeSevenInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): TypeSevenInfoModel {
        var backgroundUrl: String? = null
        var iconSize: String? = null
        var iconUrl: String? = null
        var newIconSize: String? = null
        var title: String? = null
        var titleColor: String? = null
        // A property's bit is cleared once its name has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    backgroundUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    iconSize = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    iconUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    newIconSize = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                // Bit values double with each index, from 0x1 for index 0 to 0x20 for index 5, so
                // each of the six properties owns one bit of the Int mask.
                5 -> {
                    titleColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        return TypeSevenInfoModel().apply {
            // For {"title":"a","titleColor":null} bits 0x10 and 0x20 are cleared, giving title "a"
            // and titleColor null, while backgroundUrl, iconSize, iconUrl and newIconSize keep
            // whatever the constructor set.
            if (mask0 and 0x1 == 0) {
                this.backgroundUrl = backgroundUrl
            }
            if (mask0 and 0x2 == 0) {
                this.iconSize = iconSize
            }
            if (mask0 and 0x4 == 0) {
                this.iconUrl = iconUrl
            }
            if (mask0 and 0x8 == 0) {
                this.newIconSize = newIconSize
            }
            if (mask0 and 0x10 == 0) {
                this.title = title
            }
            if (mask0 and 0x20 == 0) {
                this.titleColor = titleColor
            }
        }
    }

    /**
     * A null model throws; wrap the adapter with nullSafe() to allow it. Every name is written
     * even for null values, and the writer's serializeNulls setting decides whether those appear.
     */
    override fun toJson(writer: JsonWriter, value_: TypeSevenInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("backgroundUrl")
        nullableStringAdapter.toJson(writer, value_.backgroundUrl)
        writer.name("iconSize")
        nullableStringAdapter.toJson(writer, value_.iconSize)
        writer.name("iconUrl")
        nullableStringAdapter.toJson(writer, value_.iconUrl)
        writer.name("newIconSize")
        nullableStringAdapter.toJson(writer, value_.newIconSize)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("titleColor")
        nullableStringAdapter.toJson(writer, value_.titleColor)
        writer.endObject()
    }
}
