package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by BannerExtInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class BannerExtInfoModel {
    @Json(name = "adExtInfo")
    var adExtInfo: AdExtInfoModel? = null

    @Json(name = "appInfo")
    var appInfo: BannerAppInfoModel? = null

    @Json(name = "decorationInfo")
    var decorationInfo: DecorationInfoModel? = null

    @Json(name = "dpRelativeCardInfo")
    var dpRelativeCardInfo: DpRelativeCardInfoModel? = null
}
