/*
 * Maps AppBaseInfoModel to and from a JSON object with the string keys appChannel, appId and
 * appPkgName, sharing one nullable string adapter among all three. fromJson walks the object's
 * names, keeps each matched value with a presence flag and then applies only the present ones to a
 * new model; toJson writes the three keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppBaseInfoModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppBaseInfoModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("appChannel", "appId",
      "appPkgName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "appChannel")

  /**
   * Capacity 38 is the 21-character prefix, plus 16 for the class name, plus 1 for the closing
   * parenthesis.
   */
  override fun toString(): String =
      buildString(38) {
          append("GeneratedJsonAdapter(").append("AppBaseInfoModel").append(')') }

  override fun fromJson(reader: JsonReader): AppBaseInfoModel {
    reader.beginObject()
    var appChannel: String? = null
    var appId: String? = null
    var appPkgName: String? = null
    var appChannel_set = false
    var appId_set = false
    var appPkgName_set = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          appChannel = nullableStringAdapter.fromJson(reader)
          appChannel_set = true
        }
        1 -> {
          appId = nullableStringAdapter.fromJson(reader)
          appId_set = true
        }
        2 -> {
          appPkgName = nullableStringAdapter.fromJson(reader)
          appPkgName_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value has to be consumed after its name, otherwise the next selectName would meet
          // a value where it expects a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppBaseInfoModel().apply {
      if (appChannel_set) {
        this.appChannel = appChannel
      }
      if (appId_set) {
        this.appId = appId
      }
      if (appPkgName_set) {
        this.appPkgName = appPkgName
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppBaseInfoModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appChannel")
    // For a null property the adapter writes a null value, and whether the key then appears at all
    // depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.appChannel)
    writer.name("appId")
    nullableStringAdapter.toJson(writer, value_.appId)
    writer.name("appPkgName")
    nullableStringAdapter.toJson(writer, value_.appPkgName)
    writer.endObject()
  }
}
