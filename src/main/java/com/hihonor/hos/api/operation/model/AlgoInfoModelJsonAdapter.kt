/*
 * Converts AlgoInfoModel to and from a JSON object with the keys algoId and algoTraceId, both read
 * and written through one nullable string adapter taken from the Moshi instance passed in. Reading
 * starts a new model and copies in only the keys that appeared, while writing always emits both
 * keys.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AlgoInfoModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlgoInfoModel>() {
  /**
   * selectName returns a name's position in this list, so algoId is 0 and algoTraceId is 1,
   * matching the when branches below; any other name yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("algoId", "algoTraceId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "algoId")

  override fun toString(): String =
      buildString(35) {
          append("GeneratedJsonAdapter(").append("AlgoInfoModel").append(')') }

  override fun fromJson(reader: JsonReader): AlgoInfoModel {
    reader.beginObject()
    var algoId: String? = null
    var algoTraceId: String? = null
    // A flag records that the key appeared, so an explicit JSON null overwrites the model's
    // default while a missing key leaves that default untouched.
    var algoId_set = false
    var algoTraceId_set = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          algoId = nullableStringAdapter.fromJson(reader)
          algoId_set = true
        }
        1 -> {
          algoTraceId = nullableStringAdapter.fromJson(reader)
          algoTraceId_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AlgoInfoModel().apply {
      if (algoId_set) {
        this.algoId = algoId
      }
      if (algoTraceId_set) {
        this.algoTraceId = algoTraceId
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: AlgoInfoModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("algoId")
    nullableStringAdapter.toJson(writer, value_.algoId)
    writer.name("algoTraceId")
    nullableStringAdapter.toJson(writer, value_.algoTraceId)
    writer.endObject()
  }
}
