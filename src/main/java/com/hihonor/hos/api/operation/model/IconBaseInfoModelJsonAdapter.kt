/*
 * Converts IconBaseInfoModel to and from a JSON object with the string keys cpId, pState,
 * serviceId and serviceUId. fromJson collects values into locals while scanning the object. It
 * then sets only the keys that appeared onto a new model, so missing keys keep the constructor's
 * defaults. toJson always writes all four keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class IconBaseInfoModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IconBaseInfoModel>() {
  /**
   * The order here fixes the indices selectName returns, 0 for cpId through 3 for serviceUId, and
   * the when branches in fromJson rely on them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cpId", "pState", "serviceId",
      "serviceUId")

  /**
   * One String? adapter, looked up once per adapter instance, serves all four fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cpId")

  /**
   * Capacity 39 is the exact length: 21 characters of prefix, 17 of IconBaseInfoModel and the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("IconBaseInfoModel").append(')') }

  public override fun fromJson(reader: JsonReader): IconBaseInfoModel {
    var cpId: String? = null
    var pState: String? = null
    var serviceId: String? = null
    var serviceUId: String? = null

    // A flag marks its key as seen even when the value is JSON null, so an explicit null is told
    // apart from an absent key.
    var hasCpId: Boolean = false
    var hasPState: Boolean = false
    var hasServiceId: Boolean = false
    var hasServiceUId: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys give -1, and their name and whole value, nested or not, are skipped.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A repeated key overwrites the earlier value, so the last one wins.
          cpId = nullableStringAdapter.fromJson(reader)
          hasCpId = true
        }
        1 -> {
          pState = nullableStringAdapter.fromJson(reader)
          hasPState = true
        }
        2 -> {
          serviceId = nullableStringAdapter.fromJson(reader)
          hasServiceId = true
        }
        3 -> {
          serviceUId = nullableStringAdapter.fromJson(reader)
          hasServiceUId = true
        }
      }
    }
    reader.endObject()
    return IconBaseInfoModel().apply {
      if (hasCpId) {
        this.cpId = cpId
      }
      if (hasPState) {
        this.pState = pState
      }
      if (hasServiceId) {
        this.serviceId = serviceId
      }
      if (hasServiceUId) {
        this.serviceUId = serviceUId
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: IconBaseInfoModel?) {
    // A null model is rejected instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cpId")
    nullableStringAdapter.toJson(writer, value_.cpId)
    writer.name("pState")
    nullableStringAdapter.toJson(writer, value_.pState)
    writer.name("serviceId")
    nullableStringAdapter.toJson(writer, value_.serviceId)
    writer.name("serviceUId")
    nullableStringAdapter.toJson(writer, value_.serviceUId)
    writer.endObject()
  }
}
