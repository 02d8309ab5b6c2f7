/*
 * Reads and writes SwitchData, whose two properties are non-null. So it rejects bad input instead
 * of keeping defaults. A JSON null for either key fails at once at that key, and a missing key
 * fails only after the object is closed.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SwitchDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SwitchData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "status")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "key")

  /**
   * 32 is 21 for the prefix, 10 for "SwitchData" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SwitchData").append(')') }

  override fun fromJson(reader: JsonReader): SwitchData {
      reader.beginObject()
      var key: String? = null
      var status: String? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
              key = stringAdapter.fromJson(reader)
              if (key == null) {
                throw Util.unexpectedNull("key", "key", reader)
              }
            }
          1 -> {
              status = stringAdapter.fromJson(reader)
              if (status == null) {
                throw Util.unexpectedNull("status", "status", reader)
              }
            }
          -1 -> {
              reader.skipName()
              reader.skipValue()
            }
        }
      }
      reader.endObject()
      // Both checks run after endObject. So {"key":"k"} is read to its end and then fails with a
      // missing-property JsonDataException for "status". A repeated key keeps its last value.
      return SwitchData(
          key = key ?: throw Util.missingProperty("key", "key", reader),
          status = status ?: throw Util.missingProperty("status", "status", reader)
      )
    }

  /**
   * A null model throws; a valid one always yields both keys with string values.
   */
  override fun toJson(writer: JsonWriter, value_: SwitchData?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("key")
      stringAdapter.toJson(writer, value_.key)
      writer.name("status")
      stringAdapter.toJson(writer, value_.status)
      writer.endObject()
    }
}
