/*
 * Converts AppPresentInfoModel to and from a JSON object whose only known key is appName, a
 * nullable string; every other key is skipped on read, and writing emits appName alone.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppPresentInfoModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppPresentInfoModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("appName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "appName")

  /**
   * Capacity 41 is 21 for the prefix, 19 for AppPresentInfoModel and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String =
      buildString(41) {
          append("GeneratedJsonAdapter(").append("AppPresentInfoModel").append(')') }

  override fun fromJson(reader: JsonReader): AppPresentInfoModel {
    reader.beginObject()
    var appName: String? = null
    // For {"appName":null} the flag becomes true and the new model's appName is set to null; for
    // {} the flag stays false and the constructor's value remains.
    var appName_set = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          appName = nullableStringAdapter.fromJson(reader)
          appName_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppPresentInfoModel().apply {
      if (appName_set) {
        this.appName = appName
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppPresentInfoModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appName")
    nullableStringAdapter.toJson(writer, value_.appName)
    writer.endObject()
  }
}
