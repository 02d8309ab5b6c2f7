package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by RecallListModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class RecallListModel {
    @Json(name = "appInfoForAGSdk")
    var appInfoForAGSdk: AGSdkAppInfoModel? = null

    @Json(name = "appInfoForPreload")
    var appInfoForPreload: PreloadAppInfoModel? = null

    @Json(name = "appInfoForUpdater")
    var appInfoForUpdater: AppInfoModel? = null

    @Json(name = "recallType")
    var recallType: String? = null
}
