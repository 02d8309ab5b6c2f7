/*
 * Converts TypeNineInfoModel objects to and from JSON objects with three string properties.
 * fromJson resolves names through the options table, stores known values in locals and marks each
 * name it has seen in a bitmask, then copies only the marked properties onto a new model. toJson
 * writes all three names back in table order, sharing the one string adapter.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TypeNineInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<TypeNineInfoModel>() {
    /**
     * Indices 0 to 2 returned by selectName follow this order and pick mask bits 0x1, 0x2 and 0x4,
     * so the names and branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("backgroundUrl", "subTitle", "title")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "backgroundUrl")

    /**
     * 39 is the exact length: 21 prefix characters, 17 for "TypeNineInfoModel" and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TypeNineInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): TypeNineInfoModel {
        var backgroundUrl: String? = null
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
                    backgroundUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    subTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
            }
        }
        reader.endObject()
        return TypeNineInfoModel().apply {
            // An empty object {} leaves mask0 at -1 with every bit set, so nothing is assigned and
            // the model keeps its constructor values.
            if (mask0 and 0x1 == 0) {
                this.backgroundUrl = backgroundUrl
            }
            if (mask0 and 0x2 == 0) {
                this.subTitle = subTitle
            }
            if (mask0 and 0x4 == 0) {
                this.title = title
            }
        }
    }

    /**
     * A null model throws instead of producing JSON null. Null properties are still named, and the
     * writer's serializeNulls setting decides whether they appear.
     */
    override fun toJson(writer: JsonWriter, value_: TypeNineInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("backgroundUrl")
        nullableStringAdapter.toJson(writer, value_.backgroundUrl)
        writer.name("subTitle")
        nullableStringAdapter.toJson(writer, value_.subTitle)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
