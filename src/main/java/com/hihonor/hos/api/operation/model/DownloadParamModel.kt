package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by DownloadParamModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class DownloadParamModel {
    @Json(name = "detailId")
    var detailId: String? = null

    @Json(name = "partnerId")
    var partnerId: String? = null
}
