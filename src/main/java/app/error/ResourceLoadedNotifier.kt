/*
 * Holds a callback, a resource id and its group resources; run passes both to the callback's
 * resource-loaded event.
 */
package app.error

import com.hihonor.hos.api.operation.model.GroupResourceModel
import com.hihonor.hoswrapper.core.callback.OptResCallback

class ResourceLoadedNotifier(private val callback: OptResCallback, private val resourceId: String, private val resources: List<GroupResourceModel>) {
    fun run() {
        callback.onResourceLoaded(resourceId, resources)
    }
}
