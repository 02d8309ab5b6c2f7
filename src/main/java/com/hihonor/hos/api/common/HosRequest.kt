/*
 * Holds a method name and optional JSON params; the request keeps its Builder and reads method and
 * params from it on every access.
 */
package com.hihonor.hos.api.common

/**
 * 远程调用请求：方法名和JSON参数
 */
class HosRequest private constructor(val builder: Builder) {

    /**
     * The getter reads the builder, so calling setMethod after build() also changes this request.
     */
    val method: String
        get() = builder.method

    val params: String?
        get() = builder.params

    /**
     * Only the method is printed, so params never reach logs through toString.
     */
    override fun toString(): String = "HosRequest(method=$method)"

    class Builder {
        var method: String = ""
            private set

        var params: String? = null
            private set

        /**
         * 为true时忽略客户端超时，使用默认的10000ms
         */
        var ignoreTimeout: Boolean = false
            private set

        fun setMethod(method: String): Builder {
            this.method = method
            return this
        }

        fun setParams(params: String?): Builder {
            this.params = params
            return this
        }

        fun setIgnoreTimeout(ignoreTimeout: Boolean): Builder {
            this.ignoreTimeout = ignoreTimeout
            return this
        }

        fun build(): HosRequest = HosRequest(this)
    }
}
