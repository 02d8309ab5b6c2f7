/*
 * Moshi-mapped location record whose generated adapter requires locType and accepts a missing or
 * null locIndex and locKey.
 */
package com.hihonor.hoswrapper.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocInfoJson(
    @Json(name = "locType") val locType: String,
    @Json(name = "locIndex") val locIndex: Int?,
    @Json(name = "locKey") val locKey: String?
)
