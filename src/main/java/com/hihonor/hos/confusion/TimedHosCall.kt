/*
 * Bounds call.realExecute by withTimeout using call.resolveTimeout, turning a timeout into 577 and
 * any other Exception into a reported 256 response.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.common.model.HosResponse
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * 描述: 超时时间执行器
 */
internal class TimedHosCall(private val call: InnerHosCall) {

    suspend fun execute(): HosResponse {
        val timeout = call.resolveTimeout()
        return try {
            withTimeout(timeout) {
                call.realExecute()
            }
        } catch (e: TimeoutCancellationException) {
            HosLogger.instance.logError("InnerHosCall  execute timeOut")
            HosResponse(577, "Timed out waiting for $timeout ms")
        } catch (e: Exception) {
            ErrorReporter.instance.reportThrowable(e, "log_hos_sdk->InnerHosCall  sdk execute has Throwable")
            HosResponse(256, "sdk execute has Throwable")
        }
    }


}
