package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by JSParamModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class JSParamModel {
    @Json(name = "minPlatformVersion")
    var minPlatformVersion: String? = null

    @Json(name = "preload")
    var preload: String? = null

    @Json(name = "showPackageName")
    var showPackageName: String? = null

    @Json(name = "showUrl")
    var showUrl: String? = null

    @Json(name = "versionCode")
    var versionCode: String? = null
}
