package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by HwAdInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class HwAdInfoModel {
    @Json(name = "adId")
    var adId: String? = null

    @Json(name = "material")
    var material: MaterialModel? = null
}
