package com.hihonor.hoswrapper.bean

/**
 *转AreaList对象
 */
fun AreaListJson.toDomainModel(): AreaList {
    return AreaList(
        areaCode = areaCode,
        areaDesc = areaDesc,
        appId = appId,
        spaceInfos = spaceInfos.map {
            // Each SpaceInfoJson is converted in order. An empty list stays empty.
            it.toDomainModel()
        }
    )
}
