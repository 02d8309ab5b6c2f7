/*
 * Reads and writes BannerBaseInfoModel as a flat JSON object of eight nullable string fields
 * covering the banner's name, size, brand, brief, two cover picture URLs, target and type.
 * fromJson steps through the object once, sending each known key to the shared String adapter, and
 * fills a new model only for keys it actually saw. toJson emits the same eight keys in the order
 * of the options list. The options list, the when indexes and the flags all have to stay aligned.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BannerBaseInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BannerBaseInfoModel>() {
    /**
     * Indexes follow list order, from bannerName 0 to type 7; a key such as "coverPicUrl" yields 5
     * and goes to the matching branch. If a name is added or moved here, each branch index after
     * it has to shift as well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "bannerName", "bannerSize",
        "brand", "brief",
        "coverPicUnfoldUrl", "coverPicUrl",
        "target", "type"
    )

    /**
     * A single String adapter is looked up once at construction and used for every field; the name
     * given is bannerName only.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "bannerName"
    )

    override fun fromJson(reader: JsonReader): BannerBaseInfoModel {
        reader.beginObject()
        var bannerName: String? = null
        var bannerSize: String? = null
        var brand: String? = null
        var brief: String? = null
        var coverPicUnfoldUrl: String? = null
        var coverPicUrl: String? = null
        var target: String? = null
        var type: String? = null
        // These flags hold whether a key appeared at all, because a JSON null and a missing key
        // both leave the local as null.
        var bannerNameSet = false
        var bannerSizeSet = false
        var brandSet = false
        var briefSet = false
        var coverPicUnfoldUrlSet = false
        var coverPicUrlSet = false
        var targetSet = false
        var typeSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options return -1; skipping both the name and its value keeps
                    // the reader lined up on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A non-string, non-null value causes the String adapter to throw, which
                    // aborts the whole object rather than skipping just this field.
                    bannerName = nullableStringAdapter.fromJson(reader)
                    bannerNameSet = true
                }
                1 -> {
                    bannerSize = nullableStringAdapter.fromJson(reader)
                    bannerSizeSet = true
                }
                2 -> {
                    brand = nullableStringAdapter.fromJson(reader)
                    brandSet = true
                }
                3 -> {
                    brief = nullableStringAdapter.fromJson(reader)
                    briefSet = true
                }
                4 -> {
                    coverPicUnfoldUrl = nullableStringAdapter.fromJson(reader)
                    coverPicUnfoldUrlSet = true
                }
                5 -> {
                    coverPicUrl = nullableStringAdapter.fromJson(reader)
                    coverPicUrlSet = true
                }
                6 -> {
                    target = nullableStringAdapter.fromJson(reader)
                    targetSet = true
                }
                7 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        // endObject consumes the closing brace, and this adapter needs the object to be finished
        // here before it returns.
        reader.endObject()
        // For input {"brand":"x","type":null}, brand becomes "x", type becomes null, and the other
        // six fields keep the model's defaults.
        return BannerBaseInfoModel().apply {
            if (bannerNameSet){
                this.bannerName = bannerName
            }
            if (bannerSizeSet){
                this.bannerSize = bannerSize
            }
            if (brandSet){
                this.brand = brand
            }
            if (briefSet){
                this.brief = brief
            }
            if (coverPicUnfoldUrlSet){
                this.coverPicUnfoldUrl = coverPicUnfoldUrl
            }
            if (coverPicUrlSet){
                this.coverPicUrl = coverPicUrl
            }
            if (targetSet){
                this.target = target
            }
            if (typeSet){
                this.type = type
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: BannerBaseInfoModel?
    ) {
        // A null model is rejected; callers that need JSON null should wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its value is null; whether nulls show up in the output
        // depends on the writer's serializeNulls setting.
        writer.name("bannerName")
        nullableStringAdapter.toJson(writer, value.bannerName)
        writer.name("bannerSize")
        nullableStringAdapter.toJson(writer, value.bannerSize)
        writer.name("brand")
        nullableStringAdapter.toJson(writer, value.brand)
        writer.name("brief")
        nullableStringAdapter.toJson(writer, value.brief)
        writer.name("coverPicUnfoldUrl")
        nullableStringAdapter.toJson(writer, value.coverPicUnfoldUrl)
        writer.name("coverPicUrl")
        nullableStringAdapter.toJson(writer, value.coverPicUrl)
        writer.name("target")
        nullableStringAdapter.toJson(writer, value.target)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String {
        // 41 = 20 for GeneratedJsonAdapter + 2 parentheses + 19 for BannerBaseInfoModel.
        return StringBuilder(41).apply {
            append("GeneratedJsonAdapter").append('(').append("BannerBaseInfoModel")
            append(')')
        }.toString()
    }
}
