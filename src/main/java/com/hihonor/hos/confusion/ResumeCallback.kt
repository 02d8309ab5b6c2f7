/*
 * Callback that resumes a suspended coroutine with the call's result code.
 */
package com.hihonor.hos.confusion

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ResumeCallback(private val continuation: CancellableContinuation<Int>) :
    (String?, CallResult?) -> Unit {
    override fun invoke(tag: String?, result: CallResult?) {
        val code =
            result?.code ?: 259
        // A CancellableContinuation may be resumed only once.
        continuation.resume(code)
    }
}
