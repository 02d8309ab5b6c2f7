package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by LinkInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class LinkInfoModel {
    @Json(name = "linkList")
    var linkList: List<LinkMsgModel>? = null
}
