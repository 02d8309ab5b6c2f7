package com.hihonor.hos.api.global

/**
 * 广告位配置加载结果监听
 */
interface BoothConfigListener {
    /**
     * 广告位配置加载成功
     * @param boothConfig 配置JSON，成功但无数据时为空串
     */
    fun onBoothConfigLoaded(boothConfig: String)

    /**
     * 广告位配置加载失败
     * @param errCode 错误码，256未初始化，768无网络
     */
    fun onBothConfigFailed(errCode: Int)
}
