/*
 * Logs the result code, then forwards both arguments to the lambda; a null callResult throws
 * first.
 */
package com.hihonor.hos.confusion

class NonNullResultCallback(private val action: (String?, CallResult?) -> Unit) : RemoteCommandCallback() {
    override fun onResult(type: String?, callResult: CallResult?) {
        HosLogger.instance.logInfo("callResult ${callResult!!.code}")
        action(type, callResult)
    }
}
