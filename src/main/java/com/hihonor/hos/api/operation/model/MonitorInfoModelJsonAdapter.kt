/*
 * Converts MonitorInfoModel to and from a JSON object holding a list of strings and a list of
 * TrackListModel entries. Both lists are handled by adapters taken from the Moshi instance at
 * construction. fromJson walks the object key by key, keeping each recognized value plus a flag
 * noting it was seen, and only then copies the flagged values onto a freshly built model. toJson
 * writes both keys in a fixed order, handing each value to the matching list adapter.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class MonitorInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<MonitorInfoModel>() {
    /**
     * Index order here matches the when branches in fromJson: 0 is adCommonTracks and 1 is
     * trackList, so reordering the names means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adCommonTracks", "trackList")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "adCommonTracks")
    private val nullableListOfTrackListModelAdapter: JsonAdapter<List<TrackListModel>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TrackListModel::class.java), emptySet(), "trackList")

    /**
     * Capacity 38 is the exact length of the result: 21 characters for the prefix, 16 for the
     * model name and 1 for the closing parenthesis.
     */
    override fun toString(): String = StringBuilder(38).apply {
        append("GeneratedJsonAdapter(").append("MonitorInfoModel").append(')')
    }.toString()

    override fun fromJson(reader: JsonReader): MonitorInfoModel {
        var hasAdCommonTracks = 0
        var hasTrackList = 0
        var adCommonTracks: List<String>? = null
        var trackList: List<TrackListModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {adCommonTracks = nullableListOfStringAdapter.fromJson(reader); hasAdCommonTracks = 1}
                1 -> {trackList = nullableListOfTrackListModelAdapter.fromJson(reader); hasTrackList = 1}
                else -> Unit
            }
        }
        reader.endObject()
        return MonitorInfoModel().also {
            when (hasAdCommonTracks) {
                1 -> {it.adCommonTracks = adCommonTracks}
                else -> Unit
            }
            when (hasTrackList) {
                1 -> {it.trackList = trackList}
                else -> Unit
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: MonitorInfoModel?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("adCommonTracks")
        nullableListOfStringAdapter.toJson(writer, value_.adCommonTracks)
        writer.name("trackList")
        nullableListOfTrackListModelAdapter.toJson(writer, value_.trackList)
        writer.endObject()
    }
}
