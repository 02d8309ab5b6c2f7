package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by AppBaseInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class AppBaseInfoModel {
    @Json(name = "appChannel")
    var appChannel: String? = null

    @Json(name = "appId")
    var appId: String? = null

    @Json(name = "appPkgName")
    var appPkgName: String? = null
}
