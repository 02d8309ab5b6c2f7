package com.hihonor.hos.confusion

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Network state as the hos sdk checks it before a remote request.
 */
object NetworkChecker {
    // callers reach the object as NetworkChecker.instance
    val instance: NetworkChecker get() = this

    /**
     * True when the active network has internet access. A null context counts as no network.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return try {
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } catch (e: SecurityException) {
            HosLogger.logError("NetworkChecker->isNetworkAvailable:%s", e.message)
            false
        }
    }
}
