/*
 * Converts TypeElevenInfoModel objects to and from JSON objects whose five properties are all
 * strings, so a single nullable string adapter serves every field. fromJson matches names against
 * the options table, reads each known value into a local and clears that property's bit in a mask.
 * After the object closes, only properties with a cleared bit are copied onto a new model. toJson
 * writes the five names back in options-table order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TypeElevenInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<TypeElevenInfoModel>() {
    /**
     * Each name's position is the index selectName returns and also picks its mask bit (index n
     * uses bit 1 shl n), so this order, the when branches and the apply block must stay aligned.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cornerMarkSmallLoc", "cornerMarkSmallSize",
            "cornerMarkSmallUrl", "iconSize", "iconUrl")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "cornerMarkSmallLoc")

    /**
     * Capacity 41 matches the result exactly: 21 prefix characters, 19 for "TypeElevenInfoModel"
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TypeElevenInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): TypeElevenInfoModel {
        var cornerMarkSmallLoc: String? = null
        var cornerMarkSmallSize: String? = null
        var cornerMarkSmallUrl: String? = null
        var iconSize: String? = null
        var iconUrl: String? = null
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
                    cornerMarkSmallLoc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    cornerMarkSmallSize = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    cornerMarkSmallUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    iconSize = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    iconUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        return TypeElevenInfoModel().apply {
            // Assignment depends on whether the name was present, not on whether the value is
            // null. For {"iconUrl":null} only 0x10 is cleared, so iconUrl is set to null and the
            // other four keep their constructor defaults.
            if (mask0 and 0x1 == 0) {
                this.cornerMarkSmallLoc = cornerMarkSmallLoc
            }
            if (mask0 and 0x2 == 0) {
                this.cornerMarkSmallSize = cornerMarkSmallSize
            }
            if (mask0 and 0x4 == 0) {
                this.cornerMarkSmallUrl = cornerMarkSmallUrl
            }
            if (mask0 and 0x8 == 0) {
                this.iconSize = iconSize
            }
            if (mask0 and 0x10 == 0) {
                this.iconUrl = iconUrl
            }
        }
    }

    /**
     * A null model throws here; wrapping this adapter with nullSafe() handles null before toJson
     * is reached. Null properties are still named, and the writer's serializeNulls setting decides
     * whether they appear.
     */
    override fun toJson(writer: JsonWriter, value_: TypeElevenInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cornerMarkSmallLoc")
        nullableStringAdapter.toJson(writer, value_.cornerMarkSmallLoc)
        writer.name("cornerMarkSmallSize")
        nullableStringAdapter.toJson(writer, value_.cornerMarkSmallSize)
        writer.name("cornerMarkSmallUrl")
        nullableStringAdapter.toJson(writer, value_.cornerMarkSmallUrl)
        writer.name("iconSize")
        nullableStringAdapter.toJson(writer, value_.iconSize)
        writer.name("iconUrl")
        nullableStringAdapter.toJson(writer, value_.iconUrl)
        writer.endObject()
    }
}
