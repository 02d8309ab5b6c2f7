/*
 * Reads and writes AreaDataJson with Moshi. It hands the areaList array to a list adapter for
 * AreaListJson, which it obtains from the Moshi instance passed to the constructor.
 */
package com.hihonor.hoswrapper.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AreaDataJsonJsonAdapter(moshi: Moshi) : JsonAdapter<AreaDataJson>() {

    private val options: JsonReader.Options = JsonReader.Options.of("areaList")

    private val nullableListOfAreaListJsonAdapter: JsonAdapter<List<AreaListJson>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, AreaListJson::class.java),
        emptySet(), "areaList"
    )

    override fun fromJson(reader: JsonReader): AreaDataJson {
        var areaList: List<AreaListJson>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for areaList and -1 for any other key. For -1 the name and
            // value are skipped, so unknown fields are ignored.
            when (reader.selectName(options)) {
                0 -> areaList = nullableListOfAreaListJsonAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the areaList key is absent, this builds an AreaDataJson with a null list instead of
        // failing.
        return AreaDataJson(areaList)
    }

    override fun toJson(writer: JsonWriter, value: AreaDataJson?) {
        // Null values are rejected here, so this adapter must be wrapped in nullSafe() to write
        // them.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("areaList")
        nullableListOfAreaListJsonAdapter.toJson(writer, value.areaList)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("AreaDataJson")
            append(')')
        }
    }
}
