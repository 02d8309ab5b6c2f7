/*
 * Converts HwAdInfoModel to and from a JSON object with an optional string adId and an optional
 * nested material object. The nested object is delegated to whatever adapter the Moshi instance
 * supplies for MaterialModel, so its keys and rules live there. The top level follows the same
 * seen-key mask as the other model adapters, setting only properties whose keys were read.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HwAdInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<HwAdInfoModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("adId", "material")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "adId")

    private val nullableMaterialModelAdapter: JsonAdapter<MaterialModel?> =
        moshi.adapter(MaterialModel::class.java, emptySet(), "material")

    override fun fromJson(reader: JsonReader): HwAdInfoModel {
        var adId: String? = null
        var material: MaterialModel? = null
        reader.beginObject()
        // Bit 0x01 tracks adId and bit 0x02 tracks material. For input with both keys, mask0 ends
        // at -4 and both properties are set.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    adId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    material = nullableMaterialModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }
            }
        }
        reader.endObject()
        return HwAdInfoModel().apply {
            if (mask0 and 0x01 == 0) {
                this.adId = adId
            }
            if (mask0 and 0x02 == 0) {
                this.material = material
            }
        }
    }

    /**
     * Passing null here throws, so callers holding a possibly null model must wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: HwAdInfoModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adId")
        nullableStringAdapter.toJson(writer, value.adId)
        writer.name("material")
        nullableMaterialModelAdapter.toJson(writer, value.material)
        writer.endObject()
    }

    /**
     * 35 equals the result's length: 21 + 13 + 1 characters.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("HwAdInfoModel").append(')')
    }
}
