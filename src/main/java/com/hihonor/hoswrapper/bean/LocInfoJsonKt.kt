/*
 * Maps the JSON bean to LocInfo, copying all three fields unchanged.
 */
@file:JvmName("LocInfoJsonKt")

package com.hihonor.hoswrapper.bean

fun LocInfoJson.toDomainModel(): LocInfo = LocInfo(
    locType = locType,
    locIndex = locIndex,
    locKey = locKey
)
