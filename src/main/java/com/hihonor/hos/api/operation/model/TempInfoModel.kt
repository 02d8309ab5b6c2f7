package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by TempInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class TempInfoModel {
    @Json(name = "presentInfo")
    var presentInfo: TempPresentInfoModel? = null

    @Json(name = "tempBaseInfo")
    var tempBaseInfo: TempBaseInfoModel? = null
}
