/*
 * Generic response envelope with a required code, a nullable message, and data defaulting to null,
 * handled by a Moshi adapter.
 */
package com.hihonor.hos.ipc.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CPResponse<T>(
    @Json(name = "code") val code: Int,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: T? = null
)
