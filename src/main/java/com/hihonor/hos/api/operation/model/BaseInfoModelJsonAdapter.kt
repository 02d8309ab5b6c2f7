/*
 * Reads and writes BaseInfoModel, a flat set of ten nullable string identifiers and type fields
 * (banner, card, cp, relative, resource, service, source and unique IDs), as one JSON object. Each
 * recognized key is read through a single shared String adapter into a local and marked as seen,
 * and after the object closes only the seen values are copied into a new model. Serialization
 * walks the same ten names in list order. Changing a field means editing the options list, the
 * branch indexes, the locals, the flags and toJson together.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BaseInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BaseInfoModel>() {
    /**
     * A name's position is the index selectName returns: bannerUid 0, cardUid 1, cpId 2, cpName 3,
     * relativeId 4, resourceId 5, resourceType 6, serviceUid 7, sourceType 8, uniqueId 9. The when
     * branches follow these numbers exactly.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bannerUid", "cardUid",
        "cpId", "cpName",
        "relativeId",
        "resourceId", "resourceType",
        "serviceUid", "sourceType",
        "uniqueId")

    /**
     * This one String adapter decodes all ten fields; the field name handed to Moshi is simply the
     * first one's.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "bannerUid"
    )

    override fun fromJson(reader: JsonReader): BaseInfoModel {
        reader.beginObject()
        var bannerUid: String? = null
        var cardUid: String? = null
        var cpId: String? = null
        var cpName: String? = null
        var relativeId: String? = null
        var resourceId: String? = null
        var resourceType: String? = null
        var serviceUid: String? = null
        var sourceType: String? = null
        var uniqueId: String? = null
        // One flag per field records that its key was read, even when the value was JSON null, so
        // absent keys can leave the model unchanged.
        var bannerUidSet = false
        var cardUidSet = false
        var cpIdSet = false
        var cpNameSet = false
        var relativeIdSet = false
        var resourceIdSet = false
        var resourceTypeSet = false
        var serviceUidSet = false
        var sourceTypeSet = false
        var uniqueIdSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unmatched names give -1; skipping the value too, including any nested arrays
                    // or objects, keeps the reader on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    bannerUid = nullableStringAdapter.fromJson(reader)
                    bannerUidSet = true
                }
                1 -> {
                    cardUid = nullableStringAdapter.fromJson(reader)
                    cardUidSet = true
                }
                2 -> {
                    cpId = nullableStringAdapter.fromJson(reader)
                    cpIdSet = true
                }
                3 -> {
                    cpName = nullableStringAdapter.fromJson(reader)
                    cpNameSet = true
                }
                4 -> {
                    relativeId = nullableStringAdapter.fromJson(reader)
                    relativeIdSet = true
                }
                5 -> {
                    resourceId = nullableStringAdapter.fromJson(reader)
                    resourceIdSet = true
                }
                6 -> {
                    // Trace for {"resourceType":"video","x":1}: "resourceType" selects 6 and is
                    // stored with its flag set, "x" selects -1 and is skipped, and the loop stops
                    // at the closing brace.
                    resourceType = nullableStringAdapter.fromJson(reader)
                    resourceTypeSet = true
                }
                7 -> {
                    serviceUid = nullableStringAdapter.fromJson(reader)
                    serviceUidSet = true
                }
                8 -> {
                    sourceType = nullableStringAdapter.fromJson(reader)
                    sourceTypeSet = true
                }
                9 -> {
                    // Repeated keys overwrite one another here, so the last value in the object is
                    // the one kept.
                    uniqueId = nullableStringAdapter.fromJson(reader)
                    uniqueIdSet = true
                }
            }
        }
        // The object has to be fully consumed before the model is built, so the caller's reader is
        // left positioned after this object.
        reader.endObject()
        // Only flagged fields are assigned; in the trace above only resourceType is set, and the
        // other nine keep the model's defaults.
        return BaseInfoModel().apply {
            if (bannerUidSet){
                this.bannerUid = bannerUid
            }
            if (cardUidSet){
                this.cardUid = cardUid
            }
            if (cpIdSet){
                this.cpId = cpId
            }
            if (cpNameSet){
                this.cpName = cpName
            }
            if (relativeIdSet){
                this.relativeId = relativeId
            }
            if (resourceIdSet){
                this.resourceId = resourceId
            }
            if (resourceTypeSet){
                this.resourceType = resourceType
            }
            if (serviceUidSet){
                this.serviceUid = serviceUid
            }
            if (sourceTypeSet){
                this.sourceType = sourceType
            }
            if (uniqueIdSet){
                this.uniqueId = uniqueId
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: BaseInfoModel?
    ) {
        // A null model throws at once and nothing is written; wrap the adapter with nullSafe() to
        // write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys come out in options order whatever order they were read in, so a round trip can
        // reorder keys and also add keys that were missing.
        writer.beginObject()
        writer.name("bannerUid")
        nullableStringAdapter.toJson(writer, value.bannerUid)
        writer.name("cardUid")
        nullableStringAdapter.toJson(writer, value.cardUid)
        writer.name("cpId")
        nullableStringAdapter.toJson(writer, value.cpId)
        writer.name("cpName")
        nullableStringAdapter.toJson(writer, value.cpName)
        writer.name("relativeId")
        nullableStringAdapter.toJson(writer, value.relativeId)
        writer.name("resourceId")
        nullableStringAdapter.toJson(writer, value.resourceId)
        writer.name("resourceType")
        nullableStringAdapter.toJson(writer, value.resourceType)
        writer.name("serviceUid")
        nullableStringAdapter.toJson(writer, value.serviceUid)
        writer.name("sourceType")
        nullableStringAdapter.toJson(writer, value.sourceType)
        writer.name("uniqueId")
        nullableStringAdapter.toJson(writer, value.uniqueId)
        writer.endObject()
    }

    override fun toString(): String {
        // 35 = 20 for GeneratedJsonAdapter + 2 parentheses + 13 for BaseInfoModel.
        return StringBuilder(35).apply {
            append("GeneratedJsonAdapter").append('(').append("BaseInfoModel")
            append(')')
        }.toString()
    }
}
