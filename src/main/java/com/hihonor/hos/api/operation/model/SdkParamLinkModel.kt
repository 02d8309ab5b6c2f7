package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by SdkParamLinkModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class SdkParamLinkModel {
    @Json(name = "minVersionCode")
    var minVersionCode: String? = null

    @Json(name = "parameters")
    var parameters: SdkParametersModel? = null

    @Json(name = "pkgName")
    var pkgName: String? = null
}
