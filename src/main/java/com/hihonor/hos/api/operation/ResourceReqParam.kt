/*
 * Holds the parameters for one resource request, built through Builder. The getters do not copy
 * values; they read the builder's fields live. Setter calls made on a builder after build
 * therefore change what an already-built ResourceReqParam reports. switches turns the two
 * personalization flags into SwitchData entries for the request JSON.
 */
package com.hihonor.hos.api.operation

import android.os.Bundle
import com.hihonor.hos.api.operation.model.SwitchData
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.toSwitchState

/**
 * The constructor is private, so instances come only from Builder.build and keep a reference to
 * that builder.
 */
class ResourceReqParam private constructor(private val builder: Builder) {
    companion object {
        const val TAG = "ResourceReqParam"
    }
    /**
     * 获取[ResourceReqParam.Builder.setRequestLocation]
     */
    val isRequestLocation: Boolean get() = builder.isRequestLocation

    /**
     * 获取[ResourceReqParam.Builder.setCityCode]
     */
    val cityCode: String get() = builder.cityCode

    /**
     * 获取业务定制数据[ResourceReqParam.Builder.setExtraData]
     */
    val extraData: Bundle? get() = builder.extra

    /**
     * 获取开关
     */
    val switches: List<SwitchData> get() {
        // A fresh list is built on every access, always with exactly two entries in a fixed order;
        // for example, ad true and recommend false gives personalized set to toSwitchState(true),
        // then recommend_service_v2 set to toSwitchState(false).
        val switchData: MutableList<SwitchData> = ArrayList()
        switchData.add(SwitchData("personalized", toSwitchState(builder.isReqPersonalizedAd)))
        switchData.add(SwitchData("recommend_service_v2", toSwitchState(builder.isReqPersonalizedRecommend)))
        // The logged size is always 2.
        HosLogger.instance.logInfo("$TAG->getSwitches:%s", switchData.size)
        return switchData
    }
    /**
     * 构建器
     */
    class Builder {

        /**
         * 城市代码
         */
        internal var cityCode: String = ""

        /**
         * 是否允许投放个性化的广告。
         */
        internal var isReqPersonalizedAd: Boolean = false

        /**
         * 是否允许展示个性化的推荐服务。
         *  - true:主动允许个性化推荐
         *  - false:拒绝个性化推荐
         */
        internal var isReqPersonalizedRecommend = false

        /**
         * 是否请求地理位置信息。
         * true：请求地理位置
         * false：不请求地理位置，默认值
         */
        internal var isRequestLocation = false

        /**
         * 业务定制参数
         */
        internal var extra: Bundle? = null

        /**
         * 构建
         * @return ResourceReqParam
         */
        fun build(): ResourceReqParam {
            // Passes this builder itself rather than a copy, so the built parameters keep tracking
            // later setter calls.
            return ResourceReqParam(this)
        }

        /**
         * 设置城市代码
         * @param cityCode citycode
         * @return Builder
         */
        fun setCityCode(cityCode: String): Builder {
            this.cityCode = cityCode
            return this
        }

        /**
         * 设置是否允许展示个性化的推荐服务
         *  - true:主动允许个性化推荐
         *  - false:拒绝个性化推荐，默认值
         */
        fun setPersonalizedRecommend(isReqPersonalizedRecommend: Boolean): Builder {
            this.isReqPersonalizedRecommend = isReqPersonalizedRecommend
            return this
        }

        /**
         * 设置是否允许展示个性化的广告
         * true:允许投放个性化的广告
         * false:不允许投放个性化的广告
         */
        fun setPersonalizedAd(isReqPersonalizedAd: Boolean): Builder {
            this.isReqPersonalizedAd = isReqPersonalizedAd
            return this
        }

        /**
        * 是否请求地理位置信息（默认值为false）
        */
        fun setRequestLocation(isRequestLocation: Boolean): Builder {
            this.isRequestLocation = isRequestLocation
            return this
        }

        /**
         * 额外透传参数，业务侧用来定制化的key/value
         * @param extra the data
         */
        fun setExtraData(extra: Bundle?): Builder {
            // Passing null clears any earlier extra data, and ResourceLoader then leaves the extra
            // key out of the request.
            this.extra = extra
            return this
        }
    }
}
