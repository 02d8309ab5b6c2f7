/*
 * Reads and writes QuickAppParamLinkModel as a JSON object of five nullable strings. fromJson
 * matches each key against a fixed name table and stores the value in a local with a seen flag.
 * After the object closes, it copies only the seen values onto a new model. toJson emits all five
 * keys in one fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class QuickAppParamLinkModelJsonAdapter(moshi: Moshi) : JsonAdapter<QuickAppParamLinkModel>() {
  /**
   * selectName returns a position in this list, so the branch numbers in fromJson depend on this
   * exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appName", "deepLink", "minPlatformVersion",
      "minVersionCode", "pkgName")

  /**
   * This one string adapter handles all five properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "appName")

  public override fun fromJson(reader: JsonReader): QuickAppParamLinkModel {
    var appName: String? = null
    var deepLink: String? = null
    var minPlatformVersion: String? = null
    var minVersionCode: String? = null
    var pkgName: String? = null

    // These flags separate a key that was absent from one sent as null: an absent key leaves the
    // model's constructor default untouched, while null replaces that default with null.
    var appNameSet = false
    var deepLinkSet = false
    var minPlatformVersionSet = false
    var minVersionCodeSet = false
    var pkgNameSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in the input is read again, so its last value wins.
      when (reader.selectName(options)) {
        0 -> {
          appName = nullableStringAdapter.fromJson(reader)
          appNameSet = true
        }

        1 -> {
          deepLink = nullableStringAdapter.fromJson(reader)
          deepLinkSet = true
        }

        2 -> {
          minPlatformVersion = nullableStringAdapter.fromJson(reader)
          minPlatformVersionSet = true
        }

        3 -> {
          minVersionCode = nullableStringAdapter.fromJson(reader)
          minVersionCodeSet = true
        }

        4 -> {
          pkgName = nullableStringAdapter.fromJson(reader)
          pkgNameSet = true
        }

        -1 -> {
          // Keys outside the table give -1, and skipping both the name and the value leaves the
          // reader at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = QuickAppParamLinkModel().apply {
      if (appNameSet) {
        this.appName = appName
      }
      if (deepLinkSet) {
        this.deepLink = deepLink
      }
      if (minPlatformVersionSet) {
        this.minPlatformVersion = minPlatformVersion
      }
      if (minVersionCodeSet) {
        this.minVersionCode = minVersionCode
      }
      if (pkgNameSet) {
        this.pkgName = pkgName
      }
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: QuickAppParamLinkModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appName")
    nullableStringAdapter.toJson(writer, value_.appName)

    writer.name("deepLink")
    nullableStringAdapter.toJson(writer, value_.deepLink)

    writer.name("minPlatformVersion")
    nullableStringAdapter.toJson(writer, value_.minPlatformVersion)

    writer.name("minVersionCode")
    nullableStringAdapter.toJson(writer, value_.minVersionCode)

    writer.name("pkgName")
    nullableStringAdapter.toJson(writer, value_.pkgName)

    writer.endObject()
  }

  /**
   * Capacity 44 equals the output length: 21 characters of prefix, 22 of type name and 1 closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("QuickAppParamLinkModel").append(')') }
}
