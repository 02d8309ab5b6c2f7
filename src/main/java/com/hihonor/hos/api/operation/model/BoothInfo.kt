package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 标识广告位
 */
@JsonClass(generateAdapter = true)
class BoothInfo (
    @Json(name = "boothId")
    var boothId: String,
    /**
     * 卡片宽度
     */
    @Json(name = "boothWidth")
    var boothWidth: Int? = null,
    /**
     * 卡片高度
     */
    @Json(name = "boothHeight")
    var boothHeight: Int? = null,
    /**
     * 支持的素材数目
     */
    @Json(name = "specTransCount")
    var specTransCount: Int? = null,
)
