/*
 * Reads and writes SpaceInfoJson as a JSON object with five required, non-null fields. The nested
 * values are handled by adapters obtained once from the Moshi instance at construction, so
 * specInfo, locInfo and each list element are parsed by whatever adapters Moshi returns for those
 * types. fromJson fills local variables while it scans names, then checks all five after
 * endObject. toJson writes the fields in the same order as options.
 */
package com.hihonor.hoswrapper.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SpaceInfoJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SpaceInfoJson>() {
  /**
   * Each name's index here is the case number used in fromJson, so reordering this list means
   * renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("spaceCode", "spaceName",
      "specInfo", "locInfo", "spaceExtraConfig")

  /**
   * One string adapter serves both spaceCode and spaceName.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "spaceCode")

  private val specInfoJsonAdapter: JsonAdapter<SpecInfoJson> =
      moshi.adapter<SpecInfoJson>(SpecInfoJson::class.java, emptySet(), "specInfo")

  private val locInfoJsonAdapter: JsonAdapter<LocInfoJson> =
      moshi.adapter<LocInfoJson>(LocInfoJson::class.java, emptySet(), "locInfo")

  /**
   * Types.newParameterizedType builds the full type List<SpaceExtraConfigJson>, because
   * List::class.java alone would lose the element type.
   */
  private val listOfSpaceExtraConfigJsonAdapter:
      JsonAdapter<List<SpaceExtraConfigJson>> =
      moshi.adapter<List<SpaceExtraConfigJson>>(Types.newParameterizedType(List::class.java,
      SpaceExtraConfigJson::class.java), emptySet(), "spaceExtraConfig")

  override fun fromJson(reader: JsonReader): SpaceInfoJson {
    var spaceCode: String? = null
    var spaceName: String? = null
    var specInfo: SpecInfoJson? = null
    var locInfo: LocInfoJson? = null
    var spaceExtraConfig: List<SpaceExtraConfigJson>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown names map to -1, and both the name and its value are skipped, so extra fields in
      // the input are tolerated.
      when (reader.selectName(options)) {
        0 -> spaceCode = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("spaceCode", "spaceCode", reader)
        1 -> spaceName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("spaceName", "spaceName", reader)
        2 -> specInfo = specInfoJsonAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("specInfo", "specInfo", reader)
        3 -> locInfo = locInfoJsonAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("locInfo", "locInfo", reader)
        // An empty array is accepted and yields an empty list. Only a null value or a missing key
        // fails.
        4 -> spaceExtraConfig = listOfSpaceExtraConfigJsonAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("spaceExtraConfig", "spaceExtraConfig", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: for {"spaceCode":"a","spaceName":"b"} the loop ends with specInfo still null.
    // Construction then throws missingProperty for specInfo before the later fields are checked,
    // because the arguments are evaluated in order.
    return SpaceInfoJson(
        spaceCode = spaceCode ?: throw Util.missingProperty("spaceCode", "spaceCode", reader),
        spaceName = spaceName ?: throw Util.missingProperty("spaceName", "spaceName", reader),
        specInfo = specInfo ?: throw Util.missingProperty("specInfo", "specInfo", reader),
        locInfo = locInfo ?: throw Util.missingProperty("locInfo", "locInfo", reader),
        spaceExtraConfig = spaceExtraConfig ?: throw Util.missingProperty("spaceExtraConfig",
            "spaceExtraConfig", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SpaceInfoJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("spaceCode")
    stringAdapter.toJson(writer, value_.spaceCode)
    writer.name("spaceName")
    stringAdapter.toJson(writer, value_.spaceName)
    writer.name("specInfo")
    specInfoJsonAdapter.toJson(writer, value_.specInfo)
    writer.name("locInfo")
    locInfoJsonAdapter.toJson(writer, value_.locInfo)
    writer.name("spaceExtraConfig")
    listOfSpaceExtraConfigJsonAdapter.toJson(writer, value_.spaceExtraConfig)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SpaceInfoJson").append(')') }
}
