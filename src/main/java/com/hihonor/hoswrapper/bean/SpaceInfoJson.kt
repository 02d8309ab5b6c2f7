/*
 * Declares the JSON shape of one space. Each @Json name matches its property name, and every field
 * is non-null and required.
 */
package com.hihonor.hoswrapper.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpaceInfoJson(
  @Json(name = "spaceCode")
  val spaceCode: String,
  @Json(name = "spaceName")
  val spaceName: String,
  @Json(name = "specInfo")
  val specInfo: SpecInfoJson,
  @Json(name = "locInfo")
  val locInfo: LocInfoJson,
  @Json(name = "spaceExtraConfig")
  val spaceExtraConfig: List<SpaceExtraConfigJson>
)
