/*
 * Sends one scene-business resource request to the remote service. The Builder holds only a result
 * listener, and build creates the loader, which passes the builder to a
 * GroupSceneBizLoaderDelegate. loadSceneBizResource rejects the call through the listener when the
 * SDK is not initialised, a required field is empty or the network is down. Otherwise it
 * serializes the parameters into a remoteSceneBizRes RemoteCommand whose callback chain ends at
 * that delegate.
 */
package com.hihonor.hos.api.operation

import com.hihonor.hos.api.global.GroupSceneBizResourceLoadedListener
import com.hihonor.hos.api.global.HosGlobal
import com.hihonor.hos.confusion.GroupSceneBizLoaderDelegate
import com.hihonor.hos.confusion.HosGlobalImpl
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.NetworkChecker
import com.hihonor.hos.confusion.RemoteCommand
import com.hihonor.hos.confusion.RemoteCommonResCallback
import com.hihonor.hos.confusion.RemoteServiceManager
import com.hihonor.hos.confusion.SceneBizResultCallback
import com.hihonor.hos.confusion.toMap
import com.hihonor.hos.utils.toJson

/**
 * Scene biz resource loader
 */
class GroupSceneBizResourceLoader private constructor(builder: Builder) {

    /**
     * 资源加载管理
     */
    private val resourceLoaderInf: GroupSceneBizLoaderDelegate =
        GroupSceneBizLoaderDelegate(builder)

    /**
     * Scene biz resource loader builder
     */
    class Builder {
        companion object {
            const val TAG: String = "GroupSceneBizResourceLoader.Builder"
        }

        // setGroupSceneBizResourceLoadedListener must run before any failure path of
        // loadSceneBizResource. If it has not, the getter below throws
        // UninitializedPropertyAccessException.
        private lateinit var resourceLoadedListener: GroupSceneBizResourceLoadedListener

        fun getGroupSceneBizResourceLoadedListener(): GroupSceneBizResourceLoadedListener = resourceLoadedListener

        /**
         * 构建加载器
         * @return GroupSceneBizResourceLoader
         */
        fun build(): GroupSceneBizResourceLoader {
            // Unlike GroupResourceLoader.Builder, build takes no booth list; all request data
            // arrives later through SceneBizResourceParam.
            HosLogger.logInfo(TAG + "->build")
            return GroupSceneBizResourceLoader(this)
        }

        /**
         * 卡片加载结果监听器
         */
        fun setGroupSceneBizResourceLoadedListener(resourceLoadedListener: GroupSceneBizResourceLoadedListener): Builder {
            this@Builder.resourceLoadedListener = resourceLoadedListener
            return this
        }

    }

    /**
     * 加载卡片
     */
    fun loadSceneBizResource(param: SceneBizResourceParam) {
        // Checks run in the order init, parameters, network, and only the first failure is
        // reported. Every failure passes an empty message string and returns without sending.
        if (!HosGlobal.checkInit()) {
            HosLogger.logError("GroupSceneBizResourceLoader->loadSceneBizResource:  has not init")
            // 256：未初始化
            resourceLoaderInf.builder.getGroupSceneBizResourceLoadedListener().onCommonResFailed(256, "")
            return
        }
        // Example: apiVersion "1" and bizCode "x" with requestId "" still fails with 260.
        // bodyParam, pathParam and queryParam are not checked. HosGlobal.getRequestId returns a
        // non-empty UUID string, which passes the requestId part.
        if (param.apiVersion.isEmpty() || param.bizCode.isEmpty() || param.requestId.isEmpty()) {
            HosLogger.logError("GroupSceneBizResourceLoader->loadSceneBizResource:  param error")
            // 260：参数错误
            resourceLoaderInf.builder.getGroupSceneBizResourceLoadedListener().onCommonResFailed(260, "")
            return
        }
        if (!NetworkChecker.isNetworkAvailable(HosGlobalImpl.instance.context)) {
            HosLogger.logError("GroupSceneBizResourceLoader->loadSceneBizResource:  has not network")
            // 768：无网络
            resourceLoaderInf.builder.getGroupSceneBizResourceLoadedListener().onCommonResFailed(768, "")
            return
        }
        // Unlike the booth request, no sdkVersionCode or eventTime is added. The body, path and
        // query params are copied as they are.
        val map = HashMap<String, Any?>()
        map["apiVersion"] = param.apiVersion
        map["bizCode"] = param.bizCode
        map["bodyParam"] = param.bodyParam
        map["pathParam"] = param.pathParam
        map["queryParam"] = param.queryParam
        map["requestId"] = param.requestId
        val extraData = param.extraData
        if (extraData != null) {
            map["extra"] = extraData.toMap()
        }
        val json = map.toJson()
        HosLogger.logInfo("GroupSceneBizResourceLoader->loadSceneBizResource->param:%s", json)
        // Results come back through SceneBizResultCallback wrapping RemoteCommonResCallback around
        // the delegate that holds this loader's builder and its listener.
        val command = RemoteCommand(
            "remoteSceneBizRes", json,
            SceneBizResultCallback(RemoteCommonResCallback(resourceLoaderInf)), false
        )
        RemoteServiceManager.instance.sendCommand(command, true)
    }

}
