package com.hihonor.hoswrapper.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter rejects objects missing configKey or configValue.
 */
@JsonClass(generateAdapter = true)
data class SpaceExtraConfigJson(
    @Json(name = "configKey") val configKey: String,
    @Json(name = "configValue") val configValue: String,
)
