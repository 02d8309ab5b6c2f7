package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by PreloadAppInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class PreloadAppInfoModel {
    @Json(name = "appPkgName")
    var appPkgName: String? = null

    @Json(name = "landingPageUrl")
    var landingPageUrl: String? = null
}
