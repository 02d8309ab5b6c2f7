package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by AlgoInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class AlgoInfoModel {
    @Json(name = "algoId")
    var algoId: String? = null

    @Json(name = "algoTraceId")
    var algoTraceId: String? = null
}
