package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by BannerInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class BannerInfoModel {
    @Json(name = "bannerBaseInfo")
    var bannerBaseInfo: BannerBaseInfoModel? = null

    @Json(name = "bannerExtInfo")
    var bannerExtInfo: BannerExtInfoModel? = null
}
