package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by InstantServiceBaseInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class InstantServiceBaseInfoModel {
    @Json(name = "brandName")
    var brandName: String? = null

    @Json(name = "layoutType")
    var layoutType: Int? = null

    @Json(name = "serviceId")
    var serviceId: String? = null

    @Json(name = "serviceName")
    var serviceName: String? = null
}
