/*
 * Immutable four-field record that Moshi maps to and from a JSON object with the same key names;
 * every field is non-null.
 */
package com.hihonor.hos.api.operation.views.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExposureData(
    @Json(name = "showId")
    val showId: String,
    @Json(name = "state")
    val state: String,
    @Json(name = "time")
    val time: Long,
    @Json(name = "duration")
    val duration: Long
)
