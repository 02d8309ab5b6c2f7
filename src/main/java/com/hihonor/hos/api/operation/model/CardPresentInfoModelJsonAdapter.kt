/*
 * Converts CardPresentInfoModel, which holds five text fields, to and from a JSON object. All five
 * keys share one nullable String adapter. Reading records which keys were present and copies only
 * those onto a freshly constructed model, so missing keys keep its defaults. Writing emits the
 * five keys in a fixed alphabetical order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * GeneratedJsonAdapter for [CardPresentInfoModel].
 */
class CardPresentInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<CardPresentInfoModel>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("brandName", "brief", "cardName", "previewImg", "serviceName")

    /**
     * Although it is labelled brandName for error reporting, this adapter also serves brief,
     * cardName, previewImg and serviceName.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "brandName")

    /**
     * 42 = 21 prefix characters + 20 for the type name + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CardPresentInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): CardPresentInfoModel {
        reader.beginObject()
        var brandName: String? = null
        var brandNameSet = false
        var brief: String? = null
        var briefSet = false
        var cardName: String? = null
        var cardNameSet = false
        var previewImg: String? = null
        var previewImgSet = false
        var serviceName: String? = null
        var serviceNameSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    brandName = nullableStringAdapter.fromJson(reader)
                    // If a key appears twice, the later value replaces the earlier one and the
                    // flag stays true.
                    brandNameSet = true
                }

                1 -> {
                    brief = nullableStringAdapter.fromJson(reader)
                    briefSet = true
                }

                2 -> {
                    cardName = nullableStringAdapter.fromJson(reader)
                    cardNameSet = true
                }

                3 -> {
                    previewImg = nullableStringAdapter.fromJson(reader)
                    previewImgSet = true
                }

                4 -> {
                    serviceName = nullableStringAdapter.fromJson(reader)
                    serviceNameSet = true
                }

                -1 -> {
                    // An unmatched key, say "title", is consumed by skipName, and its value, even
                    // a nested object or array, is consumed by skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CardPresentInfoModel().apply {
            if (brandNameSet) {
                this.brandName = brandName
            }
            if (briefSet) {
                this.brief = brief
            }
            if (cardNameSet) {
                this.cardName = cardName
            }
            if (previewImgSet) {
                this.previewImg = previewImg
            }
            if (serviceNameSet) {
                this.serviceName = serviceName
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: CardPresentInfoModel?) {
        // Throws rather than writing null. Wrapping the adapter with nullSafe() makes it emit null
        // for a null model instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("brandName")
            // Keys are written in the same order as the options, but reading does not depend on
            // key order.
            nullableStringAdapter.toJson(writer, value_.brandName)
            name("brief")
            nullableStringAdapter.toJson(writer, value_.brief)
            name("cardName")
            nullableStringAdapter.toJson(writer, value_.cardName)
            name("previewImg")
            nullableStringAdapter.toJson(writer, value_.previewImg)
            name("serviceName")
            nullableStringAdapter.toJson(writer, value_.serviceName)
            endObject()
        }
    }
}
