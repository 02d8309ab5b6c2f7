/*
 * Mutable holder for one ad's identifiers and channel fields from JSON; every property is a
 * nullable String.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by AdInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class AdInfoModel {
    @Json(name = "adId")
    var adId: String? = null

    @Json(name = "adRequestId")
    var adRequestId: String? = null

    /**
     * adType is kept as text, so type checks compare strings, not ints.
     */
    @Json(name = "adType")
    var adType: String? = null

    @Json(name = "adUnitId")
    var adUnitId: String? = null

    @Json(name = "adp")
    var adp: String? = null

    @Json(name = "channelInfo")
    var channelInfo: String? = null

    /**
     * extraJson is kept as a raw string; any JSON inside it must be parsed separately.
     */
    @Json(name = "extraJson")
    var extraJson: String? = null

    @Json(name = "impId")
    var impId: String? = null

    @Json(name = "mediaId")
    var mediaId: String? = null

    @Json(name = "storeChannel")
    var storeChannel: String? = null

    @Json(name = "subChannel")
    var subChannel: String? = null
}
