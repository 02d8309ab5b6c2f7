package com.hihonor.hoswrapper.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 弹窗 */
@JsonClass(generateAdapter = true)
data class SpecInfoJson(
    @Json(name = "showMaxCount")
    val showMaxCount: Int,// 最多展示次数
    @Json(name = "specType")
    val specType: String?,// 资源类型
)
