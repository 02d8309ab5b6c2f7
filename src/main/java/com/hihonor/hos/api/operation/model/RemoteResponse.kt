package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by RemoteResponseJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class RemoteResponse {
    @Json(name = "spaceResourceGroupList")
    var spaceResourceGroupList: List<ResourceGroupListModel>? = null
}
