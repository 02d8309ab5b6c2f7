/*
 * Holds a nullable Int linkType and four nullable parameter objects, all of which start as null.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi look up LinkMsgModelJsonAdapter in this package to serialize
 * the class.
 */
@JsonClass(generateAdapter = true)
class LinkMsgModel {
    /**
     * h5参数信息
     */
    @Json(name = "h5Param")
    var h5Param: H5ParamLinkModel? = null

    /**
     * 动作链接类型
     */
    @Json(name = "linkType")
    var linkType: Int? = null

    /**
     * 系统应用参数信息
     */
    @Json(name = "nativeParam")
    var nativeParam: NativeParamLinkModel? = null

    /**
     * 快应用参数信息
     */
    @Json(name = "quickAppParam")
    var quickAppParam: QuickAppParamLinkModel? = null

    /**
     * Sdk参数信息
     */
    @Json(name = "sdkParam")
    var sdkParam: SdkParamLinkModel? = null
}
