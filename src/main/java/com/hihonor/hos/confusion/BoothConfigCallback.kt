/*
 * Debug-logs the result data, then forwards both arguments to the lambda; a null result throws
 * first.
 */
package com.hihonor.hos.confusion

class BoothConfigCallback(private val boothConfigAction: (String?, CallResult?) -> Unit) : RemoteCommandCallback() {
    override fun onResult(result: String?, callResult: CallResult?) {
        HosLogger.instance.logDebug("callResult ${callResult!!.data}")
        boothConfigAction(result, callResult)
    }
}
