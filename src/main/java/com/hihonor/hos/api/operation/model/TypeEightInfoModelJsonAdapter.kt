/*
 * Converts TypeEightInfoModel objects to and from JSON objects with seven named properties (five
 * strings and two integers) using Moshi's streaming reader and writer. The shared options table
 * maps each JSON name to an index that fromJson switches on, and two delegate adapters decode or
 * encode each value. fromJson records in a bitmask which names it met and copies only those onto a
 * freshly constructed model, so absent names keep the model's own defaults. toJson takes the
 * reverse path and writes all seven names in the same fixed order as the options table.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TypeEightInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<TypeEightInfoModel>() {
    /**
     * The position of each name here is the index selectName returns, so the numbered branches in
     * fromJson and the mask bits must follow this exact order; reordering names without
     * renumbering would store values in the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("backgroundUrl", "iconSize", "iconUrl",
            "isMantle", "isPlayButton", "title", "topTitle")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "backgroundUrl")

    /**
     * The boxed Integer class is requested so the adapter can return null for a JSON null instead
     * of failing, which lets isMantle and isPlayButton stay nullable Ints.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "isMantle")

    /**
     * Capacity 40 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 18
     * for the model name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("TypeEightInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): TypeEightInfoModel {
        var backgroundUrl: String? = null
        var iconSize: String? = null
        var iconUrl: String? = null
        var isMantle: Int? = null
        var isPlayButton: Int? = null
        var title: String? = null
        var topTitle: String? = null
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
                    isMantle = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    isPlayButton = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    topTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }
        reader.endObject()
        return TypeEightInfoModel().apply {
            // Only properties whose names appeared are assigned, so absent names keep what the
            // no-argument constructor set, while an explicit JSON null overwrites it. For
            // {"isMantle":1,"title":null} bits 0x8 and 0x20 are cleared, so isMantle becomes 1,
            // title becomes null and the other five are left untouched.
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
                this.isMantle = isMantle
            }
            if (mask0 and 0x10 == 0) {
                this.isPlayButton = isPlayButton
            }
            if (mask0 and 0x20 == 0) {
                this.title = title
            }
            if (mask0 and 0x40 == 0) {
                this.topTitle = topTitle
            }
        }
    }

    /**
     * A null model throws rather than writing JSON null. Every name is written even when its value
     * is null, and whether such a name survives in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: TypeEightInfoModel?) {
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
        writer.name("isMantle")
        nullableIntAdapter.toJson(writer, value_.isMantle)
        writer.name("isPlayButton")
        nullableIntAdapter.toJson(writer, value_.isPlayButton)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("topTitle")
        nullableStringAdapter.toJson(writer, value_.topTitle)
        writer.endObject()
    }
}
