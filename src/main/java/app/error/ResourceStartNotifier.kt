/*
 * Holds a callback and a resource id; run tells the callback that this request has started.
 */
package app.error

import com.hihonor.hoswrapper.core.callback.OptResCallback

class ResourceStartNotifier(private val callback: OptResCallback, private val resourceId: String) {
    fun run() {
        callback.onRequestResourceStart(resourceId)
    }
}
