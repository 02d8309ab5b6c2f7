package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by CardParamModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class CardParamModel {
    @Json(name = "cardType")
    var cardType: Int? = null

    @Json(name = "jsParam")
    var jsParam: JSParamModel? = null

    @Json(name = "nativeParam")
    var nativeParam: NativeParamModel? = null

    @Json(name = "widgetParam")
    var widgetParam: WidgetParamModel? = null
}
