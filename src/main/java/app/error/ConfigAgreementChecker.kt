/*
 * Gates a config request in a fixed order. The request-time tracker must say the space is due,
 * then the provider's agreement switch must be on, then the network must be connected. Only after
 * all three does the owner load the config, and each earlier stop is reported to the callback.
 */
package app.error

import android.util.Log
import app.netcheck.NetworkChecker
import app.netcheck.ProviderCaller
import app.netcheck.RequestTimeTracker
import com.hihonor.hoswrapper.bean.ConfigInfo
import com.hihonor.hoswrapper.core.callback.OptResCallback

internal class ConfigAgreementChecker(private val owner: BoothResourceWrapper, private val configInfo: ConfigInfo, private val callback: OptResCallback) {

    suspend fun run() {
        val flag = RequestTimeTracker.instance.shouldRequestSpace(owner.context, owner.areaCode)
        Log.d("hoswrapper_optResMessage", "configInfo is : ${flag} , spaceCode is : ${configInfo.spaceCode}")
        // An empty space code forces the check even when the tracker says no request is due.
        if (flag || configInfo.spaceCode.length == 0) {
            val retSwitch = ProviderCaller.instance.callSwitchProvider(
                    "getAgreementSwitch",
                    owner.context,
                    callback
            )
            // A missing bundle counts as not accepted
            val flag = retSwitch?.getBoolean("switch_state") ?: false
            // A refused agreement clears the owner's cached data before the callback is told.
            if (!flag) {
                owner.removeCacheData()
                callback.onUnAcceptServiceCenterPrivacy()
            } else {
                if (!NetworkChecker.INSTANCE.isNetworkConnected(owner.context)) {
                    callback.onNetWorkDisConnected()
                } else
                    owner.loadWithConfig(callback)
            }
        }
    }

}
