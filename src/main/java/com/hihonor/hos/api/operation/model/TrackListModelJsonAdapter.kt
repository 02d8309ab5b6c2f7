/*
 * Converts between JSON objects and TrackListModel, which has four string keys: eventType,
 * protocol, trackType and trackUrl. It uses the same scheme as the other adapters: read with
 * presence flags, then assign after the object closes. One nullable string adapter serves all four
 * keys, and an explicit -1 branch handles unknown names.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * TrackListModel json adapter
 *
 */
class TrackListModelJsonAdapter(moshi: Moshi) : JsonAdapter<TrackListModel>() {
    private val options: JsonReader.Options

    /**
     * Typed as String?, so a value read for any of the four keys may be null, which matches the
     * nullable locals in fromJson.
     */
    private val stringAdapter: JsonAdapter<String?>

    init {
        // Positions 0 to 3 are what selectName returns for these keys, and they must match the
        // numbered branches in fromJson.
        options = JsonReader.Options.of("eventType", "protocol", "trackType", "trackUrl")
        val adapter = moshi.adapter<String?>(
            String::class.java,
            mutableSetOf(), "eventType"
        )
        stringAdapter = adapter
    }

    override fun toString(): String {
        // Capacity 36 = 21 prefix characters + 14 for TrackListModel + 1 parenthesis.
        val stringBuilder = StringBuilder(36)
        stringBuilder.append("GeneratedJsonAdapter(")
        stringBuilder.append("TrackListModel")
        stringBuilder.append(')')
        val sequence = stringBuilder.toString()
        return sequence
    }

    override fun fromJson(reader: JsonReader): TrackListModel {
        // Each iNT_ variable is a presence flag set to 1 once its key is read. So
        // {"protocol":null} assigns null to protocol, while a missing protocol key leaves the
        // model's own value.
        var iNT_EVENTTYPE = 0
        var eventType: String? = null
        var iNT_PROTOCOL = 0
        var protocol: String? = null
        var iNT_TRACKTYPE = 0
        var trackType: String? = null
        var iNT_TRACKURL = 0
        var trackUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // -1 means no option matched and the name is still unread, so it is skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    eventType = stringAdapter.fromJson(reader)
                    iNT_EVENTTYPE = 1
                }
                1 -> {
                    protocol = stringAdapter.fromJson(reader)
                    iNT_PROTOCOL = 1
                }
                2 -> {
                    trackType = stringAdapter.fromJson(reader)
                    iNT_TRACKTYPE = 1
                }
                3 -> {
                    trackUrl = stringAdapter.fromJson(reader)
                    iNT_TRACKURL = 1
                }
                else -> Unit
            }
        }
        reader.endObject()
        val result_apply = TrackListModel().apply {
            if (iNT_EVENTTYPE == 1) {
                this.eventType = eventType
            }
            if (iNT_PROTOCOL == 1) {
                this.protocol = protocol
            }
            if (iNT_TRACKTYPE == 1) {
                this.trackType = trackType
            }
            if (iNT_TRACKURL == 1) {
                this.trackUrl = trackUrl
            }
        }
        return result_apply
    }

    override fun toJson(writer: JsonWriter, value_: TrackListModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // All four keys are written in a fixed order, whatever order they were read in.
            writer.beginObject()
            writer.name("eventType")
            stringAdapter.toJson(writer, value_.eventType)
            writer.name("protocol")
            stringAdapter.toJson(writer, value_.protocol)
            writer.name("trackType")
            stringAdapter.toJson(writer, value_.trackType)
            writer.name("trackUrl")
            stringAdapter.toJson(writer, value_.trackUrl)
            writer.endObject()
            return
        }
    }
}
