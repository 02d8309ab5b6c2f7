/*
 * Moshi model of a JSON object holding an optional list of areas.
 */
package com.hihonor.hoswrapper.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AreaDataJson(

    @Json(name = "areaList")
    val areaList: List<AreaListJson>?

)
