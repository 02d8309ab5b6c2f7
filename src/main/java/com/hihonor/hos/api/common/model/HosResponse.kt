package com.hihonor.hos.api.common.model

/**
 * 远程调用响应
 * @param code 结果码，200成功
 * @param msg 结果描述
 * @param data 返回数据
 */
data class HosResponse(
    val code: Int,
    val msg: String?,
    val data: String? = null
)
