/*
 * Carries a banner's descriptive fields as plain strings. Nothing is parsed or checked here, so
 * values such as bannerSize and type reach callers as the JSON text gave them.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by BannerBaseInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class BannerBaseInfoModel {
    @Json(name = "bannerName")
    var bannerName: String? = null

    @Json(name = "bannerSize")
    var bannerSize: String? = null

    @Json(name = "brand")
    var brand: String? = null

    @Json(name = "brief")
    var brief: String? = null

    /**
     * coverPicUnfoldUrl and coverPicUrl are read from separate keys, and neither falls back to the
     * other.
     */
    @Json(name = "coverPicUnfoldUrl")
    var coverPicUnfoldUrl: String? = null

    @Json(name = "coverPicUrl")
    var coverPicUrl: String? = null

    @Json(name = "target")
    var target: String? = null

    @Json(name = "type")
    var type: String? = null
}
