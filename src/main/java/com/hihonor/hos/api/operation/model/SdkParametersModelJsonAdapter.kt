/*
 * Maps SdkParametersModel to and from a flat JSON object with four string keys: appId, key, path
 * and type. One nullable String adapter handles all four. On read, unknown keys are skipped, and
 * present keys, even null ones, overwrite the defaults of a freshly built model. Writing emits all
 * four keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SdkParametersModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SdkParametersModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("appId", "key", "path", "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "appId")

  /**
   * 40 is 21 characters of prefix and opening parenthesis, 18 for "SdkParametersModel" and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SdkParametersModel").append(')') }

  override fun fromJson(reader: JsonReader): SdkParametersModel {
      reader.beginObject()
      var appId: String? = null
      var key: String? = null
      var path: String? = null
      var type: String? = null
      var appIdSet: Boolean = false
      var keySet: Boolean = false
      var pathSet: Boolean = false
      var typeSet: Boolean = false
      // For {"type":"x","other":[1,2]}, "type" hits index 3 and sets type to "x". "other" returns
      // -1 and its whole array is skipped. appId, key and path stay as the constructor left them.
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
              appId = nullableStringAdapter.fromJson(reader)
              appIdSet = true
            }
          1 -> {
              key = nullableStringAdapter.fromJson(reader)
              keySet = true
            }
          2 -> {
              path = nullableStringAdapter.fromJson(reader)
              pathSet = true
            }
          3 -> {
              type = nullableStringAdapter.fromJson(reader)
              typeSet = true
            }
          -1 -> {
              reader.skipName()
              reader.skipValue()
            }
        }
      }
      reader.endObject()
      return SdkParametersModel().apply {
          if (appIdSet) {
              this.appId = appId
          }
          if (keySet) {
              this.key = key
          }
          if (pathSet) {
              this.path = path
          }
          if (typeSet) {
              this.type = type
          }
        }
    }

  /**
   * Throws on a null model rather than writing JSON null; callers must wrap the adapter in
   * nullSafe() to accept one.
   */
  override fun toJson(writer: JsonWriter, value_: SdkParametersModel?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("appId")
      nullableStringAdapter.toJson(writer, value_.appId)
      writer.name("key")
      nullableStringAdapter.toJson(writer, value_.key)
      writer.name("path")
      nullableStringAdapter.toJson(writer, value_.path)
      writer.name("type")
      nullableStringAdapter.toJson(writer, value_.type)
      writer.endObject()
    }
}
