/*
 * Holds one event report: three required strings and an optional id, which Moshi maps to
 * same-named JSON keys through the adapter that @JsonClass requests.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommonReport(

    @Json(name = "eventSource")
    var eventSource: String,

    @Json(name = "eventType")
    var eventType: String,

    @Json(name = "eventData")
    var eventData: String,

    @Json(name = "eventId")
    var eventId: String? = null

)
