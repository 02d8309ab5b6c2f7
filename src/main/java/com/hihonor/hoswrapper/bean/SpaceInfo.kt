/*
 * Plain holder of one space's code, name, spec, location and extra settings.
 */
package com.hihonor.hoswrapper.bean

data class SpaceInfo(
  val spaceCode: String,
  val spaceName: String,
  val specInfo: SpecInfo,
  val locInfo: LocInfo,
  val spaceExtraConfig: List<SpaceExtraConfig>
)
