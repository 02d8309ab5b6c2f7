/*
 * Bundles the parameters of a resource request; callers chain the Builder's setters and then call
 * build(). Each getter reads the Builder's field when it is called, not when the object is built.
 * So a setter called on the same Builder after build() changes what the already built instance
 * returns.
 */
package com.hihonor.hos.api.operation

import android.os.Bundle

class SceneBizResourceParam private constructor(private val builder: Builder) {

    val bizCode: String get() = builder.bizCode

    val apiVersion: String get() = builder.apiVersion

    val requestId: String get() = builder.requestId

    val queryParam: String get() = builder.queryParam

    val pathParam: String get() = builder.pathParam

    val bodyParam: String get() = builder.bodyParam

    /**
     * Typed Bundle? from the Builder's extra field, and null unless setExtraData was given a
     * Bundle.
     */
    val extraData get() = builder.extra

    companion object {
        const val TAG = "SceneBizResourceParam"
    }

    /**
     * Every setter returns this so calls can be chained. Fields that are never set stay as empty
     * strings, so build() never rejects a missing value.
     */
    class Builder {
        internal var bizCode: String = ""
        internal var apiVersion: String = ""
        internal var requestId: String = ""
        internal var queryParam: String = ""
        internal var pathParam: String = ""
        internal var bodyParam: String = ""
        internal var extra: Bundle? = null

        fun build(): SceneBizResourceParam {
            return SceneBizResourceParam(this)
        }

        fun setBizCode(bizCode: String): Builder {
            this.bizCode = bizCode
            return this
        }

        fun setApiVersion(apiVersion: String): Builder {
            this.apiVersion = apiVersion
            return this
        }

        fun setRequestId(requestId: String): Builder {
            this.requestId = requestId
            return this
        }

        fun setQueryParam(queryParam: String): Builder {
            this.queryParam = queryParam
            return this
        }

        fun setPathParam(pathParam: String): Builder {
            this.pathParam = pathParam
            return this
        }

        fun setBodyParam(bodyParam: String): Builder {
            this.bodyParam = bodyParam
            return this
        }

        fun setExtraData(extra: Bundle?): Builder {
            this.extra = extra
            return this
        }
    }
}
