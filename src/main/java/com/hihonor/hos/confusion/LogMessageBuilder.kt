package com.hihonor.hos.confusion

/**
 * Joins a log prefix such as "log_hos_sdk->" with the message.
 */
object LogMessageBuilder {
    fun build(prefix: String, message: String?): String = StringBuilder(prefix).append(message).toString()
}
