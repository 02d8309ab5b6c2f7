package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by MenuModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class MenuModel {
    @Json(name = "id")
    var id: String? = null

    @Json(name = "itemName")
    var itemName: String? = null

    @Json(name = "link")
    var link: String? = null

    @Json(name = "menuType")
    var menuType: String? = null
}
