package com.hihonor.hos.confusion

import com.hihonor.hos.utils.ZipUtil
import com.hihonor.hosmananger.aidl.RemoteCallResultCallBack

/**
 * Binder the remote hos service answers a [RemoteCommand] on. The service sends the command
 * name, the result code, the data, the message and whether the data is compressed (the order
 * RemoteServiceManager.callbackError uses); compressed data is unpacked before [onResult] sees
 * it.
 */
abstract class RemoteCommandCallback : RemoteCallResultCallBack.Stub() {

    abstract fun onResult(callUid: String?, callResult: CallResult?)

    @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
    override fun onRemoteCallResult(
        cmdCode: String?,
        code: Int,
        data: String?,
        msg: String?,
        isZip: Boolean
    ) {
        val plainData = if (isZip) ZipUtil.uncompress(data) else data
        onResult(cmdCode, CallResult(code, plainData, msg, false))
    }
}
