/*
 * Decides whether the space configuration and the exposure data are due for a refresh by comparing
 * recorded timestamps in ConfigCache against intervals loaded by SpaceConfigLoader. Space requests
 * use wall-clock time with a persisted fallback in SharedPreferences, while exposure checks use
 * elapsed realtime kept only in ConfigCache. A missing or non-positive record always means a
 * refresh is due.
 */
package app.netcheck

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.config.ConfigCache

internal object RequestTimeTracker {
    // callers reach the object as RequestTimeTracker.instance
    val instance: RequestTimeTracker get() = this


    fun shouldRequestSpace(context: Context, areaCode: String): Boolean {
        Log.i(
            "hoswrapper_optResMessage",
            "hoswrapper_booth_request_time_key obtain sp cache:" + ConfigCache.instance + ".configTimeRecord"
        )

        // The in-memory value wins; only a zero or negative cached time triggers a read of the
        // persisted record, which is then copied into the cache.
        var configTimeRecord: Long = ConfigCache.lastSyncTime
        if (configTimeRecord <= 0) {
            configTimeRecord = with(PrefsStore) {
                context.getPreferences("hoswrapper_booth_request_time_file")
            }?.getLong(
                "hoswrapper_booth_request_time_key", 0
            ) ?: 0
            ConfigCache.lastSyncTime = configTimeRecord
            // A record later than now is removed from both the file and the cache, so the check
            // cannot stay false until that future time.
            if (configTimeRecord > System.currentTimeMillis()) {
                PrefsStore.removeRequestTime(context)
                Log.e(
                    "hoswrapper_optResMessage",
                    "hoswrapper_booth_request_time_file appConfigTimeRecord record illegal, reset",
                )
                configTimeRecord = 0
                ConfigCache.lastSyncTime = 0L
            }
        }
        if (configTimeRecord <= 0) return true

        val currentTime = System.currentTimeMillis()
        val lastRequestInterval = currentTime - configTimeRecord
        // Example: record at 10:00, now 12:30 and an interval of 2 h (7,200,000 ms) give 9,000,000
        // ms elapsed, so a request is due.
        val configInfo = SpaceConfigLoader.loadConfig(context, areaCode)
        return (lastRequestInterval >= configInfo.spaceRequestInterval)
            .also { interval ->
                Log.d(
                    "hoswrapper_optResMessage",
                    "hoswrapper_booth_request_time_file configTimeRecord : $configTimeRecord" +
                            "\r\n currentTime : $currentTime" +
                            "\r\n Refresh interval bool: $interval",
                )
            }
    }

    fun shouldRefreshExposure(context: Context, areaCode: String): Boolean {
        val lastRecord = ConfigCache.lastCheckTime
        if (lastRecord <= 0) {
            return true
        }

        val currentRealTime = SystemClock.elapsedRealtime()
        val realTimeInterval = currentRealTime - ConfigCache.lastCheckTime
        val configInfo = SpaceConfigLoader.loadConfig(context, areaCode)
        // Strictly greater: an elapsed time exactly equal to exposureInterval does not refresh
        // yet, unlike the >= used for space requests.
        val bool = configInfo.exposureInterval < realTimeInterval
        Log.d(
            "hoswrapper_optResMessage",
            "last elapsedRealtime : ${ConfigCache.lastCheckTime}" +
                    "\r\n currentTime : $currentRealTime" +
                    "\r\n Refresh Res interval bool: $bool",
        )
        return bool
    }
}
