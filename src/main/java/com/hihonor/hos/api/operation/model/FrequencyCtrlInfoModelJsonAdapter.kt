/*
 * Converts FrequencyCtrlInfoModel to and from a JSON object with two optional string keys,
 * frequencyCtrlFlag and frequencyCtrlId. Both keys are read and written through one shared
 * nullable String adapter taken from the Moshi instance. Reading collects values in locals, then
 * builds the model with its no-argument constructor and copies on only those values whose keys
 * appeared.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FrequencyCtrlInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<FrequencyCtrlInfoModel>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("frequencyCtrlFlag", "frequencyCtrlId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "frequencyCtrlFlag")

    override fun fromJson(reader: JsonReader): FrequencyCtrlInfoModel {
        var frequencyCtrlFlag: String? = null
        var frequencyCtrlId: String? = null
        reader.beginObject()
        // Each bit starts set and is cleared when its key is read. A key present with JSON null
        // therefore still overwrites the model's default with null, while an absent key leaves the
        // default untouched. For {"frequencyCtrlId":"a"}, mask0 ends as -3, so only
        // frequencyCtrlId is assigned.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    frequencyCtrlFlag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    frequencyCtrlId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }
            }
        }
        reader.endObject()
        return FrequencyCtrlInfoModel().apply {
            if (mask0 and 0x01 == 0) {
                this.frequencyCtrlFlag = frequencyCtrlFlag
            }
            if (mask0 and 0x02 == 0) {
                this.frequencyCtrlId = frequencyCtrlId
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: FrequencyCtrlInfoModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("frequencyCtrlFlag")
        nullableStringAdapter.toJson(writer, value.frequencyCtrlFlag)
        writer.name("frequencyCtrlId")
        nullableStringAdapter.toJson(writer, value.frequencyCtrlId)
        writer.endObject()
    }

    /**
     * The capacity of 44 is the exact length of the resulting text, 21 + 22 + 1 characters.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("FrequencyCtrlInfoModel").append(')')
    }
}
