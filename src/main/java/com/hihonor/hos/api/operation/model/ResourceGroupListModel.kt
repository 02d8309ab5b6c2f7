package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by ResourceGroupListModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class ResourceGroupListModel {
    @Json(name = "groupInfo")
    var groupInfo: GroupInfo? = null

    @Json(name = "recallSourceTypes")
    var recallSourceTypes: List<String>? = null

    @Json(name = "resources")
    var resources: List<Any>? = null

    @Json(name = "spaceCode")
    var spaceCode: String? = null

    @Json(name = "spaceQueryErrorCode")
    var spaceQueryErrorCode: String? = null
}
