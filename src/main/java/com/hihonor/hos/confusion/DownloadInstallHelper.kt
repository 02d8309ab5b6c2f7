/*
 * Answers two yes/no questions about the download-install client for the global context: whether
 * its version is supported and whether download-install is enabled.
 */
package com.hihonor.hos.confusion

import android.os.Build
import androidx.annotation.RequiresApi
import com.hihonor.updater.installsdk.api.DownloadInstallClient
import com.hihonor.hos.confusion.HosGlobalImpl as HosGlobal

@RequiresApi(Build.VERSION_CODES.N)
object DownloadInstallHelper {
    private val contextLazy = lazy { HosGlobal.instance.context }
    fun isSupported(): Boolean = DownloadInstallClient.checkVersionSupport(contextLazy.value).also {
        HosLogger.instance.logDebug("HOS_DownApp checkVersionSupport-> isSupport: $it")
    }

    /**
     * Any exception from the client is logged and turned into false, so callers get a plain
     * answer; isSupported has no such guard.
     */
    fun isDownloadInstallEnabled(): Boolean = try {
        DownloadInstallClient.isDownloadInstallEnable(contextLazy.value).also {
            HosLogger.instance.logDebug("HOS_DownApp isDownloadInstallEnable-> installEnable: $it")
        }
    } catch (e: Exception) {
        HosLogger.instance.logError("HOS_DownApp isDownloadInstallEnable-> e: ${e.message}")
        false
    }
}
