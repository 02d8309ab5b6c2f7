/*
 * Reads and writes AppInfoModel as a flat JSON object of thirteen keys: eleven strings, apkSize as
 * a number and permissions as an array of strings. Three shared adapters cover these types, so
 * every string key goes through the same string adapter. fromJson collects values and presence
 * flags in locals, then copies into a new AppInfoModel only the keys that were present; toJson
 * writes all thirteen keys in the order of the options list.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AppInfoModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppInfoModel>() {
  /**
   * Adding a key means appending it here and giving it a when branch with its index, a presence
   * flag, an assignment in the apply block and a write in toJson; inserting in the middle shifts
   * later indices, so the branch numbers must follow this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("apkDownloadUrl", "apkSign",
      "apkSize", "apkVersion", "appIcon", "appName", "appPkgName", "landingPageUrl",
      "officialWebsiteUrl", "permissions", "permissionsUrl", "privacyPageUrl", "sdkUser")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "apkDownloadUrl")

  /**
   * javaObjectType requests the boxed Long so the adapter can return null; a JSON number with a
   * fraction, such as 12.5, makes reading apkSize fail instead of being rounded.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "apkSize")

  /**
   * Types.newParameterizedType builds the List<String> type at run time, since a plain class
   * literal cannot carry the element type.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "permissions")

  override fun toString(): String =
      buildString(34) {
          append("GeneratedJsonAdapter(").append("AppInfoModel").append(')') }

  override fun fromJson(reader: JsonReader): AppInfoModel {
    reader.beginObject()
    var apkDownloadUrl: String? = null
    var apkSign: String? = null
    var apkSize: Long? = null
    var apkVersion: String? = null
    var appIcon: String? = null
    var appName: String? = null
    var appPkgName: String? = null
    var landingPageUrl: String? = null
    var officialWebsiteUrl: String? = null
    var permissions: List<String>? = null
    var permissionsUrl: String? = null
    var privacyPageUrl: String? = null
    var sdkUser: String? = null
    var apkDownloadUrl_set = false
    var apkSign_set = false
    var apkSize_set = false
    var apkVersion_set = false
    var appIcon_set = false
    var appName_set = false
    var appPkgName_set = false
    var landingPageUrl_set = false
    var officialWebsiteUrl_set = false
    var permissions_set = false
    var permissionsUrl_set = false
    var privacyPageUrl_set = false
    var sdkUser_set = false
    while (reader.hasNext()) {
      // For {"apkSize":1024,"appName":null,"extra":1}, index 2 stores 1024 and sets its flag,
      // index 5 stores null and sets its flag, and extra gives -1 and is skipped; the model then
      // gets apkSize 1024 and appName null, while the other eleven properties keep their defaults.
      when (reader.selectName(options)) {
        0 -> {
          apkDownloadUrl = nullableStringAdapter.fromJson(reader)
          apkDownloadUrl_set = true
        }
        1 -> {
          apkSign = nullableStringAdapter.fromJson(reader)
          apkSign_set = true
        }
        2 -> {
          apkSize = nullableLongAdapter.fromJson(reader)
          apkSize_set = true
        }
        3 -> {
          apkVersion = nullableStringAdapter.fromJson(reader)
          apkVersion_set = true
        }
        4 -> {
          appIcon = nullableStringAdapter.fromJson(reader)
          appIcon_set = true
        }
        5 -> {
          appName = nullableStringAdapter.fromJson(reader)
          appName_set = true
        }
        6 -> {
          appPkgName = nullableStringAdapter.fromJson(reader)
          appPkgName_set = true
        }
        7 -> {
          landingPageUrl = nullableStringAdapter.fromJson(reader)
          landingPageUrl_set = true
        }
        8 -> {
          officialWebsiteUrl = nullableStringAdapter.fromJson(reader)
          officialWebsiteUrl_set = true
        }
        9 -> {
          permissions = nullableListOfStringAdapter.fromJson(reader)
          permissions_set = true
        }
        10 -> {
          permissionsUrl = nullableStringAdapter.fromJson(reader)
          permissionsUrl_set = true
        }
        11 -> {
          privacyPageUrl = nullableStringAdapter.fromJson(reader)
          privacyPageUrl_set = true
        }
        12 -> {
          sdkUser = nullableStringAdapter.fromJson(reader)
          sdkUser_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The model comes from its no-argument constructor, so the values kept for absent keys are
    // whatever that constructor provides.
    return AppInfoModel().apply {
      if (apkDownloadUrl_set) {
        this.apkDownloadUrl = apkDownloadUrl
      }
      if (apkSign_set) {
        this.apkSign = apkSign
      }
      if (apkSize_set) {
        this.apkSize = apkSize
      }
      if (apkVersion_set) {
        this.apkVersion = apkVersion
      }
      if (appIcon_set) {
        this.appIcon = appIcon
      }
      if (appName_set) {
        this.appName = appName
      }
      if (appPkgName_set) {
        this.appPkgName = appPkgName
      }
      if (landingPageUrl_set) {
        this.landingPageUrl = landingPageUrl
      }
      if (officialWebsiteUrl_set) {
        this.officialWebsiteUrl = officialWebsiteUrl
      }
      if (permissions_set) {
        this.permissions = permissions
      }
      if (permissionsUrl_set) {
        this.permissionsUrl = permissionsUrl
      }
      if (privacyPageUrl_set) {
        this.privacyPageUrl = privacyPageUrl
      }
      if (sdkUser_set) {
        this.sdkUser = sdkUser
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppInfoModel?) {
    // Null is rejected before beginObject, so nothing reaches the writer for a null model.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("apkDownloadUrl")
    nullableStringAdapter.toJson(writer, value_.apkDownloadUrl)
    writer.name("apkSign")
    nullableStringAdapter.toJson(writer, value_.apkSign)
    writer.name("apkSize")
    // apkSize is written as a JSON number, or as a null value when the property is null.
    nullableLongAdapter.toJson(writer, value_.apkSize)
    writer.name("apkVersion")
    nullableStringAdapter.toJson(writer, value_.apkVersion)
    writer.name("appIcon")
    nullableStringAdapter.toJson(writer, value_.appIcon)
    writer.name("appName")
    nullableStringAdapter.toJson(writer, value_.appName)
    writer.name("appPkgName")
    nullableStringAdapter.toJson(writer, value_.appPkgName)
    writer.name("landingPageUrl")
    nullableStringAdapter.toJson(writer, value_.landingPageUrl)
    writer.name("officialWebsiteUrl")
    nullableStringAdapter.toJson(writer, value_.officialWebsiteUrl)
    writer.name("permissions")
    // A null permissions list is written as a null value, not as an empty array.
    nullableListOfStringAdapter.toJson(writer, value_.permissions)
    writer.name("permissionsUrl")
    nullableStringAdapter.toJson(writer, value_.permissionsUrl)
    writer.name("privacyPageUrl")
    nullableStringAdapter.toJson(writer, value_.privacyPageUrl)
    writer.name("sdkUser")
    nullableStringAdapter.toJson(writer, value_.sdkUser)
    writer.endObject()
  }
}
