/*
 * Runs a HosRequest as a CPRequest through AidlCall and converts the CPResponse into a
 * HosResponse. A caller gets a timeout from resolveTimeout and passes it to executeWithTimeout,
 * which wraps realExecute.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.common.HosCallClient
import com.hihonor.hos.api.common.HosRequest
import com.hihonor.hos.api.common.model.HosResponse
import com.hihonor.hos.ipc.model.CPResponse
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

class InnerHosCall(private val client: HosCallClient, val request: HosRequest) {

    suspend fun realExecute(): HosResponse {
        val hosRequest = CPRequest(request.method, request.params)

        // The async job runs in GlobalScope and is not a child of the caller, so cancelling the
        // caller stops this wait but not the job itself.
        val originalResponse: CPResponse<String> = GlobalScope.async {
            AidlCall(hosRequest).execute()
        }.await()
        HosLogger.logInfo("InnerHosCall realExecute,originalResponse = $originalResponse")
        return HosResponse(originalResponse.code, originalResponse.message, originalResponse.data)
    }

    /**
     * A timeout or any other exception becomes a failed Result instead of being thrown.
     */
    suspend fun executeWithTimeout(timeout: Long): Result<HosResponse> = runCatching {
        withTimeout(timeout) { realExecute() }
    }

    fun resolveTimeout(): Long {
        val userTimeout = client.timeout
        // Only a positive client timeout of at most 10000 ms is used; otherwise 10000 ms
        val timeout = when {
            // With ignoreTimeout set, the client value is not used and the limit is 10000 ms. For
            // example, 5000 stays 5000, while 0 or 20000 become 10000.
            request.builder.ignoreTimeout -> null
            userTimeout <= 0 -> null
            userTimeout <= 10000L -> userTimeout
            else -> null
        } ?: 10000L
        HosLogger.logInfo("InnerHosCall execute invoke,timeout = $timeout isIgnoreTimeout = ${request.builder.ignoreTimeout}")
        return timeout
    }

}
