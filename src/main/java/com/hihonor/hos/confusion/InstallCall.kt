/*
 * Performs the install call and publishes its outcome to a waiting thread through a shared IntRef
 * and a CountDownLatch. execute sends the request, parses the response data as JSON into an Int,
 * and writes either that value or an error code into resultCode. It counts the latch down last.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.ipc.model.CPResponse
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class InstallCall(
    private val params: String?,
    private val resultCode: Ref.IntRef,
    private val startTime: Long,
    private val doneLatch: CountDownLatch,
) {

    /**
     * Supplies the nullable Int type to the JSON adapter used in execute.
     */
    class IntegerTypeToken : TypeToken<Int?>()

    fun execute() {
        val originalRequest = CPRequest(
            "hosInstallAppMethod", params
        )
        HosLogger.logDebug("AIDLCallImp->execute->start request:$originalRequest")
        val original: CPResponse<String> = CPClientManager.getInstance().doCall(originalRequest)
        HosLogger.logDebug("AIDLCallImp->execute->end response:$original")
        val result: CPResponse<Int?> = runCatching {
            CPResponse<Int?>(original.code, original.message, original.data?.let {
                moshiBuild.adapter<Int?>(IntegerTypeToken().type).fromJson(it)
            })
        }.getOrElse {
            HosLogger.logError("ExpansionMethodUtil->toResult:%s", it.message)
            ErrorReporter.instance.reportError(it)
            CPResponse<Int?>(308, original.message)
        }
        // Fall back to an error code when the call failed or returned no data
        resultCode.element = if (result.code == 200 && result.data != null) result.data!!
        else 400004

        HosLogger.logInfo("OperationResUtil->isNeedInterceptClickEvent->time:" + (System.currentTimeMillis() - startTime))
        /**
         * The latch is released only after resultCode is written, so a thread waiting on it reads
         * the final value.
         */
        doneLatch.countDown()
    }
}
