/*
 * Suspends until the remote result callback arrives: execute sends the call's method and params to
 * RemoteServiceManager and resumes with a HosResponse built from the result.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.common.model.HosResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 挂起等待远程调用结果
 */
internal class ExecuteSuspendCall(private val call: InnerHosCall) {

    suspend fun execute(): HosResponse = suspendCancellableCoroutine { continuation ->
        val command = RemoteCommand(call.request.method, call.request.params, NonNullResultCallback { _, it ->
            val cod = it?.code ?: -1
            // A null result becomes code -1 with null msg and data.
            val response = HosResponse(cod, it?.msg, it?.data)
            HosLogger.instance.logInfo("InnerHosCall realEnqueue,originalResponse = $it,suspendCancellableCoroutine isActive = ${continuation.isActive}")
            // Skips resuming once the coroutine is cancelled or already resumed, so a late or
            // repeated callback cannot throw.
            if (continuation.isActive) {
                continuation.resume(response)
            }
        }, false)
        RemoteServiceManager.getInstance().callRemote(
             command,
            true
        )
    }

}
