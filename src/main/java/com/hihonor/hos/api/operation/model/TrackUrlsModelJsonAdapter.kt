/*
 * Converts between JSON objects and TrackUrlsModel, which has two string keys, event and trackUrl,
 * both served by one nullable string adapter from Moshi. Reading skips unknown keys, collects
 * values with presence flags and applies them to a new model after the closing brace. Writing
 * always emits both keys and refuses a null model.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * TrackUrlsModel json adapter
 *
 */
class TrackUrlsModelJsonAdapter(moshi: Moshi) : JsonAdapter<TrackUrlsModel>() {
    private val options: JsonReader.Options

    private val stringAdapter: JsonAdapter<String?>

    init {

        options = JsonReader.Options.of(
            "event",
            "trackUrl"
        )

        val adapter = moshi.adapter<String?>(String::class.java, emptySet(), "event")
        stringAdapter = adapter
    }

    override fun toString(): String {
        // 36 = 21 for the prefix + 14 for TrackUrlsModel + 1 for the parenthesis.
        return buildString(36) {
            append("GeneratedJsonAdapter(")
            append("TrackUrlsModel")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): TrackUrlsModel {

        var event: String? = null
        var trackUrl: String? = null

        // With {"event":null} the flag is set and event becomes null. Without the key, the model's
        // default is kept.
        var eventSet = 0
        var trackUrlSet = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    event = stringAdapter.fromJson(reader)
                    eventSet = 1
                }
                1 -> {
                    trackUrl = stringAdapter.fromJson(reader)
                    trackUrlSet = 1
                }

                else -> {
                    // selectName leaves an unmatched name unread, which is why skipName runs
                    // before skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = TrackUrlsModel().apply {
            if (eventSet == 1) {
                this.event = event
            }
            if (trackUrlSet == 1) {
                this.trackUrl = trackUrl
            }
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: TrackUrlsModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("event")
        stringAdapter.toJson(writer, value.event)
        writer.name("trackUrl")
        stringAdapter.toJson(writer, value.trackUrl)
        writer.endObject()
    }
}
