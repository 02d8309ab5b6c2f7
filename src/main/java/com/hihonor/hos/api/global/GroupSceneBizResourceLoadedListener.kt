package com.hihonor.hos.api.global

/**
 * 场景业务资源加载结果监听
 */
interface GroupSceneBizResourceLoadedListener {
    /**
     * 资源加载成功
     * @param data 返回数据，成功但无数据时为空串
     */
    fun onCommonResLoaded(data: String)

    /**
     * 资源加载失败
     * @param errCode 错误码
     * @param message 服务端返回的数据，可能为空
     */
    fun onCommonResFailed(errCode: Int, message: String?)
}
