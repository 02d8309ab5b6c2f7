/*
 * Converts BusinessInfoModel to and from JSON with Moshi across five keys. adInfo and algoInfo are
 * delegated to the adapters Moshi supplies for AdInfoModel and AlgoInfoModel. shieldList goes to
 * the adapter for Any, so it keeps whatever generic structure that adapter builds. fromJson
 * records each key it reads in the seen0 bit set and afterwards copies only those keys onto a new
 * BusinessInfoModel. Keys missing from the input therefore keep the no-arg constructor's values,
 * while explicit nulls overwrite them. toJson writes all five keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BusinessInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BusinessInfoModel>() {
    /**
     * Indices follow this order and must match the when branches in fromJson: 0 adInfo, 1
     * algoInfo, 2 deliverType, 3 promoteTarget, 4 shieldList.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adInfo", "algoInfo", "deliverType",
        "promoteTarget", "shieldList")

    private val nullableAdInfoModelAdapter: JsonAdapter<AdInfoModel?> =
        moshi.adapter(AdInfoModel::class.java, emptySet(), "adInfo")

    private val nullableAlgoInfoModelAdapter: JsonAdapter<AlgoInfoModel?> =
        moshi.adapter(AlgoInfoModel::class.java, emptySet(), "algoInfo")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "deliverType")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "promoteTarget")

    /**
     * Moshi resolves Any to its generic object adapter, so shieldList comes back as a List, Map,
     * String, Double, Boolean or null depending on the JSON value, whatever the property's name
     * suggests.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
        "shieldList")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("BusinessInfoModel").append(')') }

    override fun fromJson(reader: JsonReader): BusinessInfoModel {
        var adInfo: AdInfoModel? = null
        var algoInfo: AlgoInfoModel? = null
        var deliverType: String? = null
        var promoteTarget: Int? = null
        var shieldList: Any? = null
        // Bits 0x1 to 0x10 follow the option order; for example, input with deliverType and
        // shieldList yields 0x14, so only those two properties are assigned.
        var seen0: Int = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the full value, even a nested object, keeps the reader aligned on
                    // the next key.
                    reader.skipValue()
                }
                0 -> {
                    adInfo = nullableAdInfoModelAdapter.fromJson(reader)
                    seen0 = seen0 or 0x1
                }
                1 -> {
                    algoInfo = nullableAlgoInfoModelAdapter.fromJson(reader)
                    seen0 = seen0 or 0x2
                }
                2 -> {
                    deliverType = nullableStringAdapter.fromJson(reader)
                    seen0 = seen0 or 0x4
                }
                3 -> {
                    promoteTarget = nullableIntAdapter.fromJson(reader)
                    seen0 = seen0 or 0x8
                }
                4 -> {
                    shieldList = nullableAnyAdapter.fromJson(reader)
                    seen0 = seen0 or 0x10
                }
            }
        }
        reader.endObject()
        return BusinessInfoModel().apply {
            if(seen0 and 0x1 == 0x1) {
                this.adInfo = adInfo
            }
            if(seen0 and 0x2 == 0x2) {
                this.algoInfo = algoInfo
            }
            if(seen0 and 0x4 == 0x4) {
                this.deliverType = deliverType
            }
            if(seen0 and 0x8 == 0x8) {
                this.promoteTarget = promoteTarget
            }
            if(seen0 and 0x10 == 0x10) {
                this.shieldList = shieldList
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: BusinessInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adInfo")
        nullableAdInfoModelAdapter.toJson(writer, value_.adInfo)
        writer.name("algoInfo")
        nullableAlgoInfoModelAdapter.toJson(writer, value_.algoInfo)
        writer.name("deliverType")
        nullableStringAdapter.toJson(writer, value_.deliverType)
        writer.name("promoteTarget")
        nullableIntAdapter.toJson(writer, value_.promoteTarget)
        writer.name("shieldList")
        nullableAnyAdapter.toJson(writer, value_.shieldList)
        writer.endObject()
    }
}
