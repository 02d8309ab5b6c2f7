/*
 * Converts CardInfoModel to and from a JSON object with five keys. Each key is handled by a nested
 * Moshi adapter that is looked up once in the constructor. Reading walks the object key by key and
 * records which keys appeared. It then builds a fresh CardInfoModel and assigns only those keys,
 * so absent keys keep the model's own defaults. Writing emits all five keys in a fixed order, and
 * the adapter keeps no per-call state between reads or writes.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * GeneratedJsonAdapter for [CardInfoModel].
 */
class CardInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<CardInfoModel>() {
    /**
     * The index order here must match the branches in fromJson: selectName returns 0 for
     * belongAppInfo through 4 for presentInfo, and -1 for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("belongAppInfo", "cardBaseInfo", "cardMenuInfo", "cardParam", "presentInfo")

    /**
     * The third argument names the property in Moshi's error message if no adapter can be found
     * for the type.
     */
    private val nullableBelongAppInfoModelAdapter: JsonAdapter<BelongAppInfoModel?> =
        moshi.adapter<BelongAppInfoModel?>(BelongAppInfoModel::class.java, emptySet(), "belongAppInfo")

    private val nullableCardBaseInfoModelAdapter: JsonAdapter<CardBaseInfoModel?> =
        moshi.adapter<CardBaseInfoModel?>(CardBaseInfoModel::class.java, emptySet(), "cardBaseInfo")

    private val nullableCardMenuInfoModelAdapter: JsonAdapter<CardMenuInfoModel?> =
        moshi.adapter<CardMenuInfoModel?>(CardMenuInfoModel::class.java, emptySet(), "cardMenuInfo")

    private val nullableCardParamModelAdapter: JsonAdapter<CardParamModel?> =
        moshi.adapter<CardParamModel?>(CardParamModel::class.java, emptySet(), "cardParam")

    private val nullableCardPresentInfoModelAdapter: JsonAdapter<CardPresentInfoModel?> =
        moshi.adapter<CardPresentInfoModel?>(CardPresentInfoModel::class.java, emptySet(), "presentInfo")

    /**
     * The capacity 35 is exactly the length of the result: 21 characters of prefix, 13 of the type
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("CardInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): CardInfoModel {
        reader.beginObject()
        var belongAppInfo: BelongAppInfoModel? = null
        // Each Set flag tells an absent key apart from an explicit JSON null. Both leave the local
        // variable null, but only an explicit null is copied onto the model, overwriting its
        // default.
        var belongAppInfoSet = false
        var cardBaseInfo: CardBaseInfoModel? = null
        var cardBaseInfoSet = false
        var cardMenuInfo: CardMenuInfoModel? = null
        var cardMenuInfoSet = false
        var cardParam: CardParamModel? = null
        var cardParamSet = false
        var presentInfo: CardPresentInfoModel? = null
        var presentInfoSet = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If the key is repeated, it is read again and the last value wins, while the
                    // flag stays true.
                    belongAppInfo = nullableBelongAppInfoModelAdapter.fromJson(reader)
                    belongAppInfoSet = true
                }

                1 -> {
                    cardBaseInfo = nullableCardBaseInfoModelAdapter.fromJson(reader)
                    cardBaseInfoSet = true
                }

                2 -> {
                    cardMenuInfo = nullableCardMenuInfoModelAdapter.fromJson(reader)
                    cardMenuInfoSet = true
                }

                3 -> {
                    cardParam = nullableCardParamModelAdapter.fromJson(reader)
                    cardParamSet = true
                }

                4 -> {
                    presentInfo = nullableCardPresentInfoModelAdapter.fromJson(reader)
                    presentInfoSet = true
                }

                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // value must be skipped before the next hasNext call. Otherwise the loop would
                    // stall on the same name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CardInfoModel().apply {
            if (belongAppInfoSet) {
                this.belongAppInfo = belongAppInfo
            }
            if (cardBaseInfoSet) {
                this.cardBaseInfo = cardBaseInfo
            }
            if (cardMenuInfoSet) {
                this.cardMenuInfo = cardMenuInfo
            }
            if (cardParamSet) {
                this.cardParam = cardParam
            }
            if (presentInfoSet) {
                this.presentInfo = presentInfo
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: CardInfoModel?) {
        if (value_ == null) {
            // Top-level nulls are refused here. Callers that need them must use the nullSafe()
            // wrapper, which handles null before this method is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            // Null properties are handed to the nested adapters as they are. Whether the key then
            // appears in the output depends on the writer's serializeNulls setting.
            name("belongAppInfo")
            nullableBelongAppInfoModelAdapter.toJson(writer, value_.belongAppInfo)
            name("cardBaseInfo")
            nullableCardBaseInfoModelAdapter.toJson(writer, value_.cardBaseInfo)
            name("cardMenuInfo")
            nullableCardMenuInfoModelAdapter.toJson(writer, value_.cardMenuInfo)
            name("cardParam")
            nullableCardParamModelAdapter.toJson(writer, value_.cardParam)
            name("presentInfo")
            nullableCardPresentInfoModelAdapter.toJson(writer, value_.presentInfo)
            endObject()
        }
    }
}
