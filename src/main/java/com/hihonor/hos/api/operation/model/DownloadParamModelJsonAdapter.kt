/*
 * Converts DownloadParamModel, two optional string fields, to and from JSON with Moshi. fromJson
 * builds the model with its no-argument constructor and assigns only the keys present in the
 * input, so absent keys keep the class defaults. toJson writes both keys every time.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class DownloadParamModelJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadParamModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("detailId", "partnerId")

    /**
     * One nullable string adapter serves both detailId and partnerId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "detailId")

    override fun fromJson(reader: JsonReader): DownloadParamModel {
        var detailId: String? = null
        var partnerId: String? = null
        // Flags separate "key absent" from "key given as null", so that only the keys actually
        // present overwrite the constructor defaults.
        var detailIdSet = false
        var partnerIdSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    detailId = nullableStringAdapter.fromJson(reader)
                    detailIdSet = true
                }
                1 -> {
                    partnerId = nullableStringAdapter.fromJson(reader)
                    partnerIdSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values are skipped rather than rejected.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Assignment happens only after endObject, so a parse error partway through leaves no
        // partly filled model behind.
        return DownloadParamModel()
            .also {
                if(detailIdSet) it.detailId = detailId
                if(partnerIdSet) it.partnerId = partnerId
            }
    }

    override fun toJson(writer: JsonWriter, value_: DownloadParamModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("detailId")
        nullableStringAdapter.toJson(writer, value_.detailId)
        writer.name("partnerId")
        nullableStringAdapter.toJson(writer, value_.partnerId)
        writer.endObject()
    }

    /**
     * 40 is 21 for "GeneratedJsonAdapter(", 18 for "DownloadParamModel" and 1 for ")".
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("DownloadParamModel").append(')')
    }
}
