/*
 * Adapts BannerInfoModel to IBannerInfo and turns every missing value into an empty string, so
 * callers always get non-null text; most fields come from bannerBaseInfo.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.BannerInfoModel
import com.hihonor.hos.utils.toJson

/**
 * Banner info of a resource. The ext info is handed out as JSON; a null at any level gives an
 * empty string.
 */
class BannerInfoWrapper(
    private val bannerUid: String?,
    private val bannerInfo: BannerInfoModel?
) : OperationResource.IBannerInfo {

    override fun getBannerName() = bannerInfo?.bannerBaseInfo?.bannerName ?: ""

    override fun getBannerPicUrl() = bannerInfo?.bannerBaseInfo?.coverPicUrl ?: ""

    override fun getBannerType() = bannerInfo?.bannerBaseInfo?.type ?: ""

    override fun getBrand() = bannerInfo?.bannerBaseInfo?.brand ?: ""

    override fun getBannerSize() = bannerInfo?.bannerBaseInfo?.bannerSize ?: ""

    override fun getBrief() = bannerInfo?.bannerBaseInfo?.brief ?: ""

    override fun getBannerJumpTarget() = bannerInfo?.bannerBaseInfo?.target ?: ""

    /**
     * The button text sits three levels down (ext info, ad ext info, button text); a null at any
     * level gives "".
     */
    override fun getButtonText() = bannerInfo?.bannerExtInfo?.adExtInfo?.buttonText ?: ""

    /**
     * The whole ext info is serialized again on each call; a null bannerExtInfo or a null toJson
     * result both give "".
     */
    override fun getBannerExtInfo() = bannerInfo?.bannerExtInfo?.toJson() ?: ""

    override fun getCoverPicUnfoldUrl() = bannerInfo?.bannerBaseInfo?.coverPicUnfoldUrl ?: ""

    /**
     * Taken from the constructor argument, not from bannerInfo.
     */
    override fun getBannerUid() = bannerUid ?: ""
}
