package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filled by CardInfoModelJsonAdapter; a key absent from the JSON leaves its property null.
 */
@JsonClass(generateAdapter = true)
class CardInfoModel {
    @Json(name = "belongAppInfo")
    var belongAppInfo: BelongAppInfoModel? = null

    @Json(name = "cardBaseInfo")
    var cardBaseInfo: CardBaseInfoModel? = null

    @Json(name = "cardMenuInfo")
    var cardMenuInfo: CardMenuInfoModel? = null

    @Json(name = "cardParam")
    var cardParam: CardParamModel? = null

    @Json(name = "presentInfo")
    var presentInfo: CardPresentInfoModel? = null
}
