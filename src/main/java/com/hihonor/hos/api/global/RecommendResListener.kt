package com.hihonor.hos.api.global

/**
 * 资源推荐接口结果监听
 */
interface RecommendResListener {
    /**
     * 资源加载成功
     * @param data 返回数据，成功但无数据时为空串
     */
    fun onCommonResLoaded(data: String)

    /**
     * 资源加载失败
     * @param errCode 错误码
     */
    fun onCommonResFailed(errCode: Int)
}
