package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by TypeSevenInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class TypeSevenInfoModel {
    @Json(name = "backgroundUrl")
    var backgroundUrl: String? = null

    @Json(name = "iconSize")
    var iconSize: String? = null

    @Json(name = "iconUrl")
    var iconUrl: String? = null

    @Json(name = "newIconSize")
    var newIconSize: String? = null

    @Json(name = "title")
    var title: String? = null

    @Json(name = "titleColor")
    var titleColor: String? = null
}
