/*
 * Holds a callback and a loaded config; run hands that config to the callback's
 * booth-config-loaded event.
 */
package app.error

import com.hihonor.hoswrapper.bean.ConfigInfo
import com.hihonor.hoswrapper.core.callback.OptResCallback

class BoothConfigLoadedNotifier(private val callback: OptResCallback, private val configInfo: ConfigInfo) {
    fun run() {
        callback.onBoothConfigLoaded(configInfo)
    }
}
