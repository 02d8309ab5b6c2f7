/*
 * Holds a callback and a failure; run reports only the failure's code to the callback.
 */
package app.error

import com.hihonor.hoswrapper.core.callback.OptResCallback

class BothConfigFailedNotifier(private val callback: OptResCallback, private val failure: ErrorCodeException) {
    fun run() {
        callback.onBothConfigFailed(failure.code)
    }
}
