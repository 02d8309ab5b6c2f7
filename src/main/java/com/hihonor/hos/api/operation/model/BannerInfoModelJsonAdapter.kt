/*
 * Maps BannerInfoModel, the object that pairs a banner's base info with its extension info, to and
 * from JSON. Both halves go to adapters that Moshi resolves at construction, so this class handles
 * only the two top-level keys and their presence flags. Parsing builds a new model and assigns
 * only the halves that were present; writing always emits both keys.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BannerInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BannerInfoModel>() {
    /**
     * bannerBaseInfo maps to index 0 and bannerExtInfo to 1, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bannerBaseInfo", "bannerExtInfo")

    /**
     * Both delegates are created once here and reused by every fromJson and toJson call.
     */
    private val nullableBannerBaseInfoModelAdapter: JsonAdapter<BannerBaseInfoModel?> = moshi.adapter(
        BannerBaseInfoModel::class.java,
        emptySet(), "bannerBaseInfo"
    )

    private val nullableBannerExtInfoModelAdapter: JsonAdapter<BannerExtInfoModel?> = moshi.adapter(
        BannerExtInfoModel::class.java,
        emptySet(), "bannerExtInfo"
    )

    override fun fromJson(reader: JsonReader): BannerInfoModel {
        reader.beginObject()
        var bannerBaseInfo: BannerBaseInfoModel? = null
        var bannerExtInfo: BannerExtInfoModel? = null
        // Without these flags, a missing "bannerExtInfo" could not be told apart from
        // "bannerExtInfo":null, and either one would overwrite the model's default.
        var bannerBaseInfoSet = false
        var bannerExtInfoSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The delegate consumes the whole base-info object, and any error in it
                    // propagates out of this method.
                    bannerBaseInfo = nullableBannerBaseInfoModelAdapter.fromJson(reader)
                    bannerBaseInfoSet = true
                }
                1 -> {
                    bannerExtInfo = nullableBannerExtInfoModelAdapter.fromJson(reader)
                    bannerExtInfoSet = true
                }
            }
        }
        reader.endObject()
        // For {"bannerBaseInfo":{}}, bannerBaseInfo gets a model with only default values, and
        // bannerExtInfo is left untouched.
        return BannerInfoModel().apply {
            if (bannerBaseInfoSet){
                this.bannerBaseInfo = bannerBaseInfo
            }
            if (bannerExtInfoSet){
                this.bannerExtInfo = bannerExtInfo
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: BannerInfoModel?
    ) {
        // Rejects a null model; nullSafe() is the way to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bannerBaseInfo")
        nullableBannerBaseInfoModelAdapter.toJson(writer, value.bannerBaseInfo)
        writer.name("bannerExtInfo")
        nullableBannerExtInfoModelAdapter.toJson(writer, value.bannerExtInfo)
        writer.endObject()
    }

    override fun toString(): String {
        // 37 = 20 + 2 parentheses + 15 for BannerInfoModel.
        return StringBuilder(37).apply {
            append("GeneratedJsonAdapter").append('(').append("BannerInfoModel")
            append(')')
        }.toString()
    }
}
