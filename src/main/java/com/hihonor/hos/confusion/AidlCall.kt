/*
 * Runs one RequestSpec synchronously through the shared CPClientManager instance and returns its
 * CPResponse, logging the request before the call and the response after it.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.ipc.model.CPResponse

internal class AidlCall(private val request: RequestSpec) {
    /**
     * 同步执行方法
     *
     * @return 响应对象
     */
    fun execute(): CPResponse<String> {
        HosLogger.instance.logDebug("AIDLCallImp->execute->start request:$request")
        return CPClientManager.lazyInstance.value.doCall(request).also {
            HosLogger.instance.logDebug("AIDLCallImp->execute->end response:$it")
        }
    }
}
