package com.hihonor.hos.confusion

import com.hihonor.hosmananger.aidl.ISDKServiceInterface
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the coroutine block that sends one command to the bound service.
 */
internal object RemoteCommandExecutor {
    fun create(service: ISDKServiceInterface?, command: RemoteCommand): suspend CoroutineScope.() -> Unit = {
        executeRemoteCommand(service, command)
    }
}
