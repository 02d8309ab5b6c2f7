/*
 * Maps parsed space JSON to SpaceInfo, converting the nested spec, the location and each
 * extra-config entry with their own mappers.
 */
package com.hihonor.hoswrapper.bean

internal fun SpaceInfoJson.toDomainModel(): SpaceInfo {
    return SpaceInfo(
        spaceCode = spaceCode,
        spaceName = spaceName,
        specInfo = specInfo.toDomainModel(),
        locInfo = locInfo.toDomainModel(),
        spaceExtraConfig = spaceExtraConfig.map {
            it.toDomainModel()
        }
    )
}
