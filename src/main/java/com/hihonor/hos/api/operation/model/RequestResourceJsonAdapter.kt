/*
 * Converts RequestResource to and from a JSON object with five keys, all read and written through
 * one shared untyped adapter. toJson writes all five names every time, so a null property becomes
 * an explicit JSON null rather than a missing key. fromJson matches each name against a prebuilt
 * options table by index and skips unknown keys. It builds the data class once the object closes,
 * and keys absent from the input end up null, the same as keys sent as null.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RequestResourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RequestResource>() {
    /**
     * The order matters: selectName returns an index into this list, and the branches 0 to 4 in
     * fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sdkVersionCode",
        "cityCode", "isRequestLocation", "boothInfo", "switches")

    /**
     * Shared by all five properties, and it yields maps, lists, strings, doubles, booleans or null
     * as the JSON gives them.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "sdkVersionCode")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("RequestResource").append(')')
    }

    override fun toJson(writer: JsonWriter, value_: RequestResource?) {
        // A null model is rejected rather than written as null; callers wrap with nullSafe() for
        // that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sdkVersionCode")
        nullableAnyAdapter.toJson(writer, value_.sdkVersionCode)
        writer.name("cityCode")
        nullableAnyAdapter.toJson(writer, value_.cityCode)
        writer.name("isRequestLocation")
        nullableAnyAdapter.toJson(writer, value_.isRequestLocation)
        writer.name("boothInfo")
        nullableAnyAdapter.toJson(writer, value_.boothInfo)
        writer.name("switches")
        nullableAnyAdapter.toJson(writer, value_.switches)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RequestResource {
        var sdkVersionCode: Any? = null
        var cityCode: Any? = null
        var isRequestLocation: Any? = null
        var boothInfo: Any? = null
        var switches: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key repeated in the input overwrites the earlier value, so the last one
                    // wins.
                    sdkVersionCode = nullableAnyAdapter.fromJson(reader)
                }
                1 -> {
                    cityCode = nullableAnyAdapter.fromJson(reader)
                }
                2 -> {
                    isRequestLocation = nullableAnyAdapter.fromJson(reader)
                }
                3 -> {
                    boothInfo = nullableAnyAdapter.fromJson(reader)
                }
                4 -> {
                    switches = nullableAnyAdapter.fromJson(reader)
                }
                -1 -> {
                    // For a name not in options, both the name and its value are skipped so the
                    // reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RequestResource(
            sdkVersionCode = sdkVersionCode,
            cityCode = cityCode,
            isRequestLocation = isRequestLocation,
            boothInfo = boothInfo,
            switches = switches,
        )
    }
}
