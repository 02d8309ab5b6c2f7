package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by DecorationInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class DecorationInfoModel {
    @Json(name = "instantLayoutInfo")
    var instantLayoutInfo: InstantLayoutInfoModel? = null

    @Json(name = "instantServiceBaseInfo")
    var instantServiceBaseInfo: InstantServiceBaseInfoModel? = null
}
