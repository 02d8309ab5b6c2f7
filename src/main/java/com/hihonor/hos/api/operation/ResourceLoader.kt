/*
 * Loads resources for a fixed list of booths. Builder collects a listener and the booth list, and
 * build wraps the builder in a LegacyResourceLoader. loadResource either sends a JSON command to a
 * remote service or reports failure straight to the listener. The listener must be set before
 * loadResource runs, because both failure paths read a lateinit field.
 */
package com.hihonor.hos.api.operation

import com.hihonor.hos.api.global.HosGlobal
import com.hihonor.hos.api.operation.model.BoothInfo
import com.hihonor.hos.confusion.ActionCallback
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.HosGlobalImpl
import com.hihonor.hos.confusion.LegacyResourceLoader
import com.hihonor.hos.confusion.NetworkChecker
import com.hihonor.hos.confusion.RemoteCommand
import com.hihonor.hos.confusion.RemoteServiceManager
import com.hihonor.hos.confusion.ResourceLoadCallback
import com.hihonor.hos.confusion.toMap
import com.hihonor.hos.confusion.toSwitchState
import com.hihonor.hos.utils.toJson

@Deprecated(
    "The current class has been deprecated. Please replace it with GroupResourceLoader.",
    replaceWith = ReplaceWith("GroupResourceLoader"),
    level = DeprecationLevel.WARNING
)
class ResourceLoader private constructor(builder: Builder) {
    /**
     * loadResource later reads the listener and booth list back through this object's builder.
     */
    private val resourceLoaderInf: LegacyResourceLoader = LegacyResourceLoader(builder)

    /**
     * 请求资源
     */
    fun loadResource(resourceReqParam: ResourceReqParam) {
        val resourceLoadedListener: ResourceLoadedListener
        val errorCode: Int
        // Initialisation is checked before the network, so an uninitialised SDK fails with error
        // code 256 even when the network is up.
        if (!HosGlobal.checkInit()) {
            HosLogger.instance.logError("ResourceLoader->loadResource:%s", "has not init")
            resourceLoadedListener = resourceLoaderInf.builder.getResourceLoadedListener()
            errorCode = 256
        } else {
            // Network availability is checked with the global context; if it is unavailable, the
            // request fails with error code 768 and nothing is sent.
            if (NetworkChecker.instance.isNetworkAvailable(HosGlobalImpl.instance.context)) {
                // 组装请求参数并交给远程服务处理
                val map = HashMap<String, Any?>()
                // A fixed version string is sent unchanged with every request.
                map["sdkVersionCode"] = "80008100"
                map["cityCode"] = resourceReqParam.cityCode
                // Converted with toSwitchState, the same helper that ResourceReqParam uses for its
                // switch entries.
                map["isRequestLocation"] = toSwitchState(resourceReqParam.isRequestLocation)
                map["boothInfo"] = resourceLoaderInf.builder.getBooths()
                map["switches"] = resourceReqParam.switches
                // Wall-clock milliseconds taken at the moment the request is built.
                map["eventTime"] = System.currentTimeMillis()
                val extraData = resourceReqParam.extraData
                // The extra key is added only when extra data exists, so the JSON omits it rather
                // than carrying null.
                if (extraData != null) {
                    map["extra"] = toMap(extraData)
                }
                val json = map.toJson()
                HosLogger.instance.logInfo("ResourceLoader->loadResource->param:%s", json)
                val command = RemoteCommand(
                    "remoteResourceData",
                    json,
                    ActionCallback(ResourceLoadCallback(resourceLoaderInf)),
                    false
                )
                // Success results are not delivered here; they arrive through the
                // ResourceLoadCallback wrapped in the command, so this early return skips the
                // failure call below.
                RemoteServiceManager.getInstance().sendCommand(command, true)
                return
            }
            HosLogger.instance.logError("ResourceLoader->loadResource:%s", "has not network")
            resourceLoadedListener = resourceLoaderInf.builder.getResourceLoadedListener()
            errorCode = 768
        }
        // A single exit shared by both error branches, each of which has already chosen its
        // listener and error code.
        resourceLoadedListener.onResourceFailed(errorCode)
    }

    @Deprecated(
        "The current class has been deprecated. Please replace it with GroupResourceLoader.Builder.",
        replaceWith = ReplaceWith("GroupResourceLoader.Builder"),
        level = DeprecationLevel.WARNING
    )
    class Builder {
        companion object {
            const val TAG = "ResourceLoader.Builder"
        }

        /**
         * If setResourceLoadedListener was never called, reading this throws
         * UninitializedPropertyAccessException, for example on the no-network path.
         */
        internal lateinit var resourceLoadedListener: ResourceLoadedListener
        private lateinit var boothInfoList: List<BoothInfo>

        /**
         * 构造[ResourceLoader]
         * @param boothInfoList 展位信息,见[BoothInfo]
         * @return ResourceLoader
         */
        fun build(boothInfoList: List<BoothInfo>): ResourceLoader {
            HosLogger.instance.logInfo("$TAG->build")
            // The list is stored on the builder itself, and the new ResourceLoader is given this
            // same builder instance.
            this.boothInfoList = boothInfoList
            return ResourceLoader(this)
        }

        /**
         * Returns the same builder so calls can be chained before build.
         */
        fun setResourceLoadedListener(resourceLoadedListener: ResourceLoadedListener): Builder {
            this.resourceLoadedListener = resourceLoadedListener
            return this
        }

        fun getResourceLoadedListener(): ResourceLoadedListener = resourceLoadedListener
        fun getBooths() = boothInfoList
    }
}
