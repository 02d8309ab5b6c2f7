package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by RecallInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class RecallInfoModel {
    @Json(name = "appInfoForUpdater")
    var appInfoForUpdater: AppInfoModel? = null

    @Json(name = "downloadType")
    var downloadType: Int? = null

    @Json(name = "recallList")
    var recallList: List<RecallListModel>? = null
}
