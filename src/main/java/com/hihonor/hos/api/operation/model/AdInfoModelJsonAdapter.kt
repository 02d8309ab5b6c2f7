/*
 * Maps AdInfoModel to and from a JSON object of eleven string keys with Moshi. fromJson collects
 * each recognised key with a presence flag and then assigns only the flagged ones onto a new
 * model. Unknown keys are skipped. toJson writes all eleven keys in the same order as the options
 * list. A single String adapter, created once from the constructor's Moshi instance, handles every
 * key.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AdInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdInfoModel>() {
    /**
     * The position of each name here is the index selectName returns. The branches 0 to 10 in
     * fromJson depend on this order, for example adp is index 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adId",
            "adRequestId",
            "adType",
            "adUnitId",
            "adp",
            "channelInfo",
            "extraJson",
            "impId",
            "mediaId",
            "storeChannel",
            "subChannel")

    /**
     * Shared by all eleven keys. "adId" only labels errors, and a JSON null decodes to null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "adId")

    /**
     * The capacity is 33: 21 characters for "GeneratedJsonAdapter(", 11 for "AdInfoModel" and 1
     * for ")".
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("AdInfoModel").append(')') }

    override fun fromJson(reader: JsonReader): AdInfoModel {
        // The pairs of a value and a Set flag record whether each key was seen at all. This lets
        // an explicit null overwrite a default while a missing key does not.
        var adIdField:String? = null
        var adIdSet = false
        var adRequestIdField:String? = null
        var adRequestIdSet = false
        var adTypeField:String? = null
        var adTypeSet = false
        var adUnitIdField:String? = null
        var adUnitIdSet = false
        var adpField:String? = null
        var adpSet = false
        var channelInfoField:String? = null
        var channelInfoSet = false
        var extraJsonField:String? = null
        var extraJsonSet = false
        var impIdField:String? = null
        var impIdSet = false
        var mediaIdField:String? = null
        var mediaIdSet = false
        var storeChannelField:String? = null
        var storeChannelSet = false
        var subChannelField:String? = null
        var subChannelSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the input is read again and replaces the earlier value.
            when (reader.selectName(options)) {
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }

            0 -> {
                adIdField = nullableStringAdapter.fromJson(reader)
                adIdSet = true
            }

            1 -> {
                adRequestIdField = nullableStringAdapter.fromJson(reader)
                adRequestIdSet = true
            }

            2 -> {
                adTypeField = nullableStringAdapter.fromJson(reader)
                adTypeSet = true
            }

            3 -> {
                adUnitIdField = nullableStringAdapter.fromJson(reader)
                adUnitIdSet = true
            }

            4 -> {
                adpField = nullableStringAdapter.fromJson(reader)
                adpSet = true
            }

            5 -> {
                channelInfoField = nullableStringAdapter.fromJson(reader)
                channelInfoSet = true
            }

            6 -> {
                extraJsonField = nullableStringAdapter.fromJson(reader)
                extraJsonSet = true
            }

            7 -> {
                impIdField = nullableStringAdapter.fromJson(reader)
                impIdSet = true
            }

            8 -> {
                mediaIdField = nullableStringAdapter.fromJson(reader)
                mediaIdSet = true
            }

            9 -> {
                storeChannelField = nullableStringAdapter.fromJson(reader)
                storeChannelSet = true
            }

            10 -> {
                subChannelField = nullableStringAdapter.fromJson(reader)
                subChannelSet = true
            }
        }
        }
        reader.endObject()

        // Only the keys that were present are copied in. For example, input with only adId and
        // impId leaves the other nine properties at the constructor's defaults.
        val obj = AdInfoModel().apply {
            if(adIdSet) adId = adIdField
            if(adRequestIdSet) adRequestId = adRequestIdField
            if(adTypeSet) adType = adTypeField
            if(adUnitIdSet) adUnitId = adUnitIdField
            if(adpSet) adp = adpField
            if(channelInfoSet) channelInfo = channelInfoField
            if(extraJsonSet) extraJson = extraJsonField
            if(impIdSet) impId = impIdField
            if(mediaIdSet) mediaId = mediaIdField
            if(storeChannelSet) storeChannel = storeChannelField
            if(subChannelSet) subChannel = subChannelField
        }
        return obj
    }

    override fun toJson(writer: JsonWriter, value_: AdInfoModel?) {
        // A null model cannot be written here and throws. A wrapper made with nullSafe() is needed
        // to emit JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eleven names are written even when their values are null. The writer's
        // serializeNulls setting decides whether those null entries are kept.
        writer.beginObject()
        writer.name("adId")
        nullableStringAdapter.toJson(writer, value_.adId)
        writer.name("adRequestId")
        nullableStringAdapter.toJson(writer, value_.adRequestId)
        writer.name("adType")
        nullableStringAdapter.toJson(writer, value_.adType)
        writer.name("adUnitId")
        nullableStringAdapter.toJson(writer, value_.adUnitId)
        writer.name("adp")
        nullableStringAdapter.toJson(writer, value_.adp)
        writer.name("channelInfo")
        nullableStringAdapter.toJson(writer, value_.channelInfo)
        writer.name("extraJson")
        nullableStringAdapter.toJson(writer, value_.extraJson)
        writer.name("impId")
        nullableStringAdapter.toJson(writer, value_.impId)
        writer.name("mediaId")
        nullableStringAdapter.toJson(writer, value_.mediaId)
        writer.name("storeChannel")
        nullableStringAdapter.toJson(writer, value_.storeChannel)
        writer.name("subChannel")
        nullableStringAdapter.toJson(writer, value_.subChannel)
        writer.endObject()
    }
}
