package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by NativeParamLinkModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class NativeParamLinkModel {
    @Json(name = "appName")
    var appName: String? = null

    @Json(name = "deepLink")
    var deepLink: String? = null

    @Json(name = "minAndroidApiLevel")
    var minAndroidApiLevel: String? = null

    @Json(name = "minVersionCode")
    var minVersionCode: String? = null

    @Json(name = "pkgName")
    var pkgName: String? = null
}
