package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by TempBaseInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class TempBaseInfoModel {
    @Json(name = "iconSize")
    var iconSize: String? = null

    @Json(name = "layoutType")
    var layoutType: String? = null

    @Json(name = "serviceId")
    var serviceId: String? = null
}
