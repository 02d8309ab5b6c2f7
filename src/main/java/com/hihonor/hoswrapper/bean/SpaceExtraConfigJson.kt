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

/**
 * Arguments are positional, so key then value must follow SpaceExtraConfig's parameter order.
 */
fun SpaceExtraConfigJson.toDomainModel(): SpaceExtraConfig =
    SpaceExtraConfig(configKey, configValue)
