package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by TypeNineInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class TypeNineInfoModel {
    @Json(name = "backgroundUrl")
    var backgroundUrl: String? = null

    @Json(name = "subTitle")
    var subTitle: String? = null

    @Json(name = "title")
    var title: String? = null
}
