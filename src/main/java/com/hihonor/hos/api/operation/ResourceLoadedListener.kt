/*
 * Receives the outcome of a ResourceLoader request: a resource list on success or an integer error
 * code on failure; deprecated in favour of GroupResourceLoadedListener.
 */
package com.hihonor.hos.api.operation

@Deprecated(
    "The current class has been deprecated. Please replace it with GroupResourceLoadedListener.",
    replaceWith = ReplaceWith("GroupResourceLoadedListener"),
    level = DeprecationLevel.WARNING
)
interface ResourceLoadedListener {
    /**
     * 请求资源成功，回调资源[OperationResource]列表
     * @param resourceList 资源列表
     */
    fun onResourceLoaded(resourceList: List<OperationResource>)

    /**
     * 请求资源失败
     * @param errorCode 错误码
     */
    fun onResourceFailed(errorCode: Int)
}
