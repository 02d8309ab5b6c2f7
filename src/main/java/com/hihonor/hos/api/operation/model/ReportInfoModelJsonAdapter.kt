/*
 * Maps ReportInfoModel to and from a JSON object of six string members. Parsing stores each
 * recognised value with a seen flag and assigns only flagged values to a new model, so defaults
 * survive for absent keys. Writing refuses a null model and otherwise emits all six keys in table
 * order, null values included.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ReportInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<ReportInfoModel>() {
  /**
   * The table order fixes the indices 0 to 5 used below; reordering it without renumbering the
   * branches would store values in the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("activityId", "apiCode",
      "displayExpirationTime", "launchId", "requestId", "spaceCode")

  /**
   * All six properties share this one string adapter.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "activityId")

  public override fun fromJson(reader: JsonReader): ReportInfoModel {
    var activityId: String? = null
    var apiCode: String? = null
    var displayExpirationTime: String? = null
    var launchId: String? = null
    var requestId: String? = null
    var spaceCode: String? = null

    var activityIdSet = false
    var apiCodeSet = false
    var displayExpirationTimeSet = false
    var launchIdSet = false
    var requestIdSet = false
    var spaceCodeSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      // For input {"apiCode":"a","apiCode":"b"}, branch 1 runs twice and apiCode ends as "b".
      when (reader.selectName(options)) {
        0 -> {
          activityId = nullableStringAdapter.fromJson(reader)
          activityIdSet = true
        }

        1 -> {
          apiCode = nullableStringAdapter.fromJson(reader)
          apiCodeSet = true
        }

        2 -> {
          displayExpirationTime = nullableStringAdapter.fromJson(reader)
          displayExpirationTimeSet = true
        }

        3 -> {
          launchId = nullableStringAdapter.fromJson(reader)
          launchIdSet = true
        }

        4 -> {
          requestId = nullableStringAdapter.fromJson(reader)
          requestIdSet = true
        }

        5 -> {
          spaceCode = nullableStringAdapter.fromJson(reader)
          spaceCodeSet = true
        }

        -1 -> {
          // Unknown names fall through to -1; the name is skipped before the value, in the order
          // the reader presents them.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the input was an empty object, no flag is set and the model comes back exactly as its
    // constructor left it.
    val result = ReportInfoModel().apply {
      if (activityIdSet) {
        this.activityId = activityId
      }
      if (apiCodeSet) {
        this.apiCode = apiCode
      }
      if (displayExpirationTimeSet) {
        this.displayExpirationTime = displayExpirationTime
      }
      if (launchIdSet) {
        this.launchId = launchId
      }
      if (requestIdSet) {
        this.requestId = requestId
      }
      if (spaceCodeSet) {
        this.spaceCode = spaceCode
      }
    }
    return result
  }

  /**
   * Null property values are handed to the writer as nulls here; whether they are then omitted is
   * up to the writer's settings.
   */
  public override fun toJson(writer: JsonWriter, value_: ReportInfoModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("activityId")
    nullableStringAdapter.toJson(writer, value_.activityId)

    writer.name("apiCode")
    nullableStringAdapter.toJson(writer, value_.apiCode)

    writer.name("displayExpirationTime")
    nullableStringAdapter.toJson(writer, value_.displayExpirationTime)

    writer.name("launchId")
    nullableStringAdapter.toJson(writer, value_.launchId)

    writer.name("requestId")
    nullableStringAdapter.toJson(writer, value_.requestId)

    writer.name("spaceCode")
    nullableStringAdapter.toJson(writer, value_.spaceCode)

    writer.endObject()
  }

  /**
   * 37 characters: 21 for the prefix, 15 for the type name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ReportInfoModel").append(')') }
}
