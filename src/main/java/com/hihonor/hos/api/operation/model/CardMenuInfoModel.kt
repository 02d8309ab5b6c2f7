package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by CardMenuInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class CardMenuInfoModel {
    @Json(name = "menuList")
    var menuList: List<MenuModel?>? = null
}
