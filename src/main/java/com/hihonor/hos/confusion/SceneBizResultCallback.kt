package com.hihonor.hos.confusion

/**
 * Hands the remote result of a scene biz resource request to the given function.
 */
class SceneBizResultCallback(private val action: (String?, CallResult?) -> Unit) : RemoteCommandCallback() {
    override fun onResult(callUid: String?, callResult: CallResult?) {
        HosLogger.logDebug("SceneBizResultCallback->code:%s", callResult?.code)
        action(callUid, callResult)
    }
}
