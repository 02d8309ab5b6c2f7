/*
 * Converts IconPresentInfoModel to and from a JSON object with five string keys: brandName, brief,
 * cornerMarkLargeUrl, iconUrl and serviceName. One shared String adapter reads and writes every
 * field. fromJson tracks which keys appeared and assigns only those to a newly constructed model.
 * toJson writes all five keys in the same order as the options.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class IconPresentInfoModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IconPresentInfoModel>() {
  /**
   * Indices 0 to 4 follow this order, brandName through serviceName, and the when branches in
   * fromJson must match it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("brandName", "brief",
      "cornerMarkLargeUrl", "iconUrl", "serviceName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "brandName")

  /**
   * Capacity 42 is the 21-character prefix, 20 characters of IconPresentInfoModel and one
   * parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("IconPresentInfoModel").append(')') }

  public override fun fromJson(reader: JsonReader): IconPresentInfoModel {
    var brandName: String? = null
    var brief: String? = null
    var cornerMarkLargeUrl: String? = null
    var iconUrl: String? = null
    var serviceName: String? = null

    // A flag turns true on any occurrence of its key, a JSON null included, which marks that the
    // field must be assigned.
    var hasBrandName: Boolean = false
    var hasBrief: Boolean = false
    var hasCornerMarkLargeUrl: Boolean = false
    var hasIconUrl: Boolean = false
    var hasServiceName: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unmatched keys are dropped together with their full value so that parsing continues.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          brandName = nullableStringAdapter.fromJson(reader)
          hasBrandName = true
        }
        1 -> {
          brief = nullableStringAdapter.fromJson(reader)
          hasBrief = true
        }
        2 -> {
          // As with every key, a later duplicate replaces this value.
          cornerMarkLargeUrl = nullableStringAdapter.fromJson(reader)
          hasCornerMarkLargeUrl = true
        }
        3 -> {
          iconUrl = nullableStringAdapter.fromJson(reader)
          hasIconUrl = true
        }
        4 -> {
          serviceName = nullableStringAdapter.fromJson(reader)
          hasServiceName = true
        }
      }
    }
    reader.endObject()
    // Fields whose keys never appeared are left untouched and keep the defaults set by the
    // no-argument constructor.
    return IconPresentInfoModel().apply {
      if (hasBrandName) {
        this.brandName = brandName
      }
      if (hasBrief) {
        this.brief = brief
      }
      if (hasCornerMarkLargeUrl) {
        this.cornerMarkLargeUrl = cornerMarkLargeUrl
      }
      if (hasIconUrl) {
        this.iconUrl = iconUrl
      }
      if (hasServiceName) {
        this.serviceName = serviceName
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: IconPresentInfoModel?) {
    // Null input is rejected, but null field values inside the model still go to the String
    // adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("brandName")
    nullableStringAdapter.toJson(writer, value_.brandName)
    writer.name("brief")
    nullableStringAdapter.toJson(writer, value_.brief)
    writer.name("cornerMarkLargeUrl")
    nullableStringAdapter.toJson(writer, value_.cornerMarkLargeUrl)
    writer.name("iconUrl")
    nullableStringAdapter.toJson(writer, value_.iconUrl)
    writer.name("serviceName")
    nullableStringAdapter.toJson(writer, value_.serviceName)
    writer.endObject()
  }
}
