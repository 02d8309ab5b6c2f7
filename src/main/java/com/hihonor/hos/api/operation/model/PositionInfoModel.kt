package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by PositionInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class PositionInfoModel {
    @Json(name = "expectIndex")
    var expectIndex: Int? = null

    @Json(name = "indexWeight")
    var indexWeight: Int? = null

    @Json(name = "positionGroup")
    var positionGroup: String? = null

    @Json(name = "sortingIndex")
    var sortingIndex: Int? = null
}
