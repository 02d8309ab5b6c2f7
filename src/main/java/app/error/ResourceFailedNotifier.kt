/*
 * Holds a callback, a status exception and a reason; run forwards the exception's code together
 * with that reason.
 */
package app.error

import com.hihonor.hoswrapper.core.callback.OptResCallback

class ResourceFailedNotifier(private val callback: OptResCallback, private val resource: StatusCodeException, private val reason: String) {
    fun run() {
        callback.onResourceFailed(resource.code, reason)
    }
}
