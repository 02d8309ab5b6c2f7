/*
 * Converts InstantLayoutInfoModel to and from a JSON object with five keys: typeEightInfo,
 * typeElevenInfo, typeNineInfo, typeSevenInfo and typeTwoInfo. Each key holds a nested object of
 * its own model type. Each key has its own delegate adapter, obtained from Moshi once at
 * construction. fromJson sends each recognised key to its delegate, records that it was seen, then
 * copies only seen keys onto a new model. toJson writes all five keys in option order through the
 * same delegates.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class InstantLayoutInfoModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InstantLayoutInfoModel>() {
  /**
   * The keys are in alphabetical order, so the indices do not follow the numbers in the names:
   * typeEightInfo is 0, typeElevenInfo 1, typeNineInfo 2, typeSevenInfo 3 and typeTwoInfo 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("typeEightInfo",
      "typeElevenInfo", "typeNineInfo", "typeSevenInfo", "typeTwoInfo")

  /**
   * Each delegate is typed to match the local and the model property it fills, so pairing a
   * delegate with the wrong field fails to compile.
   */
  private val nullableTypeEightInfoModelAdapter: JsonAdapter<TypeEightInfoModel?> =
      moshi.adapter(TypeEightInfoModel::class.java, emptySet(), "typeEightInfo")

  private val nullableTypeElevenInfoModelAdapter: JsonAdapter<TypeElevenInfoModel?> =
      moshi.adapter(TypeElevenInfoModel::class.java, emptySet(), "typeElevenInfo")

  private val nullableTypeNineInfoModelAdapter: JsonAdapter<TypeNineInfoModel?> =
      moshi.adapter(TypeNineInfoModel::class.java, emptySet(), "typeNineInfo")

  private val nullableTypeSevenInfoModelAdapter: JsonAdapter<TypeSevenInfoModel?> =
      moshi.adapter(TypeSevenInfoModel::class.java, emptySet(), "typeSevenInfo")

  private val nullableTypeTwoInfoModelAdapter: JsonAdapter<TypeTwoInfoModel?> =
      moshi.adapter(TypeTwoInfoModel::class.java, emptySet(), "typeTwoInfo")

  /**
   * Capacity 44 is 21 for the prefix, 22 for InstantLayoutInfoModel and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("InstantLayoutInfoModel").append(')') }

  public override fun fromJson(reader: JsonReader): InstantLayoutInfoModel {
    var typeEightInfo: TypeEightInfoModel? = null
    var typeElevenInfo: TypeElevenInfoModel? = null
    var typeNineInfo: TypeNineInfoModel? = null
    var typeSevenInfo: TypeSevenInfoModel? = null
    var typeTwoInfo: TypeTwoInfoModel? = null

    // Seen flags separate an explicit JSON null, which clears the property, from an absent key,
    // which leaves it alone.
    var hasTypeEightInfo: Boolean = false
    var hasTypeElevenInfo: Boolean = false
    var hasTypeNineInfo: Boolean = false
    var hasTypeSevenInfo: Boolean = false
    var hasTypeTwoInfo: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys outside the five options are skipped together with their value, however deeply it
          // is nested.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          typeEightInfo = nullableTypeEightInfoModelAdapter.fromJson(reader)
          hasTypeEightInfo = true
        }
        1 -> {
          // Index 1 is typeElevenInfo because of the alphabetical option order. If a key is added
          // or moved, the branch index, the delegate and the local must change together.
          typeElevenInfo = nullableTypeElevenInfoModelAdapter.fromJson(reader)
          hasTypeElevenInfo = true
        }
        2 -> {
          typeNineInfo = nullableTypeNineInfoModelAdapter.fromJson(reader)
          hasTypeNineInfo = true
        }
        3 -> {
          typeSevenInfo = nullableTypeSevenInfoModelAdapter.fromJson(reader)
          hasTypeSevenInfo = true
        }
        4 -> {
          typeTwoInfo = nullableTypeTwoInfoModelAdapter.fromJson(reader)
          hasTypeTwoInfo = true
        }
      }
    }
    reader.endObject()
    // Example: an object holding typeTwoInfo and one unknown key sets only typeTwoInfo. The other
    // four properties keep their constructor defaults, and the unknown key is ignored.
    return InstantLayoutInfoModel().apply {
      if (hasTypeEightInfo) {
        this.typeEightInfo = typeEightInfo
      }
      if (hasTypeElevenInfo) {
        this.typeElevenInfo = typeElevenInfo
      }
      if (hasTypeNineInfo) {
        this.typeNineInfo = typeNineInfo
      }
      if (hasTypeSevenInfo) {
        this.typeSevenInfo = typeSevenInfo
      }
      if (hasTypeTwoInfo) {
        this.typeTwoInfo = typeTwoInfo
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: InstantLayoutInfoModel?) {
    // A null model throws, while null nested properties are handed to their delegates.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("typeEightInfo")
    nullableTypeEightInfoModelAdapter.toJson(writer, value_.typeEightInfo)
    writer.name("typeElevenInfo")
    nullableTypeElevenInfoModelAdapter.toJson(writer, value_.typeElevenInfo)
    writer.name("typeNineInfo")
    nullableTypeNineInfoModelAdapter.toJson(writer, value_.typeNineInfo)
    writer.name("typeSevenInfo")
    nullableTypeSevenInfoModelAdapter.toJson(writer, value_.typeSevenInfo)
    writer.name("typeTwoInfo")
    nullableTypeTwoInfoModelAdapter.toJson(writer, value_.typeTwoInfo)
    writer.endObject()
  }
}
