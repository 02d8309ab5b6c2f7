/*
 * Runs an InnerHosCall asynchronously with the caller's resolved timeout. It hands the outcome to
 * an optional HosResponseCallback on the main dispatcher. The callback's isCalled flag keeps
 * delivery to at most once. If the callback was already called, or its weak reference is cleared,
 * the result is only logged.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.global.HosResponseCallback
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// InnerHosCallEnqueue.kt --用于InnerHosCall中的enqueue方法，用于异步调用
internal class InnerHosCallEnqueue(
    private val callback: HosResponseCallback?,
    private val caller: InnerHosCall,
) {
    suspend fun enqueue() {
        // A null callback gives a null reference, so both branches below take the logging path.
        val weakRefCallback = callback?.let { WeakReference(it) }
        val timeoutValue = caller.resolveTimeout()
        // The timeout is resolved first because executeWithTimeout takes it as its only input.
        val result = caller.executeWithTimeout(timeoutValue)
        result.onFailure { error ->
            HosLogger.instance.logError(
                "InnerHosCall enqueue invoke Failure , " +
                    "method = ${caller.request.method} ," + "reason is ${error.message}"
            )
            val callbackRef = weakRefCallback?.get()
            // An isCalled of true means another path already answered this callback, so nothing is
            // delivered again.
            if (callbackRef == null || callbackRef.isCalled.get()) {
                HosLogger.instance.logInfo(
                    "InnerHosCall enqueue invoke Failure and callback is null or called, " +
                        "${weakRefCallback?.get()?.isCalled}"
                )
            } else {
                // The flag is set before switching threads, so a later check sees it even before
                // the callback runs.
                callbackRef.isCalled.set(true)
                // The error is wrapped in a new Exception, so the callback always receives an
                // Exception with the failure as its cause.
                withContext(Dispatchers.Main) { callback!!.onFailure(Exception(error)) }
            }
        }
        // A Result is either failure or success, so exactly one of the two blocks does any work.
        result.onSuccess { response ->

            HosLogger.instance.logInfo(
                "InnerHosCall enqueue invoke Success , " +
                    "method = ${caller.request.method}"
            )
            val callbackRef = weakRefCallback?.get()
            if (callbackRef == null || callbackRef.isCalled.get()) {
                HosLogger.instance.logInfo(
                    "InnerHosCall enqueue invoke Success and callback is null or called, " +
                        "${weakRefCallback?.get()?.isCalled}"
                )
            } else {
                callbackRef.isCalled.set(true)
                withContext(Dispatchers.Main) { callback!!.onResponse(response) }
            }
        }
    }
}
