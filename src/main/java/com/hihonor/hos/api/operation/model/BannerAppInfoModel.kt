package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by BannerAppInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class BannerAppInfoModel {
    @Json(name = "appId")
    var appId: String? = null

    @Json(name = "appName")
    var appName: String? = null

    @Json(name = "pkgName")
    var pkgName: String? = null
}
