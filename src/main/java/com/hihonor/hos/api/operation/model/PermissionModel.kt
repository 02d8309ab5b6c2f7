package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by PermissionModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class PermissionModel {
    @Json(name = "permissionDesc")
    var permissionDesc: String? = null

    @Json(name = "permissionLabel")
    var permissionLabel: String? = null
}
