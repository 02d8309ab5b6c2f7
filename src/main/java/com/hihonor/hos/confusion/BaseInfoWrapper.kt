package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.BaseInfoModel

/**
 * Base info of a resource. The booth id is the space code the resource was delivered for. A null
 * at any level gives an empty string.
 */
class BaseInfoWrapper(
    private val spaceCode: String?,
    private val baseInfo: BaseInfoModel?
) : OperationResource.IBaseInfo {

    override fun getResourceType() = baseInfo?.resourceType ?: ""

    override fun getUniqueId() = baseInfo?.uniqueId ?: ""

    override fun getBannerUid() = baseInfo?.bannerUid ?: ""

    override fun getBoothId() = spaceCode ?: ""

    override fun getCloudUniqueId() = baseInfo?.resourceId ?: ""

    override fun getRelativeId() = baseInfo?.relativeId ?: ""

    override fun getCpId() = baseInfo?.cpId ?: ""

    override fun getResourceSource() = baseInfo?.sourceType ?: ""
}
