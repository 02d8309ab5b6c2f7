/*
 * Moshi model of one area entry whose four fields, including the spaceInfos list, are all
 * non-null.
 */
package com.hihonor.hoswrapper.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AreaListJson(

    @Json(name = "areaCode")
    val areaCode: String,

    @Json(name = "areaDesc")
    val areaDesc: String,

    @Json(name = "appId")
    val appId: String,

    @Json(name = "spaceInfos")
    val spaceInfos: List<SpaceInfoJson>

)
