package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by TrackUrlsModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class TrackUrlsModel {
    @Json(name = "event")
    var event: String? = null

    @Json(name = "trackUrl")
    var trackUrl: String? = null
}
