package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by IconPresentInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class IconPresentInfoModel {
    @Json(name = "brandName")
    var brandName: String? = null

    @Json(name = "brief")
    var brief: String? = null

    @Json(name = "cornerMarkLargeUrl")
    var cornerMarkLargeUrl: String? = null

    @Json(name = "iconUrl")
    var iconUrl: String? = null

    @Json(name = "serviceName")
    var serviceName: String? = null
}
