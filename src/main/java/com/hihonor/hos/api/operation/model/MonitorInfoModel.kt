package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by MonitorInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class MonitorInfoModel {
    @Json(name = "adCommonTracks")
    var adCommonTracks: List<String>? = null

    @Json(name = "trackList")
    var trackList: List<TrackListModel>? = null
}
