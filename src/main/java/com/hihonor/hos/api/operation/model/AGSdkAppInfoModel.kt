/*
 * Mutable holder for app download info read from JSON; every property is nullable, so callers must
 * null-check each field they use.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by AGSdkAppInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class AGSdkAppInfoModel {
    @Json(name = "apkDownloadUrl")
    var apkDownloadUrl: String? = null

    @Json(name = "apkSign")
    var apkSign: String? = null

    /**
     * apkSize arrives as a string, not a number, so it must be parsed before any size comparison.
     */
    @Json(name = "apkSize")
    var apkSize: String? = null

    @Json(name = "apkVersion")
    var apkVersion: String? = null

    @Json(name = "appIcon")
    var appIcon: String? = null

    @Json(name = "appName")
    var appName: String? = null

    @Json(name = "appPkgName")
    var appPkgName: String? = null

    @Json(name = "landingPageType")
    var landingPageType: String? = null

    @Json(name = "landingPageUrl")
    var landingPageUrl: String? = null

    @Json(name = "officialWebsiteUrl")
    var officialWebsiteUrl: String? = null

    /**
     * Both the list and its elements may be null, so it matches a JSON array that is absent or
     * holds null entries.
     */
    @Json(name = "permissions")
    var permissions: List<String?>? = null

    @Json(name = "permissionsUrl")
    var permissionsUrl: String? = null

    @Json(name = "privacyPageUrl")
    var privacyPageUrl: String? = null
}
