/*
 * Domain area model in which only areaCode must be non-null.
 */
package com.hihonor.hoswrapper.bean

data class AreaList(
    val areaCode: String,
    val areaDesc: String?,
    val appId: String?,
    val spaceInfos: List<SpaceInfo>?
)
