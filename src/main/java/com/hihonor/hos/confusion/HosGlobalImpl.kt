/*
 * Serves global SDK queries once a Context has been stored in contextRef: booth configuration,
 * common resources, and version codes of a fixed set of apps. Both resource calls follow one
 * pattern. They fail fast with code 256 when no Context is held and 768 when the network check
 * fails. Then they build a JSON parameter string and hand a RemoteCommand to RemoteServiceManager,
 * and its callback maps the CallResult to the listener's loaded or failed method. Only a weak
 * reference to the Context is kept, so isInitialized can turn false after that Context is
 * collected.
 */
package com.hihonor.hos.confusion

import android.content.Context
import android.os.Bundle
import com.hihonor.hos.api.global.BoothConfigListener
import com.hihonor.hos.api.global.RecommendResListener
import com.hihonor.hos.utils.toJson
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

internal class HosGlobalImpl {
    /**
     * Resolves the weak reference on each access, so two reads can differ.
     */
    val context: Context?
        get() = this.contextRef?.get()

    fun getBoothConfig(
        boothConfigListener: BoothConfigListener,
        paramInfo: Map<String, Any?>?,
    ) {
        if (!this.isInitialized()) {
            // Returns without contacting the remote service. The listener hears about the failure
            // before the log line is written.
            boothConfigListener.onBothConfigFailed(256)
            HosLogger.logError("HosGlobal->getBoothConfig:%s", "has not init")
            return
        }
        if (!NetworkChecker.isNetworkAvailable(this.context)) {
            boothConfigListener.onBothConfigFailed(768)
            HosLogger.logError("HosGlobal->getBoothConfig:%s", "has not network")
            return
        }
        HosLogger.logDebug("HosGlobal->getBoothConfig->start")
        val map = HashMap<String, Any>()
        // The same fixed value that executeRemoteCommand passes as its last argument.
        map["sdkVersionCode"] = "80008100"
        map["eventTime"] = System.currentTimeMillis()
        // paramInfo is added only when its JSON form is non-null. A null map leaves the key out.
        paramInfo?.let {
            val paramInfoJson = it.toJson()
            if (paramInfoJson != null) {
                map["paramInfo"] = paramInfoJson
            }
        }
        val params = map.toJson()
        HosLogger.logInfo("HosGlobal->getBoothConfig->start param:%s", params)
        RemoteServiceManager.getInstance().callRemote(
            RemoteCommand(
                "remoteSpaceConfig", params,
                BoothConfigCallback { callUid, result ->
                    HosLogger.logInfo(
                        "HosGlobal->getBoothConfig->LoadRemoteBoothCallBack->code:%s,message:%s,data:%s",
                        result?.code, result?.msg, result?.data
                    )
                    if (result != null) {
                        if (result.isSuccess()) {
                            // A success with null data is still delivered as loaded, with an empty
                            // string.
                            boothConfigListener.onBoothConfigLoaded(result.data ?: "")
                        } else {
                            // A failed result passes its code on as an Int. A missing code falls
                            // back to 256.
                            result.code?.let { boothConfigListener.onBothConfigFailed(it.toInt()) }
                                ?: boothConfigListener.onBothConfigFailed(256)
                        }
                    } else {
                        // A null result is treated as a generic failure, 256.
                        boothConfigListener.onBothConfigFailed(256)
                    }
                },
                false
            ),
            true
        )
    }

    /**
     * Can throw JSONException when extra params are given and param is not a JSON object.
     */
    @Throws(JSONException::class)
    fun getCommonResources(param: String, commonResListener: RecommendResListener, params: Bundle?) {
        if (!this.isInitialized()) {
            commonResListener.onCommonResFailed(256)
            HosLogger.logError("HosGlobal->getCommonResources:%s", "has not init")
            return
        }
        if (!NetworkChecker.isNetworkAvailable(this.context)) {
            commonResListener.onCommonResFailed(768)
            HosLogger.logError("HosGlobal->getCommonResources:%s", "has not network")
            return
        }
        // Checks run in order, so with no Context an empty param still reports 256 from the first
        // check, and with no network it reports 768.
        if (param.isEmpty()) {
            commonResListener.onCommonResFailed(256)
            HosLogger.logError("HosGlobal->getCommonResources:%s", "param is null")
            return
        }
        var paramTmp = param
        // A null or empty Bundle sends param unchanged. Otherwise the bundle is added under the
        // key extraInfo.
        if (params != null && params.size() > 0) {
            val paramsObj = JSONObject(paramTmp)
            paramsObj.put("extraInfo", params.toMap().toJson())
            paramTmp = paramsObj.toString()
        }
        HosLogger.logDebug("HosGlobal->getCommonResources->start")
        // The result mapping matches getBoothConfig: data on success, the code or 256 on failure,
        // and 256 for a null result.
        RemoteServiceManager.getInstance().callRemote(
            RemoteCommand("remoteCommonRes", paramTmp,
                NonNullResultCallback { callUid, result ->
                    HosLogger.logInfo(
                        "HosGlobal->getCommonResources->LoadRemoteCommonResourceCallBack->code:%s,message:%s,data:%s",
                        result?.code, result?.msg, result?.data
                    )
                    if (result != null) {
                        if (result.isSuccess()) {
                            commonResListener.onCommonResLoaded(result.data ?: "")
                        } else {
                            result.code?.let { commonResListener.onCommonResFailed(it.toInt()) }
                                ?: commonResListener.onCommonResFailed(256)
                        }
                    } else {
                        commonResListener.onCommonResFailed(256)
                    }
                },
                false
            ),
            true
        )
    }

    /**
     * Returns null when not initialized or when no PackageManager is reachable. Otherwise it
     * returns a JSON object string, which is "{}" if no listed app is installed.
     */
    @Throws(JSONException::class)
    fun getHosAppInfo(indexList: List<String>?): String? {
        HosLogger.logDebug("HosGlobal->getHosAppInfo->start->indexList:$indexList")
        if (!this.isInitialized()) {
            HosLogger.logError("HosGlobal->getHosAppInfo:%s", "has not init")
            return null
        }
        // A null or empty list selects all six entries. Otherwise only matching keys are kept. For
        // example, ["1","4","9"] keeps keys 1 and 4, and 9 is ignored.
        val list = if (null == indexList || indexList.isEmpty()) {
            allowedPackages
        } else {
            allowedPackages.filterKeys { key ->
                indexList.contains(key)
            }
        }
        val json = JSONObject()
        val packageManager = context?.packageManager ?: return null
        list.forEach { (key, pkgName) ->
            val pkgInfo = try {
                // A package that is missing or fails to load is logged, reported and left out of
                // the JSON.
                packageManager.getPackageInfo(pkgName, 0)
            } catch (e: Exception) {
                HosLogger.logError("HosGlobal->getHosAppInfo->pkgName:$pkgName,e:${e.message}")
                SdkLogger.logger.report(e)
                null
            }
            HosLogger.logInfo(
                "HosGlobal->getPackageInfoByName->pkgName:%s,pkgInfo is not null:%s",
                pkgName, pkgInfo != null
            )
            if (pkgInfo != null) {
                val versionCode = pkgInfo.longVersionCode.toString()
                HosLogger.logInfo(
                    "HosGlobal->pkg2AppInfo->pkgName:%s,versionCode:%s,versionName:%s",
                    pkgInfo.packageName, versionCode, pkgInfo.versionName
                )
                // The version code is stored as a string under the index key. Example: an
                // installed version 1200 under index 1 gives {"1":"1200"}.
                json.put(key, versionCode)
            }
        }
        return json.toString()
    }

    fun isInitialized(): Boolean {
        // Initialization depends only on the weakly held Context being alive.
        return this.context != null
    }

    fun checkInit(): Boolean = isInitialized()

    @Throws(JSONException::class)
    fun getRecommendResources(param: String, listener: RecommendResListener, params: Bundle?) =
        getCommonResources(param, listener, params)

    /**
     * Assigning this is what initializes the instance. Clearing it makes every call above fail
     * with its not-initialized result.
     */
    var contextRef: WeakReference<Context>? = null

    // index -> package name of the apps whose version is reported
    private val allowedPackages by lazy {
        mutableMapOf(
            "0" to "com.hihonor.brain",
            "1" to "com.hihonor.assistant",
            "2" to "com.hihonor.servicecenter",
            "3" to "com.hihonor.servicerecommend",
            "4" to "com.hihonor.hiboard",
            "5" to "com.hihonor.android.launcher",
        )
    }

    companion object {
        /**
         * Created on first access, and Kotlin's default lazy initialization is synchronized.
         */
        val instance: HosGlobalImpl by lazy { HosGlobalImpl() }
    }
}
