/*
 * Reads and writes ExposureData as a JSON object with the keys showId, state, time and duration,
 * without reflection. fromJson walks the object's names once and matches each against a prebuilt
 * options table. It hands string values to one shared String adapter and numbers to one shared
 * Long adapter. toJson writes the four keys in a fixed order through the same two adapters. An
 * explicit JSON null for any key throws at once, and a key still absent at the end of the object
 * throws after endObject, so every decoded object has all four fields.
 */
package com.hihonor.hos.api.operation.views.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExposureDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExposureData>() {
    /**
     * The index order here must match the when branches in fromJson: showId is 0, state 1, time 2
     * and duration 3; selectName returns -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("showId", "state", "time",
            "duration")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "showId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "time")

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("ExposureData").append(')') }

    /**
     * Duplicate keys are accepted: a later value overwrites the earlier one, because each branch
     * just reassigns its slot.
     */
    override fun fromJson(reader: JsonReader): ExposureData {
        var result0: String? = null
        var result1: String? = null
        var result2: Long? = null
        var result3: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    result0 = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("showId", "showId", reader)
                    
                }
                1 -> {
                    result1 = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("state", "state", reader)
                    
                }
                2 -> {
                    result2 = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time",
                            "time", reader)
                    
                }
                3 -> {
                    result3 = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("duration", "duration", reader)
                    
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A slot still null here means its key never appeared, and the exception names that key.
        return ExposureData(
            showId = result0 ?: throw Util.missingProperty("showId", "showId", reader),
            state = result1 ?: throw Util.missingProperty("state", "state", reader),
            time = result2 ?: throw Util.missingProperty("time", "time", reader),
            duration = result3 ?: throw Util.missingProperty("duration", "duration", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ExposureData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("showId")
        stringAdapter.toJson(writer, value_.showId)
        writer.name("state")
        stringAdapter.toJson(writer, value_.state)
        writer.name("time")
        longAdapter.toJson(writer, value_.time)
        writer.name("duration")
        longAdapter.toJson(writer, value_.duration)
        writer.endObject()
    }
}
