/*
 * Describes the app behind a piece of ad material: links, store details, version and permissions,
 * as read from JSON by the generated adapter. Most fields are strings, including size, downloads,
 * stars and versionCode, so any numeric use needs the caller to parse them. The nested
 * downloadParam and permission entries are read through their own model classes.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by MaterialAppInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class MaterialAppInfoModel {
    @Json(name = "adDeepLink")
    var adDeepLink: String? = null

    @Json(name = "adWapUrl")
    var adWapUrl: String? = null

    @Json(name = "appId")
    var appId: String? = null

    @Json(name = "appName")
    var appName: String? = null

    @Json(name = "clickDeepLink")
    var clickDeepLink: String? = null

    @Json(name = "clickWapUrl")
    var clickWapUrl: String? = null

    @Json(name = "description")
    var description: String? = null

    @Json(name = "developerName")
    var developerName: String? = null

    @Json(name = "downloadDesc")
    var downloadDesc: String? = null

    @Json(name = "downloadLink")
    var downloadLink: String? = null

    @Json(name = "downloadParam")
    var downloadParam: DownloadParamModel? = null

    @Json(name = "downloads")
    var downloads: String? = null

    @Json(name = "icon")
    var icon: String? = null

    @Json(name = "memo")
    var memo: String? = null

    @Json(name = "openUrl")
    var openUrl: String? = null

    @Json(name = "packageName")
    var packageName: String? = null

    @Json(name = "packageType")
    var packageType: String? = null

    /**
     * permission is a list of PermissionModel objects, unlike AppInfoModel.permissions, which
     * holds plain strings. A JSON null leaves the list null rather than empty.
     */
    @Json(name = "permission")
    var permission: List<PermissionModel>? = null

    @Json(name = "privacyUrl")
    var privacyUrl: String? = null

    @Json(name = "releaseDate")
    var releaseDate: String? = null

    @Json(name = "secCategory")
    var secCategory: String? = null

    /**
     * size and sizeDesc are separate keys, and nothing here derives one from the other.
     */
    @Json(name = "size")
    var size: String? = null

    @Json(name = "sizeDesc")
    var sizeDesc: String? = null

    @Json(name = "stars")
    var stars: String? = null

    @Json(name = "thirdCategory")
    var thirdCategory: String? = null

    @Json(name = "versionCode")
    var versionCode: String? = null

    @Json(name = "versionName")
    var versionName: String? = null
}
