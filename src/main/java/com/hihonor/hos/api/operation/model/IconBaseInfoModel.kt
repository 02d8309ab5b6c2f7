package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by IconBaseInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class IconBaseInfoModel {
    @Json(name = "cpId")
    var cpId: String? = null

    @Json(name = "pState")
    var pState: String? = null

    @Json(name = "serviceId")
    var serviceId: String? = null

    @Json(name = "serviceUId")
    var serviceUId: String? = null
}
