package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by AppExInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class AppExInfoModel {
    @Json(name = "appBaseInfo")
    var appBaseInfo: AppBaseInfoModel? = null

    @Json(name = "hwAdInfo")
    var hwAdInfo: HwAdInfoModel? = null

    @Json(name = "presentInfo")
    var presentInfo: AppPresentInfoModel? = null
}
