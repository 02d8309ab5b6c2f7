/*
 * Converts one recall entry, RecallListModel, to and from JSON: three nested app-info objects of
 * distinct model types plus a recall type string. Nested objects are handed to per-type adapters
 * looked up once when this adapter is built, so this class only routes keys to them. Reading
 * builds the model only after every key is consumed, and writing walks the properties in the same
 * order as the name table.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecallListModelJsonAdapter(moshi: Moshi) : JsonAdapter<RecallListModel>() {
  /**
   * Indices 0 to 3 of this table line up with the when branches in fromJson, so adding a name
   * means adding a branch with the next index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appInfoForAGSdk", "appInfoForPreload",
      "appInfoForUpdater", "recallType")

  /**
   * Each nested object gets its own adapter, and a JSON null for any of them yields a null
   * property.
   */
  private val nullableAGSdkAppInfoModelAdapter: JsonAdapter<AGSdkAppInfoModel?> =
      moshi.adapter(AGSdkAppInfoModel::class.java, emptySet(), "appInfoForAGSdk")

  private val nullablePreloadAppInfoModelAdapter: JsonAdapter<PreloadAppInfoModel?> =
      moshi.adapter(PreloadAppInfoModel::class.java, emptySet(), "appInfoForPreload")

  private val nullableAppInfoModelAdapter: JsonAdapter<AppInfoModel?> =
      moshi.adapter(AppInfoModel::class.java, emptySet(), "appInfoForUpdater")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "recallType")

  public override fun fromJson(reader: JsonReader): RecallListModel {
    var appInfoForAGSdk: AGSdkAppInfoModel? = null
    var appInfoForPreload: PreloadAppInfoModel? = null
    var appInfoForUpdater: AppInfoModel? = null
    var recallType: String? = null

    // The seen flags let an explicit null overwrite a default while a missing key leaves it; for
    // input {"recallType":null}, only recallType is assigned.
    var appInfoForAGSdkSet = false
    var appInfoForPreloadSet = false
    var appInfoForUpdaterSet = false
    var recallTypeSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          appInfoForAGSdk = nullableAGSdkAppInfoModelAdapter.fromJson(reader)
          appInfoForAGSdkSet = true
        }

        1 -> {
          appInfoForPreload = nullablePreloadAppInfoModelAdapter.fromJson(reader)
          appInfoForPreloadSet = true
        }

        2 -> {
          appInfoForUpdater = nullableAppInfoModelAdapter.fromJson(reader)
          appInfoForUpdaterSet = true
        }

        3 -> {
          recallType = nullableStringAdapter.fromJson(reader)
          recallTypeSet = true
        }

        -1 -> {
          // Unrecognised names are skipped together with their whole value, including any nested
          // object or array.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = RecallListModel().apply {
      if (appInfoForAGSdkSet) {
        this.appInfoForAGSdk = appInfoForAGSdk
      }
      if (appInfoForPreloadSet) {
        this.appInfoForPreload = appInfoForPreload
      }
      if (appInfoForUpdaterSet) {
        this.appInfoForUpdater = appInfoForUpdater
      }
      if (recallTypeSet) {
        this.recallType = recallType
      }
    }
    return result
  }

  /**
   * A null model throws; a model whose properties are all null still has each of the four keys
   * passed to its adapter with a null value.
   */
  public override fun toJson(writer: JsonWriter, value_: RecallListModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appInfoForAGSdk")
    nullableAGSdkAppInfoModelAdapter.toJson(writer, value_.appInfoForAGSdk)

    writer.name("appInfoForPreload")
    nullablePreloadAppInfoModelAdapter.toJson(writer, value_.appInfoForPreload)

    writer.name("appInfoForUpdater")
    nullableAppInfoModelAdapter.toJson(writer, value_.appInfoForUpdater)

    writer.name("recallType")
    nullableStringAdapter.toJson(writer, value_.recallType)

    writer.endObject()
  }

  /**
   * 37 characters: 21 for the prefix, 15 for the type name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RecallListModel").append(')') }
}
