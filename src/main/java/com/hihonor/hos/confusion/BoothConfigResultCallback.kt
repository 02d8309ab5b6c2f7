package com.hihonor.hos.confusion

/**
 * Adapts a lambda to RemoteCommandCallback. It logs the data and forwards the call id and result
 * unchanged.
 */
class BoothConfigResultCallback
    (
        private val boothConfigAction: (p1: String?, p2: CallResult?) ->  Unit)
    : RemoteCommandCallback() {

    override fun onResult(
        callUid: String?,
        callResult: CallResult?
    ) {
        HosLogger.logDebug("callResult ${callResult?.data}")
        boothConfigAction.invoke(callUid, callResult)

    }
}
