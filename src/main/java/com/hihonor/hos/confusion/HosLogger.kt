/*
 * Prefixes each message with log_hos_sdk-> and forwards it, together with its arguments, to the
 * SdkLogger method of the same level. Call sites fill %s placeholders from params.
 */
package com.hihonor.hos.confusion

object HosLogger {
    // callers reach the object as HosLogger.instance
    val instance: HosLogger get() = this

    fun logInfo(message: String?, vararg params:Any?) {
        SdkLogger.info("log_hos_sdk->$message", *params)
    }

    fun logError(message: String?, vararg params:Any?) {
        SdkLogger.error("log_hos_sdk->$message", *params)
    }

    fun logDebug(message: String?, vararg params:Any?) {
        SdkLogger.debug("log_hos_sdk->$message", *params)
    }
}
