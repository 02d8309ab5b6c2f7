/*
 * Models one resource as a set of optional sections, each a nested model read by its own generated
 * adapter. A single JSON object may fill any mix of them, so each section must be checked for null
 * before use.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by ResourceModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class ResourceModel {
    @Json(name = "appInfo")
    var appInfo: AppExInfoModel? = null

    @Json(name = "bannerInfo")
    var bannerInfo: BannerInfoModel? = null

    @Json(name = "baseInfo")
    var baseInfo: BaseInfoModel? = null

    @Json(name = "businessInfo")
    var businessInfo: BusinessInfoModel? = null

    @Json(name = "cardInfo")
    var cardInfo: CardInfoModel? = null

    @Json(name = "iconInfo")
    var iconInfo: IconInfoModel? = null

    @Json(name = "launchInfo")
    var launchInfo: LaunchInfoModel? = null

    @Json(name = "linkInfo")
    var linkInfo: LinkInfoModel? = null

    @Json(name = "monitorInfo")
    var monitorInfo: MonitorInfoModel? = null

    @Json(name = "recallInfo")
    var recallInfo: RecallInfoModel? = null

    /**
     * spaceCode is the only top-level scalar here, and the same key also appears on
     * ResourceGroupListModel.
     */
    @Json(name = "spaceCode")
    var spaceCode: String? = null

    @Json(name = "tempInfo")
    var tempInfo: TempInfoModel? = null
}
