/*
 * Converts SpaceExtraConfigJson to and from a JSON object with two string fields, configKey and
 * configValue. fromJson reads the object's names in one pass and builds the value only after
 * endObject. toJson writes both fields in a fixed order.
 */
package com.hihonor.hoswrapper.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SpaceExtraConfigJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SpaceExtraConfigJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("configKey", "configValue")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "configKey")

  override fun fromJson(reader: JsonReader): SpaceExtraConfigJson {
    var configKey: String? = null
    var configValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the name's position in options (0 for configKey, 1 for configValue), or
      // -1 for any other name, whose value is then skipped.
      when (reader.selectName(options)) {
        // An explicit JSON null fails here straight away, while an absent key fails only after the
        // loop, through missingProperty.
        0 -> configKey = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("configKey", "configKey", reader)
        1 -> configValue = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("configValue", "configValue", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, the later value wins because each match overwrites the local
    // variable.
    return SpaceExtraConfigJson(
        configKey = configKey ?: throw Util.missingProperty("configKey", "configKey", reader),
        configValue = configValue ?: throw Util.missingProperty("configValue", "configValue",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SpaceExtraConfigJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("configKey")
    stringAdapter.toJson(writer, value_.configKey)
    writer.name("configValue")
    stringAdapter.toJson(writer, value_.configValue)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SpaceExtraConfigJson").append(')') }
}
