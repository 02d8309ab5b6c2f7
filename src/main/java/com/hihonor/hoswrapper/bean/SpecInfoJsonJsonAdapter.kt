/*
 * Reads and writes SpecInfoJson for Moshi, handing each field to an int or nullable-string adapter
 * obtained from the Moshi instance. fromJson walks the object and matches each key against options
 * by index, while toJson writes both fields in a fixed order.
 */
package com.hihonor.hoswrapper.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SpecInfoJsonJsonAdapter(moshi: Moshi) : JsonAdapter<SpecInfoJson>() {
  /**
   * Indexes here match the when branches in fromJson: 0 is showMaxCount and 1 is specType.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("showMaxCount", "specType")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "showMaxCount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "specType")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SpecInfoJson").append(')') }

  override fun fromJson(reader: JsonReader): SpecInfoJson {
    var showMaxCount: Int? = null
    var specType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for showMaxCount throws here, whereas a missing key is only caught after
        // endObject.
        0 -> showMaxCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showMaxCount",
            "showMaxCount", reader)
        1 -> specType = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // specType stays null when absent, so {"showMaxCount":3} yields SpecInfoJson(3, null).
    return SpecInfoJson(
        showMaxCount = showMaxCount ?: throw Util.missingProperty("showMaxCount", "showMaxCount",
            reader),
        specType = specType
    )
  }

  override fun toJson(writer: JsonWriter, value_: SpecInfoJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("showMaxCount")
    intAdapter.toJson(writer, value_.showMaxCount)
    writer.name("specType")
    nullableStringAdapter.toJson(writer, value_.specType)
    writer.endObject()
  }
}
