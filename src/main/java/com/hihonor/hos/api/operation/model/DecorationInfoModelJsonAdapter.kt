/*
 * Converts DecorationInfoModel to and from JSON with Moshi. The two nested objects are handed to
 * adapters obtained from the Moshi instance. fromJson creates the model with its no-argument
 * constructor, then assigns only the properties whose keys appeared, so missing keys keep the
 * class defaults. toJson writes both keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class DecorationInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<DecorationInfoModel>() {
    /**
     * Index 0 is instantLayoutInfo and index 1 is instantServiceBaseInfo, matching the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("instantLayoutInfo",
            "instantServiceBaseInfo")

    private val nullableInstantLayoutInfoModelAdapter:
            JsonAdapter<InstantLayoutInfoModel?> = moshi.adapter(InstantLayoutInfoModel::class.java,
            emptySet(), "instantLayoutInfo")

    private val nullableInstantServiceBaseInfoModelAdapter:
            JsonAdapter<InstantServiceBaseInfoModel?> =
            moshi.adapter(InstantServiceBaseInfoModel::class.java, emptySet(),
            "instantServiceBaseInfo")

    override fun fromJson(reader: JsonReader): DecorationInfoModel {
        var instantLayoutInfo: InstantLayoutInfoModel? = null
        var instantServiceBaseInfo: InstantServiceBaseInfoModel? = null
        // These flags tell an absent key apart from one given as JSON null, which local variables
        // starting at null cannot do.
        var instantLayoutInfoSet = false
        var instantServiceBaseInfoSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    instantLayoutInfo = nullableInstantLayoutInfoModelAdapter.fromJson(reader)
                    instantLayoutInfoSet = true
                }
                1 -> {
                    instantServiceBaseInfo =
                            nullableInstantServiceBaseInfoModelAdapter.fromJson(reader)
                    instantServiceBaseInfoSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unrecognised keys are skipped along with their whole value, nested objects
                    // included, so extra fields in the input do not fail parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DecorationInfoModel()
            .also {
                // For example, {"instantLayoutInfo":null} sets the property to null, while {}
                // leaves whatever value DecorationInfoModel() gave it.
                if(instantLayoutInfoSet) it.instantLayoutInfo = instantLayoutInfo
                if(instantServiceBaseInfoSet) it.instantServiceBaseInfo = instantServiceBaseInfo
            }
    }

    override fun toJson(writer: JsonWriter, value_: DecorationInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("instantLayoutInfo")
        // Null properties go through the nullable adapter, so whether a null entry is emitted
        // depends on the writer's serializeNulls setting.
        nullableInstantLayoutInfoModelAdapter.toJson(writer, value_.instantLayoutInfo)
        writer.name("instantServiceBaseInfo")
        nullableInstantServiceBaseInfoModelAdapter.toJson(writer, value_.instantServiceBaseInfo)
        writer.endObject()
    }

    /**
     * 41 is 21 for "GeneratedJsonAdapter(", 19 for "DecorationInfoModel" and 1 for ")".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("DecorationInfoModel").append(')')
    }
}
