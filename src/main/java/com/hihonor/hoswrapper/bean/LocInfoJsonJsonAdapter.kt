/*
 * Reads and writes LocInfoJson as a JSON object, delegating each field to a Moshi adapter that is
 * looked up once at construction. fromJson matches each name against a fixed options table, skips
 * unknown names and requires locType. toJson writes the three names in a fixed order.
 */
package com.hihonor.hoswrapper.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
  "DEPRECATION",
  "ArrayInDataClass",
  "RedundantVisibilityModifier",
  "UNCHECKED_CAST",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
)
public class LocInfoJsonJsonAdapter(moshi: Moshi) : JsonAdapter<LocInfoJson>() {
  /**
   * Position in this list gives the indices 0, 1 and 2 used by the when in fromJson, so reordering
   * it remaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("locType", "locIndex",
      "locKey")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "locType")

  /**
   * javaObjectType asks for the boxed Integer adapter so a JSON null can become a Kotlin null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "locIndex")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "locKey")

  public override fun fromJson(reader: JsonReader): LocInfoJson {
    var locType: String? = null
    var locIndex: Int? = null
    var locKey: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // An explicit null for locType fails here, while a missing locType is caught after the
        // loop by missingProperty.
        0 -> locType = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locType",
            "locType", reader)
        1 -> locIndex = this.nullableIntAdapter.fromJson(reader)
        2 -> locKey = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LocInfoJson(
        locType = locType ?: throw Util.missingProperty("locType", "locType", reader),
        locIndex = locIndex,
        locKey = locKey
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LocInfoJson?) {
    // Null values are rejected here, so callers needing null output must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("locType")
    this.stringAdapter.toJson(writer, value_.locType)
    writer.name("locIndex")
    this.nullableIntAdapter.toJson(writer, value_.locIndex)
    writer.name("locKey")
    this.nullableStringAdapter.toJson(writer, value_.locKey)
    writer.endObject()
  }

  /**
   * The capacity 33 equals 21 characters of "GeneratedJsonAdapter(", 11 of "LocInfoJson" and 1 for
   * ")".
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LocInfoJson").append(')') }
}
