/*
 * Converts between JSON objects and TempBaseInfoModel, whose keys iconSize, layoutType and
 * serviceId are all strings read and written through one string adapter that Moshi supplies at
 * construction. fromJson reads the keys in any order and skips unknown ones. It keeps each value
 * with a presence flag and copies the flagged values onto a new model only after the closing
 * brace. toJson writes all three keys in a fixed order and rejects a null model.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * TempBaseInfoModel json adapter
 *
 */
class TempBaseInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<TempBaseInfoModel>() {
    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>

    init {

        // The position of each name here is the index selectName returns, so this list must stay
        // in step with branches 0, 1 and 2 in fromJson.
        options = JsonReader.Options.of(
            "iconSize",
            "layoutType",
            "serviceId"
        )

        val adapter = moshi.adapter<String>(String::class.java, emptySet(), "iconSize")
        stringAdapter = adapter
    }

    override fun toString(): String {
        // Capacity 39 is the exact length: 21 characters for the prefix, 17 for the class name and
        // 1 for the closing parenthesis.
        return buildString(39) {
            append("GeneratedJsonAdapter(")
            append("TempBaseInfoModel")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): TempBaseInfoModel {

        var iconSize: String? = null
        var layoutType: String? = null
        var serviceId: String? = null

        // The flags tell a key that arrived with a null value apart from a key that never arrived.
        // {"iconSize":null} sets the flag and assigns null, while {} leaves the model's own value
        // in place.
        var iconSizeSet = 0
        var layoutTypeSet = 0
        var serviceIdSet = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    iconSize = stringAdapter.fromJson(reader)
                    iconSizeSet = 1
                }
                1 -> {
                    layoutType = stringAdapter.fromJson(reader)
                    layoutTypeSet = 1
                }
                2 -> {
                    serviceId = stringAdapter.fromJson(reader)
                    serviceIdSet = 1
                }

                else -> {
                    // selectName returns -1 without consuming an unmatched name, so the name must
                    // be skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = TempBaseInfoModel().apply {
            if (iconSizeSet == 1) {
                this.iconSize = iconSize
            }
            if (layoutTypeSet == 1) {
                this.layoutType = layoutType
            }
            if (serviceIdSet == 1) {
                this.serviceId = serviceId
            }
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: TempBaseInfoModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("iconSize")
        stringAdapter.toJson(writer, value.iconSize)
        writer.name("layoutType")
        stringAdapter.toJson(writer, value.layoutType)
        writer.name("serviceId")
        stringAdapter.toJson(writer, value.serviceId)
        writer.endObject()
    }
}
