/*
 * Holds five request values of any JSON shape, each nullable, for Moshi to read and write.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi looks this type's adapter up by the class name RequestResourceJsonAdapter, so renaming
 * either side breaks the lookup.
 */
@JsonClass(generateAdapter = true)
data class RequestResource(
    @param:Json(name = "sdkVersionCode") val sdkVersionCode: Any?,
    @param:Json(name = "cityCode") val cityCode: Any?,
    @param:Json(name = "isRequestLocation") val isRequestLocation: Any?,
    @param:Json(name = "boothInfo") val boothInfo: Any?,
    @param:Json(name = "switches") val switches: Any?,
)
