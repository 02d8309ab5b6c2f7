/*
 * Adapts BusinessInfoModel to IBusinessInfo; unlike the banner and icon wrappers, nulls pass
 * through unchanged.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.AlgoInfoModel
import com.hihonor.hos.api.operation.model.BusinessInfoModel

/**
 * Business (ad and algorithm) info of a resource; absent values stay null.
 */
class BusinessInfoWrapper(private val businessInfo: BusinessInfoModel?) : OperationResource.IBusinessInfo {

    /**
     * The three ad getters read through adInfo, so a missing adInfo makes all three null.
     */
    override fun getAdUnitId(): String? = businessInfo?.adInfo?.adUnitId

    override fun getAdId(): String? = businessInfo?.adInfo?.adId

    override fun getDeliverType(): String? = businessInfo?.deliverType

    override fun getAdRequestId(): String? = businessInfo?.adInfo?.adRequestId

    override fun getPromoteTarget(): Int? = businessInfo?.promoteTarget

    /**
     * Typed as Any?, so casting is left to the caller.
     */
    override fun getShieldList(): Any? = businessInfo?.shieldList

    override fun getAlgoInfo(): AlgoInfoModel? = businessInfo?.algoInfo
}
