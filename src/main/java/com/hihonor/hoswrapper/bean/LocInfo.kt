/*
 * Domain location descriptor in which locType is required while locIndex and locKey may be null.
 */
package com.hihonor.hoswrapper.bean

data class LocInfo(
    val locType: String,
    val locIndex: Int?,
    val locKey: String?
)
