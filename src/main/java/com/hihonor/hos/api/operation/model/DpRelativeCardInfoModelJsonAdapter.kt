/*
 * Converts DpRelativeCardInfoModel to and from JSON with Moshi. Its cardBaseInfo and cardParam
 * objects are delegated to adapters obtained from the Moshi instance. fromJson tracks which keys
 * appeared and copies only those onto a model made by the no-argument constructor. toJson writes
 * both keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class DpRelativeCardInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<DpRelativeCardInfoModel>() {
    /**
     * The order here fixes the indexes 0 and 1 used by the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cardBaseInfo", "cardParam")

    private val nullableCardBaseInfoModelAdapter: JsonAdapter<CardBaseInfoModel?> =
            moshi.adapter(CardBaseInfoModel::class.java, emptySet(), "cardBaseInfo")

    private val nullableCardParamModelAdapter: JsonAdapter<CardParamModel?> =
            moshi.adapter(CardParamModel::class.java, emptySet(), "cardParam")

    override fun fromJson(reader: JsonReader): DpRelativeCardInfoModel {
        var cardBaseInfo: CardBaseInfoModel? = null
        var cardParam: CardParamModel? = null
        // Set only when the key occurs, so an explicit null still overwrites the property while a
        // missing key does not.
        var cardBaseInfoSet = false
        var cardParamSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cardBaseInfo = nullableCardBaseInfoModelAdapter.fromJson(reader)
                    cardBaseInfoSet = true
                }
                1 -> {
                    cardParam = nullableCardParamModelAdapter.fromJson(reader)
                    cardParamSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the whole value keeps the reader positioned on
                    // the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, input {"cardParam":null,"x":1} sets cardParam to null, ignores x, and
        // leaves cardBaseInfo at its constructor default.
        return DpRelativeCardInfoModel()
            .also {
                if(cardBaseInfoSet) it.cardBaseInfo = cardBaseInfo
                if(cardParamSet) it.cardParam = cardParam
            }
    }

    override fun toJson(writer: JsonWriter, value_: DpRelativeCardInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cardBaseInfo")
        nullableCardBaseInfoModelAdapter.toJson(writer, value_.cardBaseInfo)
        writer.name("cardParam")
        nullableCardParamModelAdapter.toJson(writer, value_.cardParam)
        writer.endObject()
    }

    /**
     * 45 is 21 for "GeneratedJsonAdapter(", 23 for "DpRelativeCardInfoModel" and 1 for ")".
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("DpRelativeCardInfoModel").append(')')
    }
}
