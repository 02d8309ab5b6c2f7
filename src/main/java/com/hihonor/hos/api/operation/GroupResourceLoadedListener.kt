package com.hihonor.hos.api.operation

import com.hihonor.hos.api.operation.model.GroupResourceModel

/**
 * 按展位分组的资源加载结果监听
 */
interface GroupResourceLoadedListener {
    /**
     * 请求资源成功，每个展位一组
     * @param resourceList 分组资源列表
     */
    fun onResourceLoaded(resourceList: List<GroupResourceModel>)

    /**
     * 请求资源失败
     * @param errCode 错误码
     */
    fun onResourceFailed(errCode: Int)
}
