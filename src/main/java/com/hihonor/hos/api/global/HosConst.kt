/*
 * Switch pairs each on/off state with the string sent to the service.
 */
package com.hihonor.hos.api.global

/**
 * 卡片SDK常量
 */
object HosConst {
    /**
     * 请求开关状态，以字符串发送给服务
     */
    enum class Switch(val state: String) {
        ON("1"),
        OFF("0")
    }
}
