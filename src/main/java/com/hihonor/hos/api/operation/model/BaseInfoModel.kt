/*
 * Groups the identifier fields of one resource, all nullable strings bound one-to-one to JSON keys
 * of the same name. None is required, so each may be null when used.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by BaseInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class BaseInfoModel {
    @Json(name = "bannerUid")
    var bannerUid: String? = null

    @Json(name = "cardUid")
    var cardUid: String? = null

    @Json(name = "cpId")
    var cpId: String? = null

    @Json(name = "cpName")
    var cpName: String? = null

    @Json(name = "relativeId")
    var relativeId: String? = null

    @Json(name = "resourceId")
    var resourceId: String? = null

    /**
     * resourceType and sourceType are kept as raw strings, and no enum or check limits their
     * values here.
     */
    @Json(name = "resourceType")
    var resourceType: String? = null

    @Json(name = "serviceUid")
    var serviceUid: String? = null

    @Json(name = "sourceType")
    var sourceType: String? = null

    @Json(name = "uniqueId")
    var uniqueId: String? = null
}
