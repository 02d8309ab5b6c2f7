/*
 * Reads and writes SdkParamLinkModel as a three-key JSON object. "parameters" goes to the nested
 * SdkParametersModel adapter, and both string keys share one String adapter. Reading notes which
 * keys appeared and copies only those onto a model from the no-argument constructor. Writing
 * always emits all three keys in options order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SdkParamLinkModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SdkParamLinkModel>() {
  /**
   * Indexes 0, 1 and 2 here are the ones the when branches in fromJson match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("minVersionCode", "parameters",
      "pkgName")

  /**
   * Shared by minVersionCode and pkgName; the name passed at lookup does not limit which fields
   * use it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "minVersionCode")

  private val nullableSdkParametersModelAdapter: JsonAdapter<SdkParametersModel?> =
      moshi.adapter(SdkParametersModel::class.java, emptySet(), "parameters")

  /**
   * 39 is the exact length of "GeneratedJsonAdapter(SdkParamLinkModel)": 21 + 17 + 1.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SdkParamLinkModel").append(')') }

  override fun fromJson(reader: JsonReader): SdkParamLinkModel {
      reader.beginObject()
      var minVersionCode: String? = null
      var parameters: SdkParametersModel? = null
      var pkgName: String? = null
      var minVersionCodeSet: Boolean = false
      var parametersSet: Boolean = false
      var pkgNameSet: Boolean = false
      // A key given as JSON null still sets its flag. So {"pkgName":null} sets pkgName to null on
      // the new model, while leaving pkgName out keeps its constructor value.
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
              minVersionCode = nullableStringAdapter.fromJson(reader)
              minVersionCodeSet = true
            }
          1 -> {
              parameters = nullableSdkParametersModelAdapter.fromJson(reader)
              parametersSet = true
            }
          2 -> {
              pkgName = nullableStringAdapter.fromJson(reader)
              pkgNameSet = true
            }
          -1 -> {
              reader.skipName()
              reader.skipValue()
            }
        }
      }
      reader.endObject()
      return SdkParamLinkModel().apply {
          if (minVersionCodeSet) {
              this.minVersionCode = minVersionCode
          }
          if (parametersSet) {
              this.parameters = parameters
          }
          if (pkgNameSet) {
              this.pkgName = pkgName
          }
        }
    }

  /**
   * Throws on a null model; wrap in nullSafe() to accept one. Each null property is handed to its
   * adapter like any other value.
   */
  override fun toJson(writer: JsonWriter, value_: SdkParamLinkModel?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("minVersionCode")
      nullableStringAdapter.toJson(writer, value_.minVersionCode)
      writer.name("parameters")
      nullableSdkParametersModelAdapter.toJson(writer, value_.parameters)
      writer.name("pkgName")
      nullableStringAdapter.toJson(writer, value_.pkgName)
      writer.endObject()
    }
}
