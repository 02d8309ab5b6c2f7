/*
 * Wraps one resource JSON string as an OperationResource. The string is parsed lazily into a
 * ResourceModel, and its parts are handed out through wrapper objects. The raw string, not the
 * parsed model, is what goes into tracking and install commands and into a Parcel. The event
 * methods build parameter maps and send RemoteCommand objects through RemoteServiceManager. The
 * recall list drives the app checks: checkAppDownOrRecallAbility and isNeedInterceptClickEvent
 * walk it in the same order, and the index the latter returns lets checkAppPermission and
 * openAppPermission pick the entry the scan stopped on. Some checks block the calling thread for
 * up to 200 ms while an IO coroutine waits for a remote answer.
 */
package com.hihonor.hos.core.operation.resource

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.hihonor.hos.api.appdownload.callback.IDownOrRecallCallback
import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.ResourceModel
import com.hihonor.hos.api.operation.views.model.ExposureData
import com.hihonor.hos.confusion.AppInfoWrapper
import com.hihonor.hos.confusion.BannerInfoWrapper
import com.hihonor.hos.confusion.BaseInfoWrapper
import com.hihonor.hos.confusion.BusinessInfoWrapper
import com.hihonor.hos.confusion.CardFilter
import com.hihonor.hos.confusion.CardInfoWrapper
import com.hihonor.hos.confusion.CheckAppPermissionCall
import com.hihonor.hos.confusion.ExposureResultCallback
import com.hihonor.hos.confusion.HosGlobalImpl as HosGlobal
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.IconInfoWrapper
import com.hihonor.hos.confusion.InstallCall
import com.hihonor.hos.confusion.JsonHolder
import com.hihonor.hos.confusion.LaunchInfoWrapper
import com.hihonor.hos.confusion.MonitorInfoWrapper
import com.hihonor.hos.confusion.OpenAppCallback
import com.hihonor.hos.confusion.OpenWcsCallback
import com.hihonor.hos.confusion.OperationResUtil
import com.hihonor.hos.confusion.PreloadAppRegistry
import com.hihonor.hos.confusion.RecallListWrapper
import com.hihonor.hos.confusion.RemoteCommand
import com.hihonor.hos.confusion.RemoteResultCallback
import com.hihonor.hos.confusion.RemoteServiceManager
import com.hihonor.hos.confusion.ResourceModelTypeToken
import com.hihonor.hos.confusion.ResumeCallback
import com.hihonor.hos.confusion.toMap
import com.hihonor.hos.utils.toJson
import com.squareup.moshi.JsonAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * The only stored state is resourceJson. Everything else is derived from it on demand, so two
 * instances built from the same string behave alike, and an instance rebuilt from a Parcel parses
 * the string again.
 */
@Suppress(names = ["ComplexCondition", "ComplexMethod", "ExpressionBodySyntax", "LongMethod", "NestedBlockDepth", "TooGenericExceptionCaught", "TooManyFunctions"])
class OperationResourceImpl(val resourceJson: String?) : OperationResource() {

    /**
     * The initializer runs at most once per instance, on the first read of resourceModel. A null
     * resourceJson yields a null model without any parsing. Kotlin's default lazy is synchronized,
     * so concurrent first reads still parse only once.
     */
    private val modelLazy = lazy {
        val model = resourceJson?.let { json ->
            val adapter: JsonAdapter<ResourceModel?> = JsonHolder.moshiBuild.adapter(
                ResourceModelTypeToken().type
            )
            // Moshi throws on malformed JSON. A lazy whose initializer throws stays uninitialized,
            // so the exception reaches the caller and the next read tries again.
            adapter.fromJson(json)
        }
        // This collection is fire-and-forget: the model is returned without waiting for it, and it
        // is started even when the model is null.
        MainScope().launch(
            Dispatchers.IO,
            block = { PreloadAppCollector(model).collect() }
        )
        model
    }

    /**
     * Every getter below goes through this property, so whichever of them runs first pays for
     * parsing and starts the preload collection.
     */
    private val resourceModel: ResourceModel? get() = modelLazy.value

    /**
     * Parses the resource json; HosGlobal keeps the resource only when this gives a model.
     */
    internal fun parseResource(): ResourceModel? = resourceModel

    /**
     * Reads the single string that writeToParcel writes; the two must stay in step.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    /**
     * When the model is null, each wrapper here receives nulls rather than the getter returning
     * null.
     */
    override fun getBaseInfo(): OperationResource.IBaseInfo =
        BaseInfoWrapper(resourceModel?.spaceCode, resourceModel?.baseInfo)

    override fun getCardInfo(): OperationResource.ICardInfo = CardInfoWrapper(resourceModel?.cardInfo)

    override fun getLaunchInfo(): OperationResource.ILaunchInfo = LaunchInfoWrapper(resourceModel?.launchInfo)

    override fun getBusinessInfo(): OperationResource.IBusinessInfo = BusinessInfoWrapper(resourceModel?.businessInfo)

    /**
     * Serializes linkInfo back to JSON. The result is "" when the model, linkInfo or the toJson
     * result is null.
     */
    override fun getLinkInfo(): String {
        resourceModel?.linkInfo?.toJson()?.let {
            return it
        }
        return ""
    }

    override fun getIconInfo(): OperationResource.IIconInfo = IconInfoWrapper(resourceModel?.iconInfo)

    override fun getMonitorInfo(): OperationResource.IMonitorInfo = MonitorInfoWrapper(resourceModel?.monitorInfo)

    /**
     * The recall list may be null here. The recall helpers below all go through this wrapper's
     * recallList, so they see whatever the wrapper makes of a null list.
     */
    override fun getRecallList(): OperationResource.IRecallList {
        val recallList = resourceModel?.recallInfo?.recallList
        return RecallListWrapper(recallList)
    }

    override fun getAppInfo(): OperationResource.IAppInfo = AppInfoWrapper(resourceModel?.appInfo)

    /**
     * The banner uid is taken from baseInfo, not from bannerInfo.
     */
    override fun getBannerInfo(): OperationResource.IBannerInfo = BannerInfoWrapper(
        resourceModel?.baseInfo?.bannerUid,
        resourceModel?.bannerInfo
    )

    /**
     * Returns false for every bundle.
     */
    override fun isSupportClick(bundle: Bundle): Boolean = false

    /**
     * eventTime is read from the bundle before it is copied. The copied map takes the raw resource
     * JSON ("" when null) and gets the current time in milliseconds only if the bundle had no
     * eventTime. The command carries no callback. Because apply returns its receiver, the elvis
     * branch runs only for a null bundle.
     */
    override fun recordClickEvent(bundle: Bundle?) {
        val eventTime = bundle?.get("eventTime")
        bundle?.apply {
            val params = bundle.toMap()
            // This overwrites any "resource" key that came from the bundle.
            params["resource"] = toJsonString()
            if (eventTime == null) {
                params["eventTime"] = System.currentTimeMillis()
            }

            val paramsJson = params.toJson()
            HosLogger.logInfo("OperationResource->recordClickEvent->params:%s", paramsJson)
            val remoteCommand = RemoteCommand("exeClickTrack", paramsJson, null, false)
            RemoteServiceManager.getInstance().callRemote(remoteCommand, true)
        } ?: HosLogger.logError("OperationResource->recordClickEvent->bundle is empty")
    }

    /**
     * Suspends until ExposureResultCallback resumes the continuation through ResumeCallback, or
     * until 500 ms pass. The return is the remote result, 512 when there is no resource JSON, or
     * 289 on timeout.
     */
    override suspend fun recordExposureEvent(
        exposureData: ExposureData
    ): Int {
        HosLogger.logInfo("recordExposureEvent->event:%s", exposureData)
        val result = try {
            // On expiry, withTimeout cancels the inner suspension and throws
            // TimeoutCancellationException, which is mapped to a code below.
            withTimeout(500L) {
                suspendCancellableCoroutine<Int> { continuation ->
                    val resourceJson = this@OperationResourceImpl.toJsonString()
                    // toJsonString turns a null resourceJson into "", so a null string and an
                    // empty one both take the else branch.
                    if (resourceJson.isNotEmpty()) {
                        val params = hashMapOf(
                            "exposure" to exposureData,
                            "resource" to resourceJson
                        )
                        val remoteCommand = RemoteCommand(
                            "exeExposureTrack",
                            params.toJson(),
                            ExposureResultCallback(
                                ResumeCallback(continuation)
                            ),
                            false
                        )
                        HosLogger.logInfo("recordExposureStartEvent->params:%s", params)
                        RemoteServiceManager.getInstance().callRemote(remoteCommand, true)
                    } else {
                        // Resumes at once, with no remote call.
                        continuation.resume(512)
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            // Only the timeout is mapped. Any other exception, including plain cancellation of the
            // calling coroutine, propagates.
            289
        }
        HosLogger.logInfo("recordExposureEvent->result:%s", result)
        return result
    }

    /**
     * The fire-and-forget counterpart of recordExposureEvent: no callback and no result.
     * customData is added only when it is non-null, and nothing is sent when there is no resource
     * JSON.
     */
    override fun recordCustomExposureEvent(
        exposureData: ExposureData,
        customData: String?
    ) {
        val resourceJson = toJsonString()
        if (resourceJson.isEmpty()) {
            HosLogger.logError("OperationResource->recordCustomExposureEvent->OptionResource is empty")
            return
        }
        val params = hashMapOf<String, Any>(
            "exposure" to exposureData,
            "resource" to resourceJson
        )
        if (customData != null) {
            params["customData"] = customData
        }
        val remoteCommand = RemoteCommand("exeExposureTrack", params.toJson(), null, false)
        HosLogger.logDebug("OperationResource->recordCustomExposureEvent->params:%s", params)
        RemoteServiceManager.getInstance().callRemote(remoteCommand, true)
    }

    override fun triggerClick(bundle: Bundle) {
        HosLogger.logInfo("OperationResource->triggerClick->not supported temporarily")
    }

    override fun dislike(dislikeReason: OperationResource.DislikeReason) {
        HosLogger.logInfo("OperationResource->dislike->not supported temporarily")
    }

    /**
     * Only logs. The lazy model and any coroutine launched from it are left as they are.
     */
    override fun destroy() {
        HosLogger.logDebug("OperationResource->destroy")
    }

    /**
     * Same flow as recordClickEvent: copy the bundle, add "resource" and a missing eventTime, send
     * with no callback. Only the command name differs.
     */
    override fun recordSpecialEvent(bundle: Bundle?) {
        val eventTime = bundle?.get("eventTime")
        bundle?.apply {
            val params = bundle.toMap()
            params["resource"] = toJsonString()
            if (eventTime == null) {
                params["eventTime"] = System.currentTimeMillis()
            }
            val paramsJson = params.toJson()
            HosLogger.logInfo("OperationResource->recordSpecialEvent->params:%s", paramsJson)
            val remoteCommand = RemoteCommand("exeSpecialEventTrack", paramsJson, null, false)
            RemoteServiceManager.getInstance().callRemote(remoteCommand, true)
        } ?: HosLogger.logError("OperationResource->recordSpecialEvent->bundle is empty")
    }

    /**
     * Picks a package name by priority: recall entry (type "0"), then download entry ("1"), then
     * market entry ("2"). Each apply returns its non-null receiver, so a later branch runs only
     * when the earlier info object is null. If the recall info exists but has a null appPackName,
     * the name stays null and the later entries are not tried.
     */
    override fun isDownloadAppInstalled(): Boolean {
        var packageName: String? = null
        getRecallAppInfo()?.apply {
            packageName = appPackName
        } ?: getDownloadAppInfo()?.apply {
            packageName = appPackName
        } ?: getAGSdkAppInfo()?.apply {
            packageName = appPackName
        }
        // packageName may still be null here and is passed to CardFilter.isExistOfApp as is.
        val context = HosGlobal.instance.context
        return CardFilter.isExistOfApp(context, packageName, null)
    }

    override fun isDownloadRecommend(): Boolean {
        val promoteTarget = resourceModel?.businessInfo?.promoteTarget
        HosLogger.logInfo("isDownloadRecommend->promoteTarget:%s", promoteTarget)
        // Example: promoteTarget 2 gives true, while 0, 3 or null give false.
        return promoteTarget == 1 || promoteTarget == 2
    }

    /**
     * Same priority chain as isDownloadAppInstalled, returning the chosen name instead of checking
     * it.
     */
    override fun recallListAppPkgName(): String? {
        var packageName: String? = null
        getRecallAppInfo()?.apply {
            packageName = appPackName
        } ?: getDownloadAppInfo()?.apply {
            packageName = appPackName
        } ?: getAGSdkAppInfo()?.apply {
            packageName = appPackName
        }
        return packageName
    }

    override fun getRecallAppInfo(): OperationResource.IRecallAppInfo? {
        // Takes the first entry whose recallType is exactly "0"; later duplicates are ignored. The
        // two methods below do the same for "1" and "2".
        val recallInfo = getRecallList().recallList.firstOrNull { it.recallType == "0" }
        return recallInfo?.appInfoForPreload
    }

    override fun getDownloadAppInfo(): OperationResource.IDownloadAppInfo? {
        val recallInfo = getRecallList().recallList.firstOrNull { it.recallType == "1" }
        return recallInfo?.appInfoForUpdater
    }

    override fun getAGSdkAppInfo(): OperationResource.IAGSdkAppInfo? {
        val recallInfo = getRecallList().recallList.firstOrNull { it.recallType == "2" }
        return recallInfo?.appInfoForAGSdk
    }

    /**
     * Walks the recall entries in list order and returns as soon as one entry decides the outcome.
     * An installed app only records 20026 and moves on; a type "0" app that cannot be recalled
     * records 400003 and moves on. The last recorded value is returned when no entry decides, and
     * 10000 for an empty list. Example: [type "0" installed, type "1" not installed] records
     * 20026, then returns checkDownloadAbility's result.
     */
    override fun checkAppDownOrRecallAbility(): Int {
        val params = resourceJson
        HosLogger.logDebug("OperationResUtil->AppInstallAbility-> start")
        // The preload lists, context and feature flag are read once before the loop, so every
        // entry is judged against the same snapshot.
        val fakePreApps = PreloadAppRegistry.fakePreApps()
        val realPreApps = PreloadAppRegistry.realPreApps()
        val context = HosGlobal.instance.context
        // This flag gates types "0" and "1"; type "2" uses its own flag below.
        val supportDownOrRecall = OperationResUtil.isSupport("support_down_or_recall_app")
        var result = 10000
        for (recallInfo in getRecallList().recallList) {
            when (recallInfo.recallType) {
                "0" -> {
                    if (!supportDownOrRecall) {
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_RECALL result:400005")
                        return 400005
                    }
                    val appPackName = recallInfo.appInfoForPreload?.appPackName
                    if (CardFilter.isExistOfApp(context, appPackName, null)) {
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_RECALL result:20026")
                        result = 20026
                        continue
                    }
                    // The real-preload check comes before the fake list and canRecallApp, so a
                    // package in both lists returns 200.
                    if (appPackName in realPreApps) {
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_RECALL isRealPreApps result:200")
                        return 200
                    }
                    if (appPackName in fakePreApps) {
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_RECALL isFakePreApps result:400003")
                    } else {
                        if (CardFilter.canRecallApp(context, appPackName)) {
                            HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_RECALL result:200")
                            return 200
                        }
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_RECALL result:400003")
                    }
                    // Reached from both the fake-list and the not-recallable branches; the loop
                    // then goes on to the next entry.
                    result = 400003
                }
                "1" -> {
                    if (!supportDownOrRecall) {
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_DOWNLOAD result:400005")
                        return 400005
                    }
                    val appPackName = recallInfo.appInfoForUpdater?.appPackName
                    if (CardFilter.isExistOfApp(context, appPackName, null)) {
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_DOWNLOAD result:20026")
                        result = 20026
                        continue
                    }
                    // The download check decides for the whole list: later entries are not
                    // examined.
                    result = OperationResUtil.checkDownloadAbility()
                    HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_DOWNLOAD result:$result")
                    return result
                }
                "2" -> {
                    if (!OperationResUtil.isSupport("support_honor_app_market_download_app")) {
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->DOWNLOAD_APP_MARKET result:400005")
                        return 400005
                    }
                    val appPackName = recallInfo.appInfoForAGSdk?.appPackName
                    if (CardFilter.isExistOfApp(context, appPackName, null)) {
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->DOWNLOAD_APP_MARKET result:20026")
                        result = 20026
                        continue
                    }
                    result = OperationResUtil.checkAppMarketAbility()
                    HosLogger.logDebug("OperationResUtil->AppInstallAbility->DOWNLOAD_APP_MARKET result:$result")
                    return result
                }
                else -> {
                    // Ask the remote side asynchronously; keep the default if it does not answer in time
                    val latch = CountDownLatch(1)
                    val startTime = System.currentTimeMillis()
                    val retResult = Ref.IntRef()
                    retResult.element = 10000
                    // The remote call runs on the IO dispatcher while this thread waits on the
                    // latch. InstallCall writes its answer into the shared Ref.IntRef and counts
                    // the latch down.
                    MainScope().launch(Dispatchers.IO, block = { InstallCall(params, retResult, startTime, latch).execute() })
                    // The boolean from await is ignored. The calling thread blocks for at most 200
                    // ms.
                    latch.await(200L, TimeUnit.MILLISECONDS)
                    result = retResult.element
                    HosLogger.logDebug(
                        "OperationResUtil->AppInstallAbility->else, params length: ${params?.length}, " +
                            "retResult:$result, type:${recallInfo.recallType}"
                    )
                    // Any unrecognised type ends the walk, even if entries follow it.
                    return result
                }
            }
        }
        // Reached when every entry was skipped as installed or failed recall, or when the list is
        // empty (10000).
        HosLogger.logDebug("OperationResUtil->AppInstallAbility-> result:$result")
        return result
    }

    override fun openAppDownOrRecallPage(callback: IDownOrRecallCallback?) {
        // Both overloads pass the raw resource JSON; this one passes a null extra.
        OperationResUtil.openAppDownOrRecallPage(callback, resourceJson, null)
    }

    override fun openAppDownOrRecallPage(callback: IDownOrRecallCallback?, extra: String?) {
        OperationResUtil.openAppDownOrRecallPage(callback, resourceJson, extra)
    }

    override fun installAppDirectly(callback: IDownOrRecallCallback?) {
        // Same pairing as the page-opening overloads: the raw resource JSON with a null extra or
        // with the given one.
        OperationResUtil.installAppDirectly(callback, resourceJson, null)
    }

    override fun installAppDirectly(callback: IDownOrRecallCallback?, extra: String?) {
        OperationResUtil.installAppDirectly(callback, resourceJson, extra)
    }

    /**
     * Runs the full isNeedInterceptClickEvent scan, which may block for up to 200 ms, only to get
     * the index of the entry it stopped on. getOrNull yields null for index -1 (empty list).
     * Results: -3 for a recall entry, 200 for an https permissions URL, -4 for no permissions, the
     * remote answer or -1 otherwise, and -2 when the entry is missing or of another type.
     */
    @Throws(InterruptedException::class)
    override fun checkAppPermission(): Int {
        val interceptResult = isNeedInterceptClickEvent()
        val recallInfo = getRecallList().recallList.getOrNull(interceptResult.second)
        if (recallInfo?.recallType == "0") {
            HosLogger.logDebug("CAP-> checkAppPermission TYPE_RECALL")
            return -3
        }
        if (recallInfo != null && recallInfo.recallType == "1") {
            val permissionsUrl = recallInfo.appInfoForUpdater?.permissionsUrl
            if (!permissionsUrl.isNullOrEmpty() && permissionsUrl.startsWith("https://")) {
                return 200
            }
            val permissions = recallInfo.appInfoForUpdater?.permissions
            val result: Int
            if (permissions.isNullOrEmpty()) {
                HosLogger.logDebug("CAP-> checkAppPermission permissions is null")
                result = -4
            } else {
                // The permission list is sent to the remote side as one string joined with this
                // separator.
                val permissionsParam = permissions.joinToString("**_**")
                // Ask the remote side asynchronously; keep -1 if it does not answer in time
                val latch = CountDownLatch(1)
                val startTime = System.currentTimeMillis()
                val retResult = Ref.IntRef()
                retResult.element = -1
                MainScope().launch(
                    Dispatchers.IO,
                    block = { CheckAppPermissionCall(permissionsParam, retResult, startTime, latch).execute() }
                )
                // Blocks the caller for at most 200 ms; result stays -1 unless
                // CheckAppPermissionCall wrote to retResult first.
                latch.await(200L, TimeUnit.MILLISECONDS)
                result = retResult.element
            }
            return result
        }
        return -2
    }

    /**
     * Mirrors checkAppPermission, using the same index lookup and the same codes, but reports
     * through the callback instead of returning. The remote branch answers asynchronously, so the
     * callback may fire after this method returns.
     */
    @Throws(InterruptedException::class)
    override fun openAppPermission(callback: IDownOrRecallCallback?) {
        val interceptResult = isNeedInterceptClickEvent()
        val recallInfo = getRecallList().recallList.getOrNull(interceptResult.second)
        if (recallInfo?.recallType == "0") {
            callback?.onResult(-3, "IS_NOT_DOWN_APP", null)
            return
        }
        if (recallInfo != null && recallInfo.recallType == "1") {
            val permissionsUrl = recallInfo.appInfoForUpdater?.permissionsUrl
            if (!permissionsUrl.isNullOrEmpty() && permissionsUrl.startsWith("https://")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(permissionsUrl))
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    HosGlobal.instance.context?.startActivity(intent)
                    callback?.onResult(200, "IS_OK", null)
                } catch (e: Exception) {
                    HosLogger.logInfo("openAppPermission->Url loading failed: $e")
                    callback?.onResult(-6, "IS_OPEN_APP_PERMISSION_FAILED", null)
                }
                return
            }
            val permissions = recallInfo.appInfoForUpdater?.permissions
            if (permissions.isNullOrEmpty()) {
                HosLogger.logDebug("CAP-> openAppPermission permissions is null")
                callback?.onResult(-4, "IS_PERMISSION_NULL", null)
            } else {
                val permissionsParam = permissions.joinToString("**_**")
                // The result arrives through OpenAppCallback, which wraps the caller's callback;
                // nothing waits for it here.
                val remoteCommand = RemoteCommand(
                    "exeSfOpenAppPermission",
                    permissionsParam,
                    RemoteResultCallback(OpenAppCallback(callback)),
                    false
                )
                RemoteServiceManager.getInstance().callRemote(remoteCommand, true)
            }
            return
        }
        // Reached for a missing entry or for a type other than "0" and "1".
        callback?.onResult(-2, "IS_DOWN_APP_NULL", null)
    }

    override fun openWeChatService(callback: IDownOrRecallCallback?) {
        // Sends the raw resource JSON, possibly null, and reports through OpenWcsCallback.
        val remoteCommand = RemoteCommand(
            "exeSfWeChatService",
            resourceJson,
            RemoteResultCallback(OpenWcsCallback(callback)),
            false
        )
        RemoteServiceManager.getInstance().callRemote(remoteCommand, true)
    }

    override fun checkWeChatPullAbility(): Int {
        // Three outcomes: support off gives 400005, support on with the named package installed
        // gives 200, and support on without it gives 1003.
        val result = if (OperationResUtil.isSupportWeChatPull()) {
            val context = HosGlobal.instance.context
            if (CardFilter.isExistOfApp(context, "com.tencent.mm", null)) 200 else 1003
        } else {
            400005
        }
        HosLogger.logDebug("OperationResUtil-> checkWCPAbility-> result:$result")
        return result
    }

    @Throws(InterruptedException::class)
    override fun isNeedInterceptClickEvent(): Pair<Int, Int> {
        val params = resourceJson
        HosLogger.logDebug("OperationResUtil->AppInstallAbility-> start")
        val fakePreApps = PreloadAppRegistry.fakePreApps()
        val realPreApps = PreloadAppRegistry.realPreApps()
        val context = HosGlobal.instance.context
        val supportDownOrRecall = OperationResUtil.isSupport("support_down_or_recall_app")
        var index = -1
        var result = 10000
        for (recallInfo in getRecallList().recallList) {
            // The index is bumped before the when, so entries skipped by continue are still
            // counted and the first entry is 0.
            index++
            when (recallInfo.recallType) {
                "0" -> {
                    if (!supportDownOrRecall) {
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_RECALL result:400005, idx:$index")
                        return Pair(400005, index)
                    }
                    val appPackName = recallInfo.appInfoForPreload?.appPackName
                    if (CardFilter.isExistOfApp(context, appPackName, null)) {
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_RECALL result:20026, idx:$index")
                        result = 20026
                        continue
                    }
                    if (appPackName in realPreApps) {
                        HosLogger.logDebug(
                            "OperationResUtil->AppInstallAbility->TYPE_RECALL isRealPreApps result:200, idx:$index"
                        )
                        return Pair(200, index)
                    }
                    if (appPackName in fakePreApps) {
                        HosLogger.logDebug(
                            "OperationResUtil->AppInstallAbility->TYPE_RECALL isFakePreApps result:400003, idx:$index"
                        )
                    } else {
                        if (CardFilter.canRecallApp(context, appPackName)) {
                            HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_RECALL result:200, idx:$index")
                            return Pair(200, index)
                        }
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_RECALL result:400003, idx:$index")
                    }
                    result = 400003
                }
                "1" -> {
                    if (!supportDownOrRecall) {
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_DOWNLOAD result:400005, idx:$index")
                        return Pair(400005, index)
                    }
                    val appPackName = recallInfo.appInfoForUpdater?.appPackName
                    if (CardFilter.isExistOfApp(context, appPackName, null)) {
                        HosLogger.logDebug("OperationResUtil->AppInstallAbility->TYPE_DOWNLOAD result:20026, idx:$index")
                        result = 20026
                        continue
                    }
                    val downloadResult = OperationResUtil.checkDownloadAbility()
                    HosLogger.logDebug(
                        "OperationResUtil->AppInstallAbility->TYPE_DOWNLOAD result:$downloadResult, idx:$index"
                    )
                    return Pair(downloadResult, index)
                }
                "2" -> {
                    if (!OperationResUtil.isSupport("support_honor_app_market_download_app")) {
                        HosLogger.logDebug(
                            "OperationResUtil->AppInstallAbility->DOWNLOAD_APP_MARKET result:400005, idx:$index"
                        )
                        return Pair(400005, index)
                    }
                    val appPackName = recallInfo.appInfoForAGSdk?.appPackName
                    if (CardFilter.isExistOfApp(context, appPackName, null)) {
                        HosLogger.logDebug(
                            "OperationResUtil->AppInstallAbility->DOWNLOAD_APP_MARKET result:20026, idx:$index"
                        )
                        result = 20026
                        continue
                    }
                    val marketResult = OperationResUtil.checkAppMarketAbility()
                    HosLogger.logDebug(
                        "OperationResUtil->AppInstallAbility->DOWNLOAD_APP_MARKET result:$marketResult, idx:$index"
                    )
                    return Pair(marketResult, index)
                }
                else -> {
                    // Ask the remote side asynchronously; keep the default if it does not answer in time
                    val latch = CountDownLatch(1)
                    val startTime = System.currentTimeMillis()
                    val retResult = Ref.IntRef()
                    retResult.element = 10000
                    MainScope().launch(Dispatchers.IO, block = { InstallCall(params, retResult, startTime, latch).execute() })
                    latch.await(200L, TimeUnit.MILLISECONDS)
                    val element = retResult.element
                    HosLogger.logDebug(
                        "OperationResUtil->AppInstallAbility->else, params length: ${params?.length}, " +
                            "retResult:$element, type:${recallInfo.recallType}, idx:$index"
                    )
                    return Pair(element, index)
                }
            }
        }
        HosLogger.logDebug("OperationResUtil->AppInstallAbility-> result:$result")
        // After a full walk, index is the last entry's position, not necessarily the entry that
        // set result.
        return Pair(result, index)
    }

    /**
     * Returns the first landing page that applies in list order. A type "0" entry counts only when
     * its package is marked true in preloadAppStates. A type "1" entry returns its URL at once,
     * even if null. Other types are skipped. Example: [type "0" marked false, type "1"] returns
     * the type "1" URL.
     */
    override fun getInstallAppH5(): String? {
        val preloadAppStates = PreloadAppRegistry.preloadAppStates
        for (recallInfo in getRecallList().recallList) {
            when (recallInfo.recallType) {
                "0" -> {
                    val appPackName = recallInfo.appInfoForPreload?.appPackName
                    // A package that is absent, or mapped to false, moves the loop on to the next
                    // entry.
                    if (preloadAppStates.containsKey(appPackName) && preloadAppStates[appPackName] == true) {
                        return recallInfo.appInfoForPreload?.landingPageUrl
                    }
                }
                "1" -> return recallInfo.appInfoForUpdater?.landingPageUrl
            }
        }
        return null
    }

    override fun toString(): String {
        return super.toString()
    }

    /**
     * Returns the input string unchanged rather than re-serializing the model, and "" when it is
     * null. This is the value sent as "resource" in the tracking commands.
     */
    override fun toJsonString(): String {
        return resourceJson ?: ""
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Only the string is written. The parsed model is not, so the receiving side parses again and
     * starts its own preload collection on first access.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resourceJson)
    }

    /**
     * Parcelable requires a CREATOR; naming the companion CREATOR exposes it as the static field
     * Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<OperationResourceImpl> {

        override fun createFromParcel(parcel: Parcel): OperationResourceImpl {
            return OperationResourceImpl(parcel)
        }

        override fun newArray(size: Int): Array<OperationResourceImpl?> {
            // The array starts filled with nulls; the framework fills it afterwards.
            return arrayOfNulls(size)
        }
    }
}
