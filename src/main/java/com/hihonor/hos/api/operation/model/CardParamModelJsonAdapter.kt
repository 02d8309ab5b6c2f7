/*
 * Converts CardParamModel to and from JSON: an integer cardType plus three nested parameter
 * objects, each delegated to its own Moshi adapter. fromJson accepts the keys in any order, tracks
 * which ones appeared, then sets only those on a new model. toJson always writes the four keys in
 * the order cardType, jsParam, nativeParam, widgetParam.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * GeneratedJsonAdapter for [CardParamModel].
 */
class CardParamModelJsonAdapter(moshi: Moshi) : JsonAdapter<CardParamModel>() {
    /**
     * Positions 0 to 3 correspond to the when branches in fromJson, so adding a key means
     * extending both in the same order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("cardType", "jsParam", "nativeParam", "widgetParam")

    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null yields null instead of
     * failing as a primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "cardType")

    private val nullableJSParamModelAdapter: JsonAdapter<JSParamModel?> =
        moshi.adapter<JSParamModel?>(JSParamModel::class.java, emptySet(), "jsParam")

    private val nullableNativeParamModelAdapter: JsonAdapter<NativeParamModel?> =
        moshi.adapter<NativeParamModel?>(NativeParamModel::class.java, emptySet(), "nativeParam")

    private val nullableWidgetParamModelAdapter: JsonAdapter<WidgetParamModel?> =
        moshi.adapter<WidgetParamModel?>(WidgetParamModel::class.java, emptySet(), "widgetParam")

    /**
     * 36 = 21 prefix characters + 14 for the type name + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CardParamModel").append(')')
    }

    override fun fromJson(reader: JsonReader): CardParamModel {
        reader.beginObject()
        var cardType: Int? = null
        // For {"cardType": null}, the flag becomes true and cardType is null, so the model's
        // cardType is overwritten with null. For {}, the flag stays false and the model's default
        // survives.
        var cardTypeSet = false
        var jsParam: JSParamModel? = null
        var jsParamSet = false
        var nativeParam: NativeParamModel? = null
        var nativeParamSet = false
        var widgetParam: WidgetParamModel? = null
        var widgetParamSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated cardType key replaces the earlier value.
                    cardType = nullableIntAdapter.fromJson(reader)
                    cardTypeSet = true
                }

                1 -> {
                    jsParam = nullableJSParamModelAdapter.fromJson(reader)
                    jsParamSet = true
                }

                2 -> {
                    nativeParam = nullableNativeParamModelAdapter.fromJson(reader)
                    nativeParamSet = true
                }

                3 -> {
                    widgetParam = nullableWidgetParamModelAdapter.fromJson(reader)
                    widgetParamSet = true
                }

                -1 -> {
                    // Unmatched keys must have both the name and the value skipped, because
                    // selectName did not consume the name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Throws if the reader is not positioned at the closing brace. Every branch above leaves
        // it there once hasNext returns false.
        reader.endObject()
        return CardParamModel().apply {
            if (cardTypeSet) {
                this.cardType = cardType
            }
            if (jsParamSet) {
                this.jsParam = jsParam
            }
            if (nativeParamSet) {
                this.nativeParam = nativeParam
            }
            if (widgetParamSet) {
                this.widgetParam = widgetParam
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: CardParamModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("cardType")
            // A null cardType is passed on to the boxed adapter rather than being dropped here.
            nullableIntAdapter.toJson(writer, value_.cardType)
            name("jsParam")
            nullableJSParamModelAdapter.toJson(writer, value_.jsParam)
            name("nativeParam")
            nullableNativeParamModelAdapter.toJson(writer, value_.nativeParam)
            name("widgetParam")
            nullableWidgetParamModelAdapter.toJson(writer, value_.widgetParam)
            endObject()
        }
    }
}
