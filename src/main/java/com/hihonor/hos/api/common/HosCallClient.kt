/*
 * Keeps the timeout from its Builder and creates a new HosCall for each request.
 */
package com.hihonor.hos.api.common

/**
 * 远程调用客户端，按请求创建调用
 */
class HosCallClient private constructor(builder: Builder) {

    /**
     * 超时时间（毫秒），不大于0或超过10000时使用10000
     */
    val timeout: Long = builder.timeout

    fun newCall(request: HosRequest): HosCall = HosCall(this, request)

    class Builder {
        // Left unset, the timeout stays 0.
        internal var timeout: Long = 0L

        fun setTimeout(timeout: Long): Builder {
            this.timeout = timeout
            return this
        }

        fun build(): HosCallClient = HosCallClient(this)
    }
}
