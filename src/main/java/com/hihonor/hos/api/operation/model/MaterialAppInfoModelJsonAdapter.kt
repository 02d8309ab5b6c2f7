/*
 * Converts MaterialAppInfoModel instances to and from JSON objects with Moshi, covering 27
 * properties whose JSON keys equal the property names. Reading walks the object once and matches
 * each key against a fixed option table. It decodes each value with one of three delegate adapters
 * obtained from the Moshi instance at construction and records which keys appeared. Only those
 * keys are then copied onto a freshly constructed model. Writing emits all 27 keys in the same
 * fixed order through the same delegates, which are built once per adapter and shared by every
 * call.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * 物料APP应用信息实体JsonAdapter
 */
@OptIn(ExperimentalStdlibApi::class)
public class MaterialAppInfoModelJsonAdapter(
        moshi: Moshi,
): JsonAdapter<MaterialAppInfoModel>() {
    /**
     * Key table consulted by selectName in fromJson, where a key's position in this list is the
     * number returned. Index 0 is "adDeepLink", index 10 is "downloadParam" and index 26 is
     * "versionName". The when branches must follow exactly this order, because inserting a key
     * mid-list without renumbering them would route values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adDeepLink", "adWapUrl",
            "appId", "appName", "clickDeepLink", "clickWapUrl", "description", "developerName",
            "downloadDesc", "downloadLink", "downloadParam", "downloads", "icon", "memo", "openUrl",
            "packageName", "packageType", "permission", "privacyUrl", "releaseDate", "secCategory",
            "size", "sizeDesc", "stars", "thirdCategory", "versionCode", "versionName")

    /**
     * One String adapter serves all 25 string properties on both read and write; the name passed
     * is only the first property that uses it and does not bind the adapter to adDeepLink.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "adDeepLink")

    /**
     * Delegate for the nested downloadParam object, resolved from the Moshi instance for
     * DownloadParamModel and used for index 10 on read and the downloadParam key on write.
     */
    private val nullableDownloadParamModelAdapter: JsonAdapter<DownloadParamModel?> =
            moshi.adapter(DownloadParamModel::class.java, emptySet(), "downloadParam")

    /**
     * Built from the parameterized type List<PermissionModel> rather than a raw List, so Moshi
     * knows the element type and decodes each array element as a PermissionModel.
     */
    private val nullableListOfPermissionModelAdapter: JsonAdapter<List<PermissionModel>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PermissionModel::class.java),
                    emptySet(), "permission")

    /**
     * Capacity 42 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 20
     * for "MaterialAppInfoModel" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("MaterialAppInfoModel").append(')') }

    /**
     * Expects the reader positioned at a JSON object and consumes it through its closing brace,
     * leaving the caller's reader at the token after the object.
     */
    override fun fromJson(reader: JsonReader): MaterialAppInfoModel {
        // Each property gets a value slot plus a _set flag. The flag separates a key that never
        // appeared from a key whose value was JSON null, since both leave the slot itself null.
        var adDeepLink: String? = null
        var adDeepLink_set = false
        var adWapUrl: String? = null
        var adWapUrl_set = false
        var appId: String? = null
        var appId_set = false
        var appName: String? = null
        var appName_set = false
        var clickDeepLink: String? = null
        var clickDeepLink_set = false
        var clickWapUrl: String? = null
        var clickWapUrl_set = false
        var description: String? = null
        var description_set = false
        var developerName: String? = null
        var developerName_set = false
        var downloadDesc: String? = null
        var downloadDesc_set = false
        var downloadLink: String? = null
        var downloadLink_set = false
        var downloadParam: DownloadParamModel? = null
        var downloadParam_set = false
        var downloads: String? = null
        var downloads_set = false
        var icon: String? = null
        var icon_set = false
        var memo: String? = null
        var memo_set = false
        var openUrl: String? = null
        var openUrl_set = false
        var packageName: String? = null
        var packageName_set = false
        var packageType: String? = null
        var packageType_set = false
        var permission: List<PermissionModel>? = null
        var permission_set = false
        var privacyUrl: String? = null
        var privacyUrl_set = false
        var releaseDate: String? = null
        var releaseDate_set = false
        var secCategory: String? = null
        var secCategory_set = false
        var size: String? = null
        var size_set = false
        var sizeDesc: String? = null
        var sizeDesc_set = false
        var stars: String? = null
        var stars_set = false
        var thirdCategory: String? = null
        var thirdCategory_set = false
        var versionCode: String? = null
        var versionCode_set = false
        var versionName: String? = null
        var versionName_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index from options, or -1 when the key is not in the
            // table. A repeated key runs its branch again, so the later value wins:
            // {"appId":"a","appId":"b"} ends with appId "b".
            when (reader.selectName(options)) {
                0 -> {
                    adDeepLink = nullableStringAdapter.fromJson(reader)
                    adDeepLink_set = true
                }
                1 -> {
                    adWapUrl = nullableStringAdapter.fromJson(reader)
                    adWapUrl_set = true
                }
                2 -> {
                    appId = nullableStringAdapter.fromJson(reader)
                    appId_set = true
                }
                3 -> {
                    appName = nullableStringAdapter.fromJson(reader)
                    appName_set = true
                }
                4 -> {
                    clickDeepLink = nullableStringAdapter.fromJson(reader)
                    clickDeepLink_set = true
                }
                5 -> {
                    clickWapUrl = nullableStringAdapter.fromJson(reader)
                    clickWapUrl_set = true
                }
                6 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    description_set = true
                }
                7 -> {
                    developerName = nullableStringAdapter.fromJson(reader)
                    developerName_set = true
                }
                8 -> {
                    downloadDesc = nullableStringAdapter.fromJson(reader)
                    downloadDesc_set = true
                }
                9 -> {
                    downloadLink = nullableStringAdapter.fromJson(reader)
                    downloadLink_set = true
                }
                10 -> {
                    downloadParam = nullableDownloadParamModelAdapter.fromJson(reader)
                    downloadParam_set = true
                }
                11 -> {
                    downloads = nullableStringAdapter.fromJson(reader)
                    downloads_set = true
                }
                12 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    icon_set = true
                }
                13 -> {
                    memo = nullableStringAdapter.fromJson(reader)
                    memo_set = true
                }
                14 -> {
                    openUrl = nullableStringAdapter.fromJson(reader)
                    openUrl_set = true
                }
                15 -> {
                    packageName = nullableStringAdapter.fromJson(reader)
                    packageName_set = true
                }
                16 -> {
                    packageType = nullableStringAdapter.fromJson(reader)
                    packageType_set = true
                }
                17 -> {
                    // Index 17 reads the whole permission array in one delegate call, leaving the
                    // reader at the next key of this object.
                    permission = nullableListOfPermissionModelAdapter.fromJson(reader)
                    permission_set = true
                }
                18 -> {
                    privacyUrl = nullableStringAdapter.fromJson(reader)
                    privacyUrl_set = true
                }
                19 -> {
                    releaseDate = nullableStringAdapter.fromJson(reader)
                    releaseDate_set = true
                }
                20 -> {
                    secCategory = nullableStringAdapter.fromJson(reader)
                    secCategory_set = true
                }
                21 -> {
                    size = nullableStringAdapter.fromJson(reader)
                    size_set = true
                }
                22 -> {
                    sizeDesc = nullableStringAdapter.fromJson(reader)
                    sizeDesc_set = true
                }
                23 -> {
                    stars = nullableStringAdapter.fromJson(reader)
                    stars_set = true
                }
                24 -> {
                    thirdCategory = nullableStringAdapter.fromJson(reader)
                    thirdCategory_set = true
                }
                25 -> {
                    versionCode = nullableStringAdapter.fromJson(reader)
                    versionCode_set = true
                }
                26 -> {
                    versionName = nullableStringAdapter.fromJson(reader)
                    versionName_set = true
                }
                -1 -> {
                    // For an unknown key selectName leaves the name unconsumed, so the name must
                    // be skipped before the value. skipValue then discards the entire value,
                    // nested or not, so a key such as "extra":{"a":1} is ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so that an enclosing reader, such as one walking an array of
        // these objects, continues at the correct token.
        reader.endObject()
        // The model comes from its no-arg constructor, and only flagged properties are then
        // assigned. A key missing from the JSON keeps whatever default MaterialAppInfoModel()
        // gives it, while an explicit null replaces that default. For example, {"appName":null}
        // sets appName to null, but {} leaves appName untouched.
        return MaterialAppInfoModel().apply {
            if (adDeepLink_set) {
                this.adDeepLink = adDeepLink
            }
            if (adWapUrl_set) {
                this.adWapUrl = adWapUrl
            }
            if (appId_set) {
                this.appId = appId
            }
            if (appName_set) {
                this.appName = appName
            }
            if (clickDeepLink_set) {
                this.clickDeepLink = clickDeepLink
            }
            if (clickWapUrl_set) {
                this.clickWapUrl = clickWapUrl
            }
            if (description_set) {
                this.description = description
            }
            if (developerName_set) {
                this.developerName = developerName
            }
            if (downloadDesc_set) {
                this.downloadDesc = downloadDesc
            }
            if (downloadLink_set) {
                this.downloadLink = downloadLink
            }
            if (downloadParam_set) {
                this.downloadParam = downloadParam
            }
            if (downloads_set) {
                this.downloads = downloads
            }
            if (icon_set) {
                this.icon = icon
            }
            if (memo_set) {
                this.memo = memo
            }
            if (openUrl_set) {
                this.openUrl = openUrl
            }
            if (packageName_set) {
                this.packageName = packageName
            }
            if (packageType_set) {
                this.packageType = packageType
            }
            if (permission_set) {
                this.permission = permission
            }
            if (privacyUrl_set) {
                this.privacyUrl = privacyUrl
            }
            if (releaseDate_set) {
                this.releaseDate = releaseDate
            }
            if (secCategory_set) {
                this.secCategory = secCategory
            }
            if (size_set) {
                this.size = size
            }
            if (sizeDesc_set) {
                this.sizeDesc = sizeDesc
            }
            if (stars_set) {
                this.stars = stars
            }
            if (thirdCategory_set) {
                this.thirdCategory = thirdCategory
            }
            if (versionCode_set) {
                this.versionCode = versionCode
            }
            if (versionName_set) {
                this.versionName = versionName
            }
        }
    }

    /**
     * Writes every one of the 27 keys even when a value is null. Whether a null entry appears in
     * the output depends on the writer's serializeNulls setting, because Moshi's writer drops a
     * name whose value is null when that setting is off.
     */
    override fun toJson(writer: JsonWriter, value_: MaterialAppInfoModel?) {
        // A null model is rejected rather than written as JSON null, so this adapter on its own
        // cannot serialize an absent MaterialAppInfoModel.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adDeepLink")
        nullableStringAdapter.toJson(writer, value_.adDeepLink)
        writer.name("adWapUrl")
        nullableStringAdapter.toJson(writer, value_.adWapUrl)
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value_.appId)
        writer.name("appName")
        nullableStringAdapter.toJson(writer, value_.appName)
        writer.name("clickDeepLink")
        nullableStringAdapter.toJson(writer, value_.clickDeepLink)
        writer.name("clickWapUrl")
        nullableStringAdapter.toJson(writer, value_.clickWapUrl)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("developerName")
        nullableStringAdapter.toJson(writer, value_.developerName)
        writer.name("downloadDesc")
        nullableStringAdapter.toJson(writer, value_.downloadDesc)
        writer.name("downloadLink")
        nullableStringAdapter.toJson(writer, value_.downloadLink)
        writer.name("downloadParam")
        // Nested values go through the same delegates used on read, so reading this output back
        // decodes downloadParam and permission with matching adapters.
        nullableDownloadParamModelAdapter.toJson(writer, value_.downloadParam)
        writer.name("downloads")
        nullableStringAdapter.toJson(writer, value_.downloads)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("memo")
        nullableStringAdapter.toJson(writer, value_.memo)
        writer.name("openUrl")
        nullableStringAdapter.toJson(writer, value_.openUrl)
        writer.name("packageName")
        nullableStringAdapter.toJson(writer, value_.packageName)
        writer.name("packageType")
        nullableStringAdapter.toJson(writer, value_.packageType)
        writer.name("permission")
        nullableListOfPermissionModelAdapter.toJson(writer, value_.permission)
        writer.name("privacyUrl")
        nullableStringAdapter.toJson(writer, value_.privacyUrl)
        writer.name("releaseDate")
        nullableStringAdapter.toJson(writer, value_.releaseDate)
        writer.name("secCategory")
        nullableStringAdapter.toJson(writer, value_.secCategory)
        writer.name("size")
        nullableStringAdapter.toJson(writer, value_.size)
        writer.name("sizeDesc")
        nullableStringAdapter.toJson(writer, value_.sizeDesc)
        writer.name("stars")
        nullableStringAdapter.toJson(writer, value_.stars)
        writer.name("thirdCategory")
        nullableStringAdapter.toJson(writer, value_.thirdCategory)
        writer.name("versionCode")
        nullableStringAdapter.toJson(writer, value_.versionCode)
        writer.name("versionName")
        nullableStringAdapter.toJson(writer, value_.versionName)
        writer.endObject()
    }
}
