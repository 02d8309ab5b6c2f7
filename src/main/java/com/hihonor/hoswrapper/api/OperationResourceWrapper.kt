package com.hihonor.hoswrapper.api

import com.hihonor.hoswrapper.core.callback.OptResCallback

/**
 * 运营位资源接口定义
 */
interface OperationResourceWrapper {
    /**
     * 重置资源刷新配置
     */
    fun resetResourceRefreshConfig()

    /**
     * 加载资源
     */
    fun loadResourceNewInf(optResCallback: OptResCallback)

    /**
     * 删除缓存数据
     */
    fun removeCacheData()
}
