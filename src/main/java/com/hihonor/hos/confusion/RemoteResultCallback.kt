package com.hihonor.hos.confusion

/**
 * Hands the remote result of an app action (open permission page, open WeChat service) to the
 * given function.
 */
class RemoteResultCallback(private val action: (String?, CallResult?) -> Unit) : RemoteCommandCallback() {
    override fun onResult(callUid: String?, callResult: CallResult?) {
        HosLogger.logDebug("RemoteResultCallback->code:%s", callResult?.code)
        action(callUid, callResult)
    }
}
