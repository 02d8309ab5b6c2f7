/*
 * Bridges GroupResourceLoader's listener to a suspended coroutine: a successful load stamps
 * ConfigCache.lastCheckTime and resumes it with the resource list, and a failure resumes it with a
 * StatusCodeException carrying the SDK code.
 */
package app.error

import app.config.ConfigCache
import android.os.SystemClock
import android.util.Log
import com.hihonor.hos.api.operation.GroupResourceLoadedListener
import com.hihonor.hos.api.operation.model.GroupResourceModel
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class ResourceLoadedListener(private val continuation: CancellableContinuation<List<GroupResourceModel>>
) : GroupResourceLoadedListener {

    override fun onResourceLoaded(resourceList: List<GroupResourceModel>) {
        // Monotonic time since boot, set back to zero by resetResourceRefreshConfig and
        // removeCacheData.
        ConfigCache.lastCheckTime = SystemClock.elapsedRealtime()
        Log.d(TAG, "onResourceLoaded elapsedRealtime:" + ConfigCache.lastCheckTime)
        continuation.resume(resourceList)
    }

    override fun onResourceFailed(errCode: Int) {
        // loadResource2 catches StatusCodeException separately and routes it, with the request id,
        // to ResourceFailedNotifier.
        continuation.resumeWithException(
            StatusCodeException(errCode)
        )
    }

    companion object {
        private const val TAG = "hoswrapper_optResMessage"
    }
}
