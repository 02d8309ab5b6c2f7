package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by LaunchInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class LaunchInfoModel {
    @Json(name = "extBizInfo")
    var extBizInfo: Any? = null

    @Json(name = "frequencyCtrlInfoList")
    var frequencyCtrlInfoList: List<FrequencyCtrlInfoModel>? = null

    @Json(name = "positionInfo")
    var positionInfo: PositionInfoModel? = null

    @Json(name = "reportInfo")
    var reportInfo: Any? = null
}
