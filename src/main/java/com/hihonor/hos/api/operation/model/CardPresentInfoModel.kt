package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by CardPresentInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class CardPresentInfoModel {
    @Json(name = "brandName")
    var brandName: String? = null

    @Json(name = "brief")
    var brief: String? = null

    @Json(name = "cardName")
    var cardName: String? = null

    @Json(name = "previewImg")
    var previewImg: String? = null

    @Json(name = "serviceName")
    var serviceName: String? = null
}
