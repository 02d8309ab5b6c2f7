/*
 * Mutable holder for frequency-control data, with two nullable string properties mapped to
 * same-named JSON keys through Moshi-generated adaptation.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 频次控制信息
 */
@JsonClass(generateAdapter = true)
class FrequencyCtrlInfoModel{
    @Json(name = "frequencyCtrlFlag")
    var frequencyCtrlFlag: String? = null

    @Json(name = "frequencyCtrlId")
    var frequencyCtrlId: String? = null
}
