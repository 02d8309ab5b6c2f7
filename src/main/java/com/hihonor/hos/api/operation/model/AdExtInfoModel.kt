package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by AdExtInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class AdExtInfoModel {
    @Json(name = "buttonText")
    var buttonText: String? = null
}
