/*
 * Serializes AppExInfoModel, a JSON object that nests three other objects under appBaseInfo,
 * hwAdInfo and presentInfo. Each nested value is read and written by an adapter that this class
 * looks up from its Moshi instance for the nested type, so that type's own JSON handling applies
 * inside these keys. Keys absent from the input leave the new model's defaults in place, and
 * unknown keys are skipped.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppExInfoModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppExInfoModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("appBaseInfo", "hwAdInfo",
      "presentInfo")

  /**
   * The lookup runs once, when this adapter is constructed, so any lookup error surfaces then
   * rather than during parsing; the name argument only labels such a failure.
   */
  private val nullableAppBaseInfoModelAdapter: JsonAdapter<AppBaseInfoModel?> =
      moshi.adapter(AppBaseInfoModel::class.java, emptySet(), "appBaseInfo")

  private val nullableHwAdInfoModelAdapter: JsonAdapter<HwAdInfoModel?> =
      moshi.adapter(HwAdInfoModel::class.java, emptySet(), "hwAdInfo")

  private val nullableAppPresentInfoModelAdapter: JsonAdapter<AppPresentInfoModel?> =
      moshi.adapter(AppPresentInfoModel::class.java, emptySet(), "presentInfo")

  override fun toString(): String =
      buildString(36) {
          append("GeneratedJsonAdapter(").append("AppExInfoModel").append(')') }

  override fun fromJson(reader: JsonReader): AppExInfoModel {
    reader.beginObject()
    var appBaseInfo: AppBaseInfoModel? = null
    var hwAdInfo: HwAdInfoModel? = null
    var presentInfo: AppPresentInfoModel? = null
    var appBaseInfo_set = false
    var hwAdInfo_set = false
    var presentInfo_set = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If appBaseInfo occurs twice in the input, both values are parsed and the second
          // replaces the first.
          appBaseInfo = nullableAppBaseInfoModelAdapter.fromJson(reader)
          appBaseInfo_set = true
        }
        1 -> {
          hwAdInfo = nullableHwAdInfoModelAdapter.fromJson(reader)
          hwAdInfo_set = true
        }
        2 -> {
          presentInfo = nullableAppPresentInfoModelAdapter.fromJson(reader)
          presentInfo_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppExInfoModel().apply {
      if (appBaseInfo_set) {
        this.appBaseInfo = appBaseInfo
      }
      if (hwAdInfo_set) {
        this.hwAdInfo = hwAdInfo
      }
      if (presentInfo_set) {
        this.presentInfo = presentInfo
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppExInfoModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appBaseInfo")
    nullableAppBaseInfoModelAdapter.toJson(writer, value_.appBaseInfo)
    writer.name("hwAdInfo")
    nullableHwAdInfoModelAdapter.toJson(writer, value_.hwAdInfo)
    writer.name("presentInfo")
    nullableAppPresentInfoModelAdapter.toJson(writer, value_.presentInfo)
    writer.endObject()
  }
}
