/*
 * Converts TypeTwoInfoModel objects to and from JSON objects holding four string properties.
 * fromJson maps names through the options table, keeps the last value read for each name and
 * tracks in a bitmask which names appeared, then copies only those onto a new model. toJson writes
 * the four names back in table order with the same string adapter.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TypeTwoInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<TypeTwoInfoModel>() {
    /**
     * selectName returns an index matching this order, and that index picks both the when branch
     * and mask bit 1 shl index, so changes must keep all three aligned.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("iconSize", "iconUrl", "subTitle", "title")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "iconSize")

    /**
     * 38 is the exact length: 21 prefix characters, 16 for "TypeTwoInfoModel" and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TypeTwoInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): TypeTwoInfoModel {
        var iconSize: String? = null
        var iconUrl: String? = null
        var subTitle: String? = null
        var title: String? = null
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
                    iconSize = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    iconUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    subTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
            }
        }
        reader.endObject()
        return TypeTwoInfoModel().apply {
            // With {"subTitle":"x","subTitle":"y"} the second read overwrites the first and bit
            // 0x4 is cleared, so subTitle becomes "y" while iconSize, iconUrl and title keep their
            // constructor values.
            if (mask0 and 0x1 == 0) {
                this.iconSize = iconSize
            }
            if (mask0 and 0x2 == 0) {
                this.iconUrl = iconUrl
            }
            if (mask0 and 0x4 == 0) {
                this.subTitle = subTitle
            }
            if (mask0 and 0x8 == 0) {
                this.title = title
            }
        }
    }

    /**
     * A null model throws rather than writing JSON null. Null properties are still named, and the
     * writer's serializeNulls setting decides whether they appear.
     */
    override fun toJson(writer: JsonWriter, value_: TypeTwoInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("iconSize")
        nullableStringAdapter.toJson(writer, value_.iconSize)
        writer.name("iconUrl")
        nullableStringAdapter.toJson(writer, value_.iconUrl)
        writer.name("subTitle")
        nullableStringAdapter.toJson(writer, value_.subTitle)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
