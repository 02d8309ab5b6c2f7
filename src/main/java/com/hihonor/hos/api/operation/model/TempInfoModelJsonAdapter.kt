/*
 * Converts between JSON objects and TempInfoModel, whose two keys, presentInfo and tempBaseInfo,
 * hold nested objects. The constructor gets the adapters for TempPresentInfoModel and
 * TempBaseInfoModel from the same Moshi instance, and both directions hand the nested value to
 * them. Because the reader or writer is shared, each delegate must consume or produce exactly one
 * value before this adapter goes on. Values read are held with presence flags and are applied to a
 * new model only once the object closes.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * TempInfoModel json adapter
 *
 */
class TempInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<TempInfoModel>() {
    private val options: JsonReader.Options
    private val tempPresentInfoModelAdapter: JsonAdapter<TempPresentInfoModel>
    private val tempBaseInfoModelAdapter: JsonAdapter<TempBaseInfoModel>

    init {

        // Indexes 0 and 1 here route to the matching branches in fromJson. Reordering only one
        // side would feed each nested object to the wrong adapter.
        options = JsonReader.Options.of(
            "presentInfo",
            "tempBaseInfo"
        )

        val adapter1 =
            moshi.adapter<TempPresentInfoModel>(TempPresentInfoModel::class.java, emptySet(), "presentInfo")
        tempPresentInfoModelAdapter = adapter1
        val adapter2 =
            moshi.adapter<TempBaseInfoModel>(TempBaseInfoModel::class.java, emptySet(), "tempBaseInfo")
        tempBaseInfoModelAdapter = adapter2
    }

    override fun toString(): String {
        // 35 = 21 prefix characters + 13 for the class name + 1 closing parenthesis.
        return buildString(35) {
            append("GeneratedJsonAdapter(")
            append("TempInfoModel")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): TempInfoModel {

        var presentInfo: TempPresentInfoModel? = null
        var tempBaseInfo: TempBaseInfoModel? = null

        var presentInfoSet = 0
        var tempBaseInfoSet = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    presentInfo = tempPresentInfoModelAdapter.fromJson(reader)
                    presentInfoSet = 1
                }
                1 -> {
                    tempBaseInfo = tempBaseInfoModelAdapter.fromJson(reader)
                    tempBaseInfoSet = 1
                }

                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so a caller reading this object as part of a larger document
        // continues right after it.
        reader.endObject()
        val result = TempInfoModel().apply {
            if (presentInfoSet == 1) {
                this.presentInfo = presentInfo
            }
            if (tempBaseInfoSet == 1) {
                this.tempBaseInfo = tempBaseInfo
            }
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: TempInfoModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("presentInfo")
        tempPresentInfoModelAdapter.toJson(writer, value.presentInfo)
        writer.name("tempBaseInfo")
        tempBaseInfoModelAdapter.toJson(writer, value.tempBaseInfo)
        writer.endObject()
    }
}
