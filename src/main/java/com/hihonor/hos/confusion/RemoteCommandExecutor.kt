/*
 * Passes a RemoteCommand's fields to the AIDL service along with the fixed SDK version code. A
 * null service does nothing, and any Throwable is logged, not rethrown.
 */
package com.hihonor.hos.confusion

import com.hihonor.hosmananger.aidl.ISDKServiceInterface

// 命令执行器
suspend fun executeRemoteCommand(service: ISDKServiceInterface?, command: RemoteCommand) {
    try {
        service?.callRemote(
            command.method,
            command.params,
            command.flag,
            command.callback,
            80008100
        )
    } catch (e: Throwable) {
        SdkLogger.info(e, "log_hos_sdk->executeCommand exception", emptyArray<Any?>())
    }
}
