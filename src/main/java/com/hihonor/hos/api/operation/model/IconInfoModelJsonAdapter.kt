/*
 * Converts IconInfoModel to and from a JSON object holding two nested objects under iconBaseInfo
 * and presentInfo. Each nested value goes to the adapter Moshi resolves for IconBaseInfoModel or
 * IconPresentInfoModel, so this class only routes keys. Only keys present in the input are copied
 * onto a new IconInfoModel.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class IconInfoModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IconInfoModel>() {
  /**
   * Index 0 is iconBaseInfo and index 1 is presentInfo, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("iconBaseInfo", "presentInfo")

  /**
   * Both delegates are resolved once when this adapter is built and are reused for every read and
   * write.
   */
  private val nullableIconBaseInfoModelAdapter: JsonAdapter<IconBaseInfoModel?> =
      moshi.adapter(IconBaseInfoModel::class.java, emptySet(), "iconBaseInfo")

  private val nullableIconPresentInfoModelAdapter: JsonAdapter<IconPresentInfoModel?> =
      moshi.adapter(IconPresentInfoModel::class.java, emptySet(), "presentInfo")

  /**
   * Capacity 35 equals the 21-character prefix plus 13 for the model name plus the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("IconInfoModel").append(')') }

  public override fun fromJson(reader: JsonReader): IconInfoModel {
    var iconBaseInfo: IconBaseInfoModel? = null
    var presentInfo: IconPresentInfoModel? = null

    var hasIconBaseInfo: Boolean = false
    var hasPresentInfo: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys other than the two options are skipped along with their entire value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          iconBaseInfo = nullableIconBaseInfoModelAdapter.fromJson(reader)
          hasIconBaseInfo = true
        }
        1 -> {
          presentInfo = nullableIconPresentInfoModelAdapter.fromJson(reader)
          hasPresentInfo = true
        }
      }
    }
    reader.endObject()
    // Example: {"presentInfo":null} sets presentInfo to null but leaves iconBaseInfo at the
    // constructor default.
    return IconInfoModel().apply {
      if (hasIconBaseInfo) {
        this.iconBaseInfo = iconBaseInfo
      }
      if (hasPresentInfo) {
        this.presentInfo = presentInfo
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: IconInfoModel?) {
    // Only a null top-level model throws; null nested fields are passed on to the delegates.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("iconBaseInfo")
    nullableIconBaseInfoModelAdapter.toJson(writer, value_.iconBaseInfo)
    writer.name("presentInfo")
    nullableIconPresentInfoModelAdapter.toJson(writer, value_.presentInfo)
    writer.endObject()
  }
}
