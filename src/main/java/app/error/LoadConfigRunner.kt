/*
 * Defers a resource load: run passes the stored callback and config to the owner's loadResource2
 * and suspends until it returns.
 */
package app.error

import com.hihonor.hoswrapper.bean.ConfigInfo
import com.hihonor.hoswrapper.core.callback.OptResCallback

internal class LoadConfigRunner(private val owner: BoothResourceWrapper, private val callback: OptResCallback, private val configInfo: ConfigInfo) {
    suspend fun run() {
        owner.loadResource2(callback, configInfo)
    }
}
