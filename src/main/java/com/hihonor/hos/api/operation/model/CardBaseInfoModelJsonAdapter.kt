/*
 * Converts CardBaseInfoModel to and from JSON with Moshi, where all seven keys are nullable
 * Strings. fromJson walks the object and maps each key to its index in options. It stores the
 * decoded value in a local and sets the matching bit in seen0, while unknown keys are skipped
 * together with their whole value. After endObject it builds a new CardBaseInfoModel with the
 * no-arg constructor and assigns only the keys marked as seen, so an absent key and an explicit
 * null are handled differently. toJson emits the seven keys in the same order as options.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CardBaseInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CardBaseInfoModel>() {
    /**
     * Index order fixes both the when branches and the seen0 bits: cardId is 0 and 0x1, cardSize 1
     * and 0x2, and so on up to serviceUid at 6 and 0x40.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cardId", "cardSize", "cardUid", "pState",
        "previewType", "serviceId", "serviceUid")

    /**
     * One instance decodes and encodes every property, since all seven share the type String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "cardId")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CardBaseInfoModel").append(')') }

    override fun fromJson(reader: JsonReader): CardBaseInfoModel {
        var cardId: String? = null
        var cardSize: String? = null
        var cardUid: String? = null
        var pState: String? = null
        var previewType: String? = null
        var serviceId: String? = null
        var serviceUid: String? = null
        // Example: {"cardId":"a","pState":null} sets bits 0x1 and 0x8, giving seen0 = 0x9, so
        // cardId becomes "a", pState is overwritten with null and the other five keep their
        // constructor values.
        var seen0: Int = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    cardId = nullableStringAdapter.fromJson(reader)
                    seen0 = seen0 or 0x1
                }
                1 -> {
                    cardSize = nullableStringAdapter.fromJson(reader)
                    seen0 = seen0 or 0x2
                }
                2 -> {
                    cardUid = nullableStringAdapter.fromJson(reader)
                    seen0 = seen0 or 0x4
                }
                3 -> {
                    pState = nullableStringAdapter.fromJson(reader)
                    seen0 = seen0 or 0x8
                }
                4 -> {
                    previewType = nullableStringAdapter.fromJson(reader)
                    seen0 = seen0 or 0x10
                }
                5 -> {
                    serviceId = nullableStringAdapter.fromJson(reader)
                    seen0 = seen0 or 0x20
                }
                6 -> {
                    serviceUid = nullableStringAdapter.fromJson(reader)
                    seen0 = seen0 or 0x40
                }
            }
        }
        // endObject runs before the model is built so that the reader ends up past this object
        // when control returns to the caller.
        reader.endObject()
        return CardBaseInfoModel().apply {
            if(seen0 and 0x1 == 0x1) {
                this.cardId = cardId
            }
            if(seen0 and 0x2 == 0x2) {
                this.cardSize = cardSize
            }
            if(seen0 and 0x4 == 0x4) {
                this.cardUid = cardUid
            }
            if(seen0 and 0x8 == 0x8) {
                this.pState = pState
            }
            if(seen0 and 0x10 == 0x10) {
                this.previewType = previewType
            }
            if(seen0 and 0x20 == 0x20) {
                this.serviceId = serviceId
            }
            if(seen0 and 0x40 == 0x40) {
                this.serviceUid = serviceUid
            }
        }
    }

    /**
     * A null model is rejected rather than written as JSON null, so a nullable slot needs this
     * adapter wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: CardBaseInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cardId")
        nullableStringAdapter.toJson(writer, value_.cardId)
        writer.name("cardSize")
        nullableStringAdapter.toJson(writer, value_.cardSize)
        writer.name("cardUid")
        nullableStringAdapter.toJson(writer, value_.cardUid)
        writer.name("pState")
        nullableStringAdapter.toJson(writer, value_.pState)
        writer.name("previewType")
        nullableStringAdapter.toJson(writer, value_.previewType)
        writer.name("serviceId")
        nullableStringAdapter.toJson(writer, value_.serviceId)
        writer.name("serviceUid")
        nullableStringAdapter.toJson(writer, value_.serviceUid)
        writer.endObject()
    }
}
