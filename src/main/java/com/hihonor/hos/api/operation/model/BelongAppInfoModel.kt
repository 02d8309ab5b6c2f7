package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by BelongAppInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class BelongAppInfoModel {
    @Json(name = "appIconUrl")
    var appIconUrl: String? = null

    @Json(name = "appName")
    var appName: String? = null

    @Json(name = "id")
    var id: Long? = null

    @Json(name = "packageName")
    var packageName: String? = null
}
