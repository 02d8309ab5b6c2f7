package com.hihonor.hos.api.appdownload.callback

/**
 * 应用下载、召回等操作的结果回调
 */
interface IDownOrRecallCallback {
    /**
     * @param code 结果码，200成功
     * @param msg 结果描述
     * @param resultData 附加数据
     */
    fun onResult(code: Int?, msg: String?, resultData: String? = null)
}
