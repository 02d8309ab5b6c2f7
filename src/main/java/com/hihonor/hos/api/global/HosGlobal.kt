/*
 * Facade object the host app calls for the card SDK. It hands init, booth preloading,
 * recommendation and app-info queries to HosGlobalImpl.instance. It turns event-tracking calls
 * into RemoteCommand objects sent through RemoteServiceManager.instance. Each tracking method
 * builds a map of fields, serializes it with toJson, wraps it in a command named for the remote
 * action and sends it without a callback. getShowId keeps per-card ids in
 * SharedMapHolder.showIdMap between calls, so later calls can read an id made earlier.
 */
package com.hihonor.hos.api.global

import android.content.Context
import android.os.Bundle
import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.CommonReport
import com.hihonor.hos.confusion.ErrorReporter
import com.hihonor.hos.confusion.HosGlobalImpl
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.RemoteCommand
import com.hihonor.hos.confusion.RemoteServiceManager
import com.hihonor.hos.confusion.SharedMapHolder
import com.hihonor.hos.confusion.toMap
import com.hihonor.hos.core.operation.resource.OperationResourceImpl
import com.hihonor.hos.utils.HosHAUtils
import com.hihonor.hos.utils.toJson
import org.json.JSONException
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * 卡片SDK全局对象
 *
 */
object HosGlobal {

    @Deprecated(
        "The desktop JS recall method is recommended to be abandoned.",
        replaceWith = ReplaceWith("commonEvent(report: CommonReport)"),
        level = DeprecationLevel.WARNING
    )
    fun commonEvent(params: LinkedHashMap<String, String>) {
        // This writes straight into the caller's map, so the map passed in still holds eventFlag
        // "0" afterwards. This overload always sends "0" and the CommonReport overload always
        // sends "1", which tells the two payload shapes apart.
        params["eventFlag"] = "0"
        HosLogger.logDebug("HosGlobal->commonEvent->params:%s", params.toJson())
        // The third argument carries a callback in the loaders but is null here, so no result
        // comes back to the caller; both commonEvent overloads use the same exeCommonEventTrack
        // action.
        val command = RemoteCommand("exeCommonEventTrack", params.toJson(), null, false)
        RemoteServiceManager.instance.sendCommand(command, true)
    }

    /**
     * 通用事件记录上报
     */
    fun commonEvent(report: CommonReport) {
        HosLogger.logDebug("HosGlobal->commonEvent->report:%s", report)
        // A LinkedHashMap keeps insertion order, so the map iterates as eventFlag, eventSource,
        // eventType, eventData and then eventId when present.
        val map = LinkedHashMap<String, Any?>()
        map["eventFlag"] = "1"
        map["eventSource"] = report.eventSource
        map["eventType"] = report.eventType
        map["eventData"] = report.eventData
        val eventId = report.eventId
        // eventId is added only when non-null, so a report without one leaves the key out of the
        // map instead of storing a null.
        if (eventId != null) {
            map["eventId"] = eventId
        }
        HosLogger.logDebug("HosGlobal->commonEvent->params:%s", map.toJson())
        val command = RemoteCommand("exeCommonEventTrack", map.toJson(), null, false)
        RemoteServiceManager.instance.sendCommand(command, true)
    }

    /**
     * 给卡片SDK全局对象设置Context，只保存弱引用
     * @param context 上下文
     */
    fun init(context: Context) {
        HosGlobalImpl.instance.contextRef = WeakReference(context)
    }

    /**
     * 是否已完成初始化
     */
    fun checkInit(): Boolean {
        return HosGlobalImpl.instance.checkInit()
    }

    /**
     * 预加载卡片，预加载之后，能提高加载的效率
     * @param params 请求参数
     * @param boothConfigListener 卡片预加载完成通知接口
     */
    fun getBoothConfig(params: Map<String, Any>, boothConfigListener: BoothConfigListener) {
        HosGlobalImpl.instance.getBoothConfig(boothConfigListener, params)
    }

    /**
     * 预加载卡片，预加载之后，能提高加载的效率
     * @param boothConfigListener 卡片预加载完成通知接口
     */
    fun getBoothConfig(boothConfigListener: BoothConfigListener) {
        // Same request as the overload above, but with null request parameters.
        HosGlobalImpl.instance.getBoothConfig(boothConfigListener, null)
    }

    /**
     * 获取前端动效卡片接口生成的卡片id
     *
     * @param cardUniqueTag 前端动效卡片的唯一标识
     * @param eventType 事件类型，"-1"时生成新的id，"0"或"1"时返回已生成的id
     * @return 卡片id
     */
    fun getShowId(cardUniqueTag: String, eventType: String): String {
        // Example: getShowId("cardA", "-1") creates and stores a new id, and a later call with "0"
        // or "1" returns that same id. "0" for a tag never given "-1" returns "". Calling "-1"
        // again replaces the stored id, and any other eventType returns "" without touching the
        // map.
        return when (eventType) {
            "-1" -> {
                val showId = HosHAUtils.createShowId()
                SharedMapHolder.showIdMap[cardUniqueTag] = showId
                showId
            }
            "0", "1" -> SharedMapHolder.showIdMap[cardUniqueTag] ?: ""
            else -> ""
        }
    }

    /**
     * 获取资源推荐接口资源
     * @param param 请求参数
     * @param recommendResListener 卡片加载完成通知接口
     */
    @Throws(JSONException::class)
    fun getCommonResources(param: String, recommendResListener: RecommendResListener) {
        HosGlobalImpl.instance.getRecommendResources(param, recommendResListener, null)
    }

    /**
     *  记录用户点击事件
     *  @param uniqueId 时间唯一标识
     *  @param useJsEngineEvent 用来区分是否是来源于jsengine的事件
     */
    fun recordClickEvent(uniqueId: String, useJsEngineEvent: Boolean, bundle: Bundle?) {
        // A null bundle gives an empty map. The three fields below are put after the bundle's
        // entries, so they overwrite any bundle keys with the same names.
        val map = bundle?.toMap() ?: HashMap()
        map["uniqueId"] = uniqueId
        // Wall-clock milliseconds at the moment of the call, not the time the click happened.
        map["eventTime"] = System.currentTimeMillis()
        map["useJsEngineEvent"] = useJsEngineEvent
        val params = map.toJson()
        HosLogger.logInfo("HosGlobal->recordClickEvent->params:%s", params)
        val command = RemoteCommand("exeClickTrack", params, null, false)
        RemoteServiceManager.instance.sendCommand(command, true)
    }

    /**
     * 获得hos资源返回数据
     */
    @Throws(JSONException::class)
    fun getHosAppInfo(indexList: List<String>? = null): String? {
        return HosGlobalImpl.instance.getHosAppInfo(indexList)
    }

    /**
     * 获取资源推荐接口资源
     * @param body 请求参数
     * @param bundle 附加数据
     * @param recommendResListener 卡片加载完成通知接口
     */
    @Throws(JSONException::class)
    fun getRecommendResources(
        body: String, bundle: Bundle,
        recommendResListener: RecommendResListener
    ) {
        HosGlobalImpl.instance.getRecommendResources(body, recommendResListener, bundle)
    }

    /**
     *  记录特殊点击事件
     *  @param uniqueId 时间唯一标识
     *  @param useJsEngineEvent 用来区分是否是来源于jsengine的事件
     */
    fun recordSpecialEvent(uniqueId: String, useJsEngineEvent: Boolean, bundle: Bundle?) {
        // Same steps as recordClickEvent, including the overwrite of same-named bundle keys; only
        // the remote action exeSpecialEventTrack and the log text differ.
        val map = bundle?.toMap() ?: HashMap()
        map["uniqueId"] = uniqueId
        map["eventTime"] = System.currentTimeMillis()
        map["useJsEngineEvent"] = useJsEngineEvent
        val params = map.toJson()
        HosLogger.logInfo("HosGlobal->recordSpecialEvent->params:%s", params)
        val command = RemoteCommand("exeSpecialEventTrack", params, null, false)
        RemoteServiceManager.instance.sendCommand(command, true)
    }

    /**
     * 主动解绑serviceBinder
     */
    fun unbindService() {
        HosLogger.logDebug("unbindService")
        val hosGlobal = HosGlobalImpl.instance
        HosLogger.logDebug("HosGlobal->unbindService")
        // The context comes from HosGlobalImpl.instance rather than from a parameter, so the
        // caller cannot choose which context is used for unbinding.
        RemoteServiceManager.instance.unbindService(hosGlobal.context)
    }

    /**
     * 创建运营资源对象，资源无效时返回null
     */
    fun createOperationResource(resourceJsonStr: String): OperationResource? {
        HosLogger.logDebug("HosGlobal->createOperationResource->resourceJsonStr:%s", resourceJsonStr)
        val resource = OperationResourceImpl(resourceJsonStr)
        // A resource counts as valid only when parseResource returns non-null without throwing.
        // Any exception is reported through ErrorReporter and treated as invalid, so malformed
        // JSON gives the caller null instead of an exception.
        val isValid = try {
            resource.parseResource() != null
        } catch (e: Exception) {
            val args = arrayOf<Any?>(e.message)
            ErrorReporter.logException(e, "log_hos_sdk->" + "OperationResource->checkValid has Exception:%s", args)
            false
        }
        return if (isValid) resource else null
    }

    /**
     * 生成唯一的请求id
     */
    fun getRequestId(): String = UUID.randomUUID().toString()
}
