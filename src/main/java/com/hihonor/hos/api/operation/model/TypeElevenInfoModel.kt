package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by TypeElevenInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class TypeElevenInfoModel {
    @Json(name = "cornerMarkSmallLoc")
    var cornerMarkSmallLoc: String? = null

    @Json(name = "cornerMarkSmallSize")
    var cornerMarkSmallSize: String? = null

    @Json(name = "cornerMarkSmallUrl")
    var cornerMarkSmallUrl: String? = null

    @Json(name = "iconSize")
    var iconSize: String? = null

    @Json(name = "iconUrl")
    var iconUrl: String? = null
}
