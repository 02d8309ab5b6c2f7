package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by ReportInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class ReportInfoModel {
    @Json(name = "activityId")
    var activityId: String? = null

    @Json(name = "apiCode")
    var apiCode: String? = null

    @Json(name = "displayExpirationTime")
    var displayExpirationTime: String? = null

    @Json(name = "launchId")
    var launchId: String? = null

    @Json(name = "requestId")
    var requestId: String? = null

    @Json(name = "spaceCode")
    var spaceCode: String? = null
}
