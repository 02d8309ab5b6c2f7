/*
 * Converts BannerExtInfoModel to and from a JSON object whose four keys each hold a nested object:
 * ad extension info, app info, decoration info and related card info. Each nested value goes to
 * its own Moshi adapter, fetched once when the class is constructed, so this class only routes
 * keys and never parses the inner objects. fromJson sets a field only when its key was present,
 * and toJson writes all four keys by asking the same delegates to serialize each child.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BannerExtInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BannerExtInfoModel>() {
    /**
     * Positions 0 to 3 here pick the branch in fromJson: adExtInfo 0, appInfo 1, decorationInfo 2,
     * dpRelativeCardInfo 3.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("adExtInfo", "appInfo", "decorationInfo", "dpRelativeCardInfo")


    /**
     * Resolving the nested adapters here, and not inside fromJson, avoids a Moshi lookup on every
     * parse.
     */
    private val nullableAdExtInfoModelAdapter: JsonAdapter<AdExtInfoModel?> = moshi.adapter(
        AdExtInfoModel::class.java,
        emptySet(), "adExtInfo"
    )

    /**
     * Moshi provides whatever adapter is registered for BannerAppInfoModel, and this class depends
     * only on its JsonAdapter contract.
     */
    private val nullableBannerAppInfoModelAdapter: JsonAdapter<BannerAppInfoModel?> = moshi.adapter(
        BannerAppInfoModel::class.java,
        emptySet(), "appInfo"
    )

    private val nullableDecorationInfoModelAdapter: JsonAdapter<DecorationInfoModel?> = moshi.adapter(
        DecorationInfoModel::class.java,
        emptySet(), "decorationInfo"
    )

    private val nullableDpRelativeCardInfoModelAdapter: JsonAdapter<DpRelativeCardInfoModel?> = moshi.adapter(
        DpRelativeCardInfoModel::class.java,
        emptySet(), "dpRelativeCardInfo"
    )

    override fun fromJson(reader: JsonReader): BannerExtInfoModel {
        reader.beginObject()
        var adExtInfo: AdExtInfoModel? = null
        var appInfo: BannerAppInfoModel? = null
        var decorationInfo: DecorationInfoModel? = null
        var dpRelativeCardInfo: DpRelativeCardInfoModel? = null
        // A nested key sent as null sets the field to null, which is not the same as leaving it
        // unset; these flags record which of the two happened.
        var adExtInfoSet = false
        var appInfoSet = false
        var decorationInfoSet = false
        var dpRelativeCardInfoSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The delegate reads the entire nested object, braces included, so when it
                    // returns the reader is back at this object's level and ready for the next
                    // key.
                    adExtInfo = nullableAdExtInfoModelAdapter.fromJson(reader)
                    adExtInfoSet = true
                }
                1 -> {
                    appInfo = nullableBannerAppInfoModelAdapter.fromJson(reader)
                    appInfoSet = true
                }
                2 -> {
                    decorationInfo = nullableDecorationInfoModelAdapter.fromJson(reader)
                    decorationInfoSet = true
                }
                3 -> {
                    dpRelativeCardInfo = nullableDpRelativeCardInfoModelAdapter.fromJson(reader)
                    dpRelativeCardInfoSet = true
                }
            }
        }
        reader.endObject()
        // For {"appInfo":{"appId":"a"}}, only appInfo is assigned, holding a model with appId "a",
        // and the other three fields keep their defaults.
        return BannerExtInfoModel().apply {
            if (adExtInfoSet){
                this.adExtInfo = adExtInfo
            }
            if (appInfoSet){
                this.appInfo = appInfo
            }
            if (decorationInfoSet){
                this.decorationInfo = decorationInfo
            }
            if (dpRelativeCardInfoSet){
                this.dpRelativeCardInfo = dpRelativeCardInfo
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: BannerExtInfoModel?
    ) {
        // A null top-level model throws; a null child is passed on to its delegate instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adExtInfo")
        // Each child is written through its own adapter, so any change to a child's key layout
        // appears here without editing this class.
        nullableAdExtInfoModelAdapter.toJson(writer, value.adExtInfo)
        writer.name("appInfo")
        nullableBannerAppInfoModelAdapter.toJson(writer, value.appInfo)
        writer.name("decorationInfo")
        nullableDecorationInfoModelAdapter.toJson(writer, value.decorationInfo)
        writer.name("dpRelativeCardInfo")
        nullableDpRelativeCardInfoModelAdapter.toJson(writer, value.dpRelativeCardInfo)
        writer.endObject()
    }

    override fun toString(): String {
        // 40 covers 20 for GeneratedJsonAdapter, 2 parentheses and 18 for BannerExtInfoModel.
        return StringBuilder(40).apply {
            append("GeneratedJsonAdapter").append('(').append("BannerExtInfoModel")
            append(')')
        }.toString()
    }
}
