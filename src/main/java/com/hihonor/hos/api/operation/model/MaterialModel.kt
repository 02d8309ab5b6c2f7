/*
 * Holds one ad material entry: display and click links, tracking URLs and the nested app details
 * in appInfo, each bound to its JSON key by @Json.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by MaterialModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class MaterialModel {
    @Json(name = "adFlag")
    var adFlag: String? = null

    @Json(name = "adTagDesc")
    var adTagDesc: String? = null

    @Json(name = "appInfo")
    var appInfo: MaterialAppInfoModel? = null

    @Json(name = "clickUrl")
    var clickUrl: String? = null

    @Json(name = "interactType")
    var interactType: String? = null

    @Json(name = "showUrl")
    var showUrl: String? = null

    @Json(name = "styleType")
    var styleType: String? = null

    /**
     * trackUrls holds TrackUrlsModel entries, each pairing an event with a trackUrl.
     */
    @Json(name = "trackUrls")
    var trackUrls: List<TrackUrlsModel>? = null
}
