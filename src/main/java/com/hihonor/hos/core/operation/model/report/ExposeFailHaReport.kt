/*
 * Moshi model with one required "code" string; the annotation requests a generated adapter.
 */
package com.hihonor.hos.core.operation.model.report

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
//Entity classes
data class ExposeFailHaReport(
    @Json(name = "code")
    val code: String
)
