/*
 * Defines the listener to which booth-configuration loading and resource requests report their
 * outcomes: privacy refusal, network loss, common exceptions, failures with error codes, and
 * success. A requestId is passed to the start, success and failure callbacks.
 */
package com.hihonor.hoswrapper.core.callback

import com.hihonor.hos.api.operation.model.GroupResourceModel
import com.hihonor.hoswrapper.bean.ConfigInfo

interface OptResCallback {
    /** 广告位信息加载完成 **/
    fun onBoothConfigLoaded(boothConfig : ConfigInfo)

    /** 表示用户隐私未同意 **/
    fun onUnAcceptServiceCenterPrivacy()

    /** 广告位资源请求失败 **/
    fun onResourceFailed( errorCode: Int, requestId: String)

    /** 广告位资源请求成功，可通过GroupResourceModel展示资源 **/
    fun onResourceLoaded(requestId: String, resourceList: List<GroupResourceModel>)

    /** 开始请求资源 **/
    fun onRequestResourceStart(requestId : String)

    /** 表示获取资源请求时发生通用异常 **/
    fun onCommonException(content :String)

    /** 表示广告位信息获取失败 **/
    fun onBothConfigFailed(errorCode: Int)

    /** 网络未连接**/
    fun onNetWorkDisConnected()

    /**
     * Named error code constants, reachable as OptResCallback.CONFIG_EMPTY and
     * OptResCallback.AREA_LIST_EMPTY.
     */
    companion object {
        /** 广告位信息为空 */
        const val CONFIG_EMPTY = 420002

        /** 区域列表为空 */
        const val AREA_LIST_EMPTY = 440005
    }
}
