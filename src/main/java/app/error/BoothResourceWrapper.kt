/*
 * Loads booth space configuration and the group resources for its space code, and reports each
 * stage to an OptResCallback. loadResourceNewInf starts one background job. That job first applies
 * the config cached by SpaceConfigLoader, then runs two concurrent tasks. One task loads resources
 * at once from the cached space code and raises isLoading; the other fetches fresh config through
 * HosGlobal, stores it in ConfigCache and shared preferences, and loads resources only if
 * isLoading is still false. The listener-based HosGlobal and GroupResourceLoader calls are turned
 * into suspend functions, and most callback notifications are switched onto the main dispatcher.
 */
package app.error

import app.config.ConfigCache
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.annotation.RequiresApi
import app.netcheck.JsonParser
import app.netcheck.PrefsStore
import app.netcheck.ProviderCaller
import app.netcheck.SpaceConfigLoader
import com.hihonor.hos.api.global.BoothConfigListener
import com.hihonor.hos.api.global.HosGlobal
import com.hihonor.hos.api.operation.GroupResourceLoader
import com.hihonor.hos.api.operation.ResourceReqParam
import com.hihonor.hos.api.operation.model.BoothInfo
import com.hihonor.hos.api.operation.model.GroupResourceModel
import com.hihonor.hoswrapper.api.OperationResourceWrapper
import com.hihonor.hoswrapper.bean.AreaDataJson
import com.hihonor.hoswrapper.bean.ConfigInfo
import com.hihonor.hoswrapper.bean.toDomainModel
import com.hihonor.hoswrapper.core.callback.OptResCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * OperationResourceWrapper interface implementation.
 *
 * Behavior:
 * 1) Provide loadResourceNewInf
 * 2) Provide removeCacheData: clear the cached configuration data
 * 3) Provide resetResourceRefreshConfig: cancel the running load job and reset the resource load time
 */
internal class BoothResourceWrapper(val context: Context, internal val areaCode: String) :
    OperationResourceWrapper {
    // Flag: whether a resource loading task is in progress
    var isLoading = false
    /**
     * Holds the job started by loadResourceNewInf; a new job starts only while this is null or no
     * longer active, which is what keeps loads from overlapping.
     */
    private var loadJob: Job? = null

    /**
     * Clears both the in-memory cache (sync time, check time, space code) and the persisted space
     * info and request time.
     */
    override fun removeCacheData() {
        Log.d(TAG, "removeCacheData")
        // Reset configuration cache and clear the stored data
        ConfigCache.lastSyncTime = 0
        ConfigCache.config.spaceCode = ""
        val preferencesStore = PrefsStore.instance
        preferencesStore.clearSpaceInfo(context)
        preferencesStore.clearRequestTime(context)
        ConfigCache.lastCheckTime = 0
    }

    /**
     * Cancelling the job also cancels both child tasks inside fetchAndLoad's coroutineScope and
     * any suspended HosGlobal wait; lastCheckTime is the value ResourceLoadedListener stamps on
     * each successful resource load.
     */
    override fun resetResourceRefreshConfig() {
        loadJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        // Set cached resource loading time to 0
        ConfigCache.lastCheckTime = 0
    }


    /**
     * Returns immediately; the work runs in GlobalScope, so it lives until it finishes or
     * resetResourceRefreshConfig cancels it, and a call made while the job is active is ignored
     * rather than queued.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun loadResourceNewInf(optResCallback: OptResCallback) {
        // Start a new loading task only when none is running
        if (loadJob?.isActive != true) {
            loadJob = GlobalScope.launch {
                fetchAndLoad(context,optResCallback)
            }
        }

    }

    /**
     * Applies the locally cached config before any network request; the callback here is invoked
     * on the job's thread, not on Main.
     */
    private suspend fun fetchAndLoad(context: Context, callback: OptResCallback) {
        // 加载配置
        val configInfo =
            SpaceConfigLoader.instance.loadConfig(context, areaCode)
        Log.d(TAG, "loadResresourceNewInfJob is start")
        // 刷新配置
        if (!ConfigCache.enabled && configInfo.spaceCode != "") {
            // A cached config replaces ConfigCache.config and is reported only when its space code
            // is non-empty and ConfigCache.enabled is false; otherwise the cache is left as it is.
            ConfigCache.config = configInfo
            callback.onBoothConfigLoaded(configInfo)
        }

        // Mark it as not loading
        isLoading = false

        // 并发任务管理
        // The checker classes ask for the agreement and the network before they load.
        coroutineScope {
            // Both tasks start together, and coroutineScope returns only after both finish; an
            // exception thrown from either one cancels the other.
            val reqIdDeferred =
                async { ResourceAgreementChecker(this@BoothResourceWrapper, configInfo, callback).run() }
            val configDeferred =
                async { ConfigAgreementChecker(this@BoothResourceWrapper, configInfo, callback).run() }
            reqIdDeferred.await()
            configDeferred.await()
        }
    }


    /**
     * Load the resources for the space code of the given config and notify the callback.
     */
    private suspend fun BoothResourceWrapper.loadResource2(
        context: Context,
        callback: OptResCallback,
        configInfo: ConfigInfo
    ) {
        // The same request id goes to the start, loaded and failed notifiers and is sent in the
        // extra data of the resource request, which ties one load's notifications together.
        val hosRequestId: String = HosGlobal.getRequestId()
        try {
            Log.d(TAG, "getResource_hosRequestId:$hosRequestId")
            // 主线程处理 接入方通知
            withContext(Dispatchers.Main) {
                ResourceStartNotifier(callback, hosRequestId).run()
            }

            // 加载资源
            val loaderAndGetList =
                loadGroupResources(
                    spaceCode = configInfo.spaceCode,
                    reqId = hosRequestId,
                    callback = callback
                )

            // 在主线程处理资源并调用回调
            withContext(Dispatchers.Main) {
                // Runs only when loadGroupResources resumed with a list; a failed load arrives as
                // a StatusCodeException from ResourceLoadedListener and goes to the first catch
                // below.
                ResourceLoadedNotifier(callback, hosRequestId, loaderAndGetList).run()
            }
        } catch (e: StatusCodeException) {
            withContext(Dispatchers.Main) {
                ResourceFailedNotifier(callback, e, hosRequestId).run()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // Any other exception, such as one from the provider call or the loader setup,
                // ends here, so errors in this method do not reach fetchAndLoad.
                CommonExceptionNotifier(callback, e).run()
            }
        }
    }

    /**
     * Fetches fresh config from HosGlobal and reports it, then loads resources for its space code
     * unless the cached-config task already set isLoading. A config failure is reported and ends
     * the method, so no resource load follows a failed fetch.
     */
    private suspend fun loadWithConfig(
        context: Context, callback: OptResCallback
    ) {
        val config: ConfigInfo
        try {
            config = fetchConfigInfo(context)
            // 配置加载完成的主线程通知
            withContext(Dispatchers.Main) {
                BoothConfigLoadedNotifier(callback, config).run()
            }
        } catch (e: ErrorCodeException) {
            withContext(Dispatchers.Main) {
                BothConfigFailedNotifier(callback, e).run()
            }
            return
        } catch (e: Exception) {
            // 捕获所有其他错误
            withContext(Dispatchers.Main) {
                CommonExceptionHandler(callback, e).run()
            }
            return
        }

        try {
            // A fetched config with an empty space code is reported as a config failure with the
            // fixed code 440005, called on the current thread rather than on Main.
            if (config.spaceCode.isEmpty()) {
                // 配置错误码通知
                callback.onBothConfigFailed(440005)
                return
            }

            // 资源加载逻辑
            if (!isLoading) {
                // isLoading is read only after fetchConfigInfo returns, so a resource load already
                // started from the cached space code prevents a second load in the same run.
                Log.d(TAG, "resourceJob.isActive is not true,getResource")
                run {
                    Log.d(TAG, "resourceJob loadResource start")
                    loadResource2(context, callback, config)
                }
            }

        } catch (e: ErrorCodeException) {
            // 捕获配置加载错误
            withContext(Dispatchers.Main) {
                BothConfigFailedNotifier(callback, e).run()
            }
        } catch (e: Exception) {
            // 捕获所有其他错误
            withContext(Dispatchers.Main) {
                CommonExceptionHandler(callback, e).run()
            }
        }
    }

    /**
     * Loads resources straight from the cached config when it carries a space code, and raises
     * isLoading first so that loadWithConfig does not load again. With an empty cached space code
     * it does nothing and leaves resource loading to the config refresh.
     */
    private suspend fun ResourceAgreementChecker(
        context: Context, configInfo: ConfigInfo, callback: OptResCallback
    ) {
        // 使用缓存的配置加载资源
        if (configInfo.spaceCode.isNotEmpty()) {
            isLoading = true
            Log.d(TAG, "resourceJob is start")

            loadResource2(context, callback, configInfo)
        }
    }

    /**
     * Refreshes config from HosGlobal and may load resources, as loadWithConfig decides.
     */
    private suspend fun ConfigAgreementChecker(
        context: Context, configInfo: ConfigInfo, callback: OptResCallback
    ) {
        // 刷新配置，并在没有正在进行的加载时加载资源
        loadWithConfig(context, callback)
    }

    // The forms the agreement checkers and LoadConfigRunner call, on this wrapper's context.
    internal suspend fun loadResource2(callback: OptResCallback, configInfo: ConfigInfo) =
        loadResource2(context, callback, configInfo)

    internal suspend fun loadWithConfig(callback: OptResCallback) = loadWithConfig(context, callback)

    /**
     * getSpaceCode
     */
    private suspend fun BoothResourceWrapper.fetchConfigInfo(context: Context): ConfigInfo =
        suspendCancellableCoroutine { continuation ->
            try {
                // Initializes the SDK lazily, so this works whether or not HosGlobal was set up
                // earlier.
                if (!HosGlobal.checkInit()) {
                    HosGlobal.init(context)
                }
                // Each path through onBoothConfigLoaded resumes the coroutine once: an empty
                // string, no areas, or no matching area fail with an ErrorCodeException, and
                // anything else returns the parsed config.
                HosGlobal.getBoothConfig(object : BoothConfigListener {
                    @RequiresApi(Build.VERSION_CODES.N)
                    override fun onBoothConfigLoaded(boothConfig: String) {
                        Log.d(TAG, "getSpaceCode boothConfig:${boothConfig} ${areaCode}")

                        if (boothConfig.isEmpty()) {  // 检查配置是否为空
                            continuation.resumeWithException(ErrorCodeException(420002))
                            return
                        }

                        val parser = JsonParser.instance

                        val areaDataJson =
                            parser.fromJson(boothConfig) as AreaDataJson?  // 直接使用onBoothConfigLoaded传递的JSON数据

                        val areaList = areaDataJson?.areaList
                        if (areaList.isNullOrEmpty()) {
                            continuation.resumeWithException(ErrorCodeException(440005))
                            return
                        }

                        // The last entry matching areaCode wins: with area codes A, B, A in the
                        // list and areaCode A, the third entry is used.
                        val targetArea = areaList.lastOrNull { it.areaCode == areaCode }
                        val boothConfigResult = targetArea?.toDomainModel()
                        if (boothConfigResult == null) {
                            continuation.resumeWithException(ErrorCodeException(440005))
                            return
                        }

                        // Each space info of the matching area is applied, in list order, onto one
                        // new ConfigInfo.
                        val configInfo = ConfigInfo().apply {
                            boothConfigResult.spaceInfos?.forEach {
                                SpaceConfigLoader.instance.applyConfig(it, this)
                            }
                        }

                        // 将配置信息保存到缓存中
                        ConfigCache.config = configInfo
                        // write boothConfig to sp
                        val preferencesStore = PrefsStore.instance
                        // The raw booth JSON is stored, not the built ConfigInfo, together with
                        // the sync time written below.
                        preferencesStore.putValue(
                            context,
                            CARD_SET_STACK_CONFIG_FILE_NAME,
                            SPACE_INFO_KEY,
                            boothConfig
                        )
                        // lastSyncTime uses wall-clock milliseconds, while ResourceLoadedListener
                        // stores elapsedRealtime in lastCheckTime, so the two values are not
                        // comparable.
                        ConfigCache.lastSyncTime = System.currentTimeMillis()
                        Log.i(
                            TAG,
                            "hoswrapper_booth_request_time_key update sp cache:${ConfigCache.instance}.configTimeRecord"
                        )
                        // Save to shared preferences cache
                        preferencesStore.putValue(
                            context,
                            BOOTH_REQUEST_TIME_FILE,
                            BOOTH_REQUEST_TIME_KEY,
                            ConfigCache.lastSyncTime
                        )
                        continuation.resume(configInfo)

                    }

                    override fun onBothConfigFailed(errCode: Int) {
                        Log.d(TAG, "onBothConfigFailed:$errCode")
                        // SDK failure codes are passed through unchanged, so loadWithConfig
                        // reports them on the same BothConfigFailedNotifier path as the local
                        // codes.
                        continuation.resumeWithException(ErrorCodeException(errCode))
                    }

                })
            } catch (e: Exception) {
                // Covers exceptions thrown while initializing HosGlobal or registering the
                // request.
                continuation.resumeWithException(e)
            }
        }

    /**
     * loadResource:Request to load groupResource
     */
    @RequiresApi(Build.VERSION_CODES.N)
    suspend fun loadGroupResources(
        spaceCode: String,
        reqId: String,
        callback: OptResCallback
    ): List<GroupResourceModel> = suspendCancellableCoroutine { continuation ->
        // 初始化 HosGlobal（如果尚未初始化）
        if (!HosGlobal.checkInit()) {
            HosGlobal.init(context)
        }

        // 创建 GroupResourceLoadedListener，并在回调中恢复 continuation
        val loadedListener = ResourceLoadedListener(continuation)

        // 创建额外数据
        val extraData = Bundle()
        extraData.putString("reqId", reqId)

        // 获取是否开启个性化推荐和个性化广告
        val personalizedAd = true
        // The recommendation switch comes from a provider call and defaults to false when that
        // call returns null, while personalized ads are always requested.
        val personalizedRecommend = ProviderCaller.instance.callSwitchProvider(
            "getRecommendSwitch",
            context,
            callback
        )?.getBoolean("switch_state") ?: false

        // 创建资源加载参数
        val resourceReqParam = ResourceReqParam.Builder()
            .setPersonalizedAd(personalizedAd)
            .setPersonalizedRecommend(personalizedRecommend)
            .setExtraData(extraData)
            .build()

        // Only one booth is requested, for the given space code; the function stays suspended
        // until the loader calls onResourceLoaded or onResourceFailed on ResourceLoadedListener.
        val boothInfoList = mutableListOf<BoothInfo>()
        boothInfoList.add(BoothInfo(spaceCode))

        // 创建 GroupResourceLoader，并调用加载资源方法
        GroupResourceLoader.Builder()
            .setResourceLoadedListener(loadedListener)
            .build(boothInfoList)
            .loadResource(resourceReqParam)
    }

    /**
     * Holds the preference file and key names under which fetchConfigInfo persists the raw booth
     * config and its sync time.
     */
    companion object {
        private const val TAG = "hoswrapper_optResMessage"
        private const val CARD_SET_STACK_CONFIG_FILE_NAME = "hoswrapper_card_set_stack_config"
        private const val SPACE_INFO_KEY = "hoswrapper_space_info"
        private const val BOOTH_REQUEST_TIME_FILE = "hoswrapper_booth_request_time_file"
        private const val BOOTH_REQUEST_TIME_KEY = "hoswrapper_booth_request_time_key"
    }

}
