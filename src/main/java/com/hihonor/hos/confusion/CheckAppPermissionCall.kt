/*
 * Asks the remote provider whether a package holds permission, then writes the verdict into a
 * shared IntRef. It releases the latch so a thread blocked on it can read the verdict. The caller
 * must read result.element only after the latch reaches zero.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.ipc.model.CPResponse
import com.squareup.moshi.JsonAdapter
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * Check app permission
 */
internal class CheckAppPermissionCall constructor(
    private val packageName: String,
    private val result: Ref.IntRef,
    private val startTime: Long,
    private val latch: CountDownLatch
) {
    fun execute() {
        val cpRequest = CPRequest("hosCheckAppPermission", packageName)
        HosLogger.instance.logDebug("AIDLCallImp->execute->start request:$cpRequest")
        val cpResponse: CPResponse<*> = CPClientManager.getInstance().doCall(cpRequest)
        HosLogger.instance.logDebug("AIDLCallImp->execute->end response:$cpResponse")

        // Parses the JSON payload of the response; a parse failure yields code 308
        val retResult: CPResponse<Int> = try {
            // If data is not a String, this cast throws and the catch yields code 308.
            val data = cpResponse.data as String?
            val parsed: Int? = if (data != null) {
                val adapter: JsonAdapter<Int> =
                    MoshiHolder.moshiBuild.adapter(object : DataTypeToken<Int>() {}.type)
                adapter.fromJson(data)
            } else {
                null
            }
            CPResponse(cpResponse.code, cpResponse.message, parsed)
        } catch (e: Throwable) {
            HosLogger.instance.logError("ExpansionMethodUtil->toResult:%s", e.message)
            ErrorReporter.exceptionReporter.report(e)
            CPResponse(308, cpResponse.message)
        }
        // Only code 200 keeps 200; every other code, including 308 from a parse failure, becomes
        // -5.
        result.element = if (retResult.code == 200) 200 else -5
        HosLogger.instance.logDebug(
            StringBuilder().append("CAP-> checkAppPermission retResult:").append(result.element).append(", time:")
                .append(System.currentTimeMillis() - startTime).toString()
        )
        // The count-down is the last step, so the waiting thread never sees result before it is
        // set.
        latch.countDown()
    }
}
