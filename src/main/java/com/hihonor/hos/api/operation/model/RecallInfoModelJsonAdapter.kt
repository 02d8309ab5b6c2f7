/*
 * Maps RecallInfoModel to a JSON object holding a nested app-info object, a nullable integer and a
 * list of recall entries. Each member has its own delegate adapter, obtained once from the Moshi
 * instance at construction. fromJson collects values and seen flags first and builds the model
 * afterwards, while toJson writes the three keys in table order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RecallInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<RecallInfoModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("appInfoForUpdater", "downloadType",
      "recallList")

  private val nullableAppInfoModelAdapter: JsonAdapter<AppInfoModel?> =
      moshi.adapter(AppInfoModel::class.java, emptySet(), "appInfoForUpdater")

  /**
   * javaObjectType asks for the boxed Integer type, so a JSON null reads back as null instead of
   * being rejected as it would be for a primitive int.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "downloadType")

  /**
   * The list type is built at runtime because a Class literal cannot carry the element type; each
   * element is a RecallListModel, the type RecallListModelJsonAdapter reads and writes.
   */
  private val nullableListOfRecallListModelAdapter: JsonAdapter<List<RecallListModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RecallListModel::class.java), emptySet(),
      "recallList")

  public override fun fromJson(reader: JsonReader): RecallInfoModel {
    var appInfoForUpdater: AppInfoModel? = null
    var downloadType: Int? = null
    var recallList: List<RecallListModel>? = null

    var appInfoForUpdaterSet = false
    var downloadTypeSet = false
    var recallListSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          appInfoForUpdater = nullableAppInfoModelAdapter.fromJson(reader)
          appInfoForUpdaterSet = true
        }

        1 -> {
          downloadType = nullableIntAdapter.fromJson(reader)
          downloadTypeSet = true
        }

        2 -> {
          recallList = nullableListOfRecallListModelAdapter.fromJson(reader)
          recallListSet = true
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Properties whose keys never appeared keep whatever the no-argument constructor set.
    val result = RecallInfoModel().apply {
      if (appInfoForUpdaterSet) {
        this.appInfoForUpdater = appInfoForUpdater
      }
      if (downloadTypeSet) {
        this.downloadType = downloadType
      }
      if (recallListSet) {
        this.recallList = recallList
      }
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: RecallInfoModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appInfoForUpdater")
    nullableAppInfoModelAdapter.toJson(writer, value_.appInfoForUpdater)

    writer.name("downloadType")
    nullableIntAdapter.toJson(writer, value_.downloadType)

    writer.name("recallList")
    nullableListOfRecallListModelAdapter.toJson(writer, value_.recallList)

    writer.endObject()
  }

  /**
   * 37 is the length of the finished string: 21 + 15 + 1.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RecallInfoModel").append(')') }
}
