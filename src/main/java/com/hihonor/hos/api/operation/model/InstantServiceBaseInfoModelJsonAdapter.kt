/*
 * Converts InstantServiceBaseInfoModel to and from a JSON object with three string keys
 * (brandName, serviceId and serviceName) and one integer key, layoutType. The string fields share
 * one adapter, and layoutType uses a boxed-integer adapter. fromJson fills only the properties
 * whose keys were present on a new model. toJson writes all four keys in option order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class InstantServiceBaseInfoModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InstantServiceBaseInfoModel>() {
  /**
   * The indices are brandName 0, layoutType 1, serviceId 2 and serviceName 3, as the when branches
   * in fromJson expect.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("brandName", "layoutType",
      "serviceId", "serviceName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "brandName")

  /**
   * javaObjectType selects java.lang.Integer rather than the primitive int, which matches the Int?
   * type so that a null layoutType can be represented.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "layoutType")

  /**
   * Capacity 49 is the 21-character prefix, 27 for InstantServiceBaseInfoModel and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("InstantServiceBaseInfoModel").append(')') }

  public override fun fromJson(reader: JsonReader): InstantServiceBaseInfoModel {
    var brandName: String? = null
    // The nullable Int lets layoutType stay null until a value is read.
    var layoutType: Int? = null
    var serviceId: String? = null
    var serviceName: String? = null

    var hasBrandName: Boolean = false
    var hasLayoutType: Boolean = false
    var hasServiceId: Boolean = false
    var hasServiceName: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unrecognised keys are skipped together with their value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          brandName = nullableStringAdapter.fromJson(reader)
          hasBrandName = true
        }
        1 -> {
          layoutType = nullableIntAdapter.fromJson(reader)
          hasLayoutType = true
        }
        2 -> {
          serviceId = nullableStringAdapter.fromJson(reader)
          hasServiceId = true
        }
        3 -> {
          serviceName = nullableStringAdapter.fromJson(reader)
          hasServiceName = true
        }
      }
    }
    reader.endObject()
    // Example: {"layoutType":3} sets layoutType to 3 and leaves the three strings at their
    // constructor defaults.
    return InstantServiceBaseInfoModel().apply {
      if (hasBrandName) {
        this.brandName = brandName
      }
      if (hasLayoutType) {
        this.layoutType = layoutType
      }
      if (hasServiceId) {
        this.serviceId = serviceId
      }
      if (hasServiceName) {
        this.serviceName = serviceName
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: InstantServiceBaseInfoModel?) {
    // Null input throws, while null properties, including layoutType, go to their adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("brandName")
    nullableStringAdapter.toJson(writer, value_.brandName)
    writer.name("layoutType")
    nullableIntAdapter.toJson(writer, value_.layoutType)
    writer.name("serviceId")
    nullableStringAdapter.toJson(writer, value_.serviceId)
    writer.name("serviceName")
    nullableStringAdapter.toJson(writer, value_.serviceName)
    writer.endObject()
  }
}
