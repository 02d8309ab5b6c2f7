/*
 * Adapts IconInfoModel to IIconInfo: names, urls and brief come from presentInfo, ids and state
 * from iconBaseInfo, and a null at any level gives "".
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.IconInfoModel

/**
 * Icon info of a resource; a null at any level gives an empty string.
 */
class IconInfoWrapper(private val iconInfo: IconInfoModel?) : OperationResource.IIconInfo {

    override fun getServiceName() = iconInfo?.presentInfo?.serviceName ?: ""

    override fun getIconUrl() = iconInfo?.presentInfo?.iconUrl ?: ""

    override fun getBrandName() = iconInfo?.presentInfo?.brandName ?: ""

    override fun getBrief() = iconInfo?.presentInfo?.brief ?: ""

    override fun getServiceUid() = iconInfo?.iconBaseInfo?.serviceUId ?: ""

    /**
     * Only the large corner mark url is exposed.
     */
    override fun getCornerMarkUrl() = iconInfo?.presentInfo?.cornerMarkLargeUrl ?: ""

    /**
     * The state is read from the pState field.
     */
    override fun getState() = iconInfo?.iconBaseInfo?.pState ?: ""

    override fun getServiceId() = iconInfo?.iconBaseInfo?.serviceId ?: ""
}
