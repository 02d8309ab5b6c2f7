/*
 * Gates an exposure refresh for a config. Unlike the config path, it needs both a non-empty space
 * code and a due refresh from the tracker. It then needs an accepted agreement switch and a
 * connected network before the owner loads resources. A refusal clears the owner's cache, and each
 * stop is reported to the callback.
 */
package app.error

import android.util.Log
import app.netcheck.NetworkChecker
import app.netcheck.ProviderCaller
import app.netcheck.RequestTimeTracker
import com.hihonor.hoswrapper.bean.ConfigInfo
import com.hihonor.hoswrapper.core.callback.OptResCallback

internal class ResourceAgreementChecker(private val owner: BoothResourceWrapper, private val configInfo: ConfigInfo, private val callback: OptResCallback) {

    suspend fun run() {
        val flag = RequestTimeTracker.instance.shouldRefreshExposure(owner.context, owner.areaCode)
        Log.d("hoswrapper_optResMessage", "resource is : ${flag} , spaceCode is : ${configInfo.spaceCode}")
        // An empty space code skips the refresh entirely, whatever the tracker says.
        if (configInfo.spaceCode.length > 0 && flag) {
            val retSwitch = ProviderCaller.instance.callSwitchProvider(
                    "getAgreementSwitch",
                    owner.context,
                    callback
            )
            // A missing bundle counts as not accepted
            val flag1 = retSwitch?.getBoolean("switch_state") ?: false
            if (!flag1) {
                owner.removeCacheData()
                callback.onUnAcceptServiceCenterPrivacy()
            } else {
                if (!NetworkChecker.INSTANCE.isNetworkConnected(owner.context)) {
                    callback.onNetWorkDisConnected()
                } else {
                    // The owner is flagged as loading before the load begins.
                    owner.isLoading = true
                    owner.loadResource2(callback, configInfo)
                }
            }
        }
    }

}
