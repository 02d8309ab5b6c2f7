/*
 * Holds the display fields of one layout block: background and icon images, titles and two flags.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by TypeEightInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class TypeEightInfoModel {
    @Json(name = "backgroundUrl")
    var backgroundUrl: String? = null

    @Json(name = "iconSize")
    var iconSize: String? = null

    @Json(name = "iconUrl")
    var iconUrl: String? = null

    /**
     * isMantle and isPlayButton are typed Int? rather than Boolean, so the adapter reads them as
     * JSON numbers.
     */
    @Json(name = "isMantle")
    var isMantle: Int? = null

    @Json(name = "isPlayButton")
    var isPlayButton: Int? = null

    @Json(name = "title")
    var title: String? = null

    @Json(name = "topTitle")
    var topTitle: String? = null
}
