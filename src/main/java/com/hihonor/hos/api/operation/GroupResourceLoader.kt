/*
 * Loads operation resources for a list of booths in one remote request. A Builder collects the
 * result listener and the booth list, and build creates the loader. The loader wraps that builder
 * in a GroupResourceLoaderDelegate, which later callbacks use. loadResource reports init or
 * network failures straight to the listener; otherwise it serializes the request into a
 * remoteResourceData RemoteCommand whose callback chain ends at that delegate.
 */
package com.hihonor.hos.api.operation

import com.hihonor.hos.api.global.HosGlobal
import com.hihonor.hos.api.operation.model.BoothInfo
import com.hihonor.hos.confusion.ActionCallback
import com.hihonor.hos.confusion.GroupResourceLoaderDelegate
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.NetworkChecker
import com.hihonor.hos.confusion.RemoteBoothLoadCallback
import com.hihonor.hos.confusion.RemoteCommand
import com.hihonor.hos.confusion.RemoteServiceManager
import com.hihonor.hos.confusion.HosGlobalImpl
import com.hihonor.hos.confusion.toMap
import com.hihonor.hos.confusion.toSwitchState
import com.hihonor.hos.utils.toJson

/**
 * 按展位分组加载运营资源
 */
class GroupResourceLoader private constructor(builder: Builder) {

    /**
     * 卡片装配构建类
     */
    class Builder {
        companion object {
            const val TAG: String = "GroupResourceLoader.Builder"
        }

        /**
         * setResourceLoadedListener must be called before loadResource. The failure paths read
         * this lateinit, and an unset lateinit throws UninitializedPropertyAccessException.
         */
        lateinit var resourceLoadedListener: GroupResourceLoadedListener
            private set

        /**
         * 卡片集合
         */
        private lateinit var boothInfoList: List<BoothInfo>

        /**
         * 获取构建
         */
        fun build(boothInfoList: List<BoothInfo>): GroupResourceLoader {
            HosLogger.logInfo(TAG + "->build")
            // build is the only place boothInfoList is set. Loaders keep a reference to this
            // Builder, so calling build again replaces the booth list that earlier loaders read
            // too.
            this.boothInfoList = boothInfoList
            return GroupResourceLoader(this)
        }

        /**
         * 卡片加载结果监听器
         */
        fun setResourceLoadedListener(resourceLoadedListener: GroupResourceLoadedListener): Builder {
            this@Builder.resourceLoadedListener = resourceLoadedListener
            return this
        }

        val booths: List<BoothInfo>
            get() = boothInfoList

    }

    /**
     * 逻辑实现类
     */
    private val resourceLoaderInf: GroupResourceLoaderDelegate = GroupResourceLoaderDelegate(builder)

    /**
     * 加载卡片
     */
    fun loadResource(resourceReqParam: ResourceReqParam) {
        // The init check runs before the network check, which reads
        // HosGlobalImpl.instance.context. Each failure reports its code and returns before any
        // command is built.
        if (!HosGlobal.checkInit()) {
            HosLogger.logError("GroupResourceLoader->loadResource:  has not init")
            // 256：未初始化
            resourceLoaderInf.builder.resourceLoadedListener.onResourceFailed(256)
            return
        }
        if (!NetworkChecker.isNetworkAvailable(HosGlobalImpl.instance.context)) {
            HosLogger.logError("GroupResourceLoader->loadResource: has not network")
            // 768：无网络
            resourceLoaderInf.builder.resourceLoadedListener.onResourceFailed(768)
            return
        }
        val map = HashMap<String, Any?>()
        map["sdkVersionCode"] = "80008100"
        map["cityCode"] = resourceReqParam.cityCode
        map["isRequestLocation"] = resourceReqParam.isRequestLocation.toSwitchState()
        // The booth list is read from the builder at call time, so it is whatever the latest build
        // call set.
        map["boothInfo"] = resourceLoaderInf.builder.booths
        map["switches"] = resourceReqParam.switches
        map["eventTime"] = System.currentTimeMillis()
        val extraData = resourceReqParam.extraData
        // The extra key is present only when extraData is non-null.
        if (extraData != null) {
            map["extra"] = extraData.toMap()
        }
        val param = map.toJson()
        HosLogger.logInfo("GroupResourceLoader->loadResource->param:%s", param)
        // The callback wraps RemoteBoothLoadCallback around the same delegate that holds the
        // builder, so remote results reach the listener set on that builder.
        val command = RemoteCommand(
            "remoteResourceData", param,
            ActionCallback(RemoteBoothLoadCallback(resourceLoaderInf)), false
        )
        RemoteServiceManager.instance.sendCommand(command, true)
    }

}
