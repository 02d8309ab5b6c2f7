package com.hihonor.hos.confusion

import android.util.Log
import java.util.IllegalFormatException

/**
 * Base logger of the hos sdk. Messages carry %s placeholders that are filled from the arguments;
 * a message without arguments is logged as it is.
 */
object SdkLogger {
    private const val TAG = "HosSdk"

    /**
     * Lets callers write SdkLogger.logger.xxx as well as SdkLogger.xxx.
     */
    val logger: SdkLogger
        get() = this

    fun debug(message: String?, vararg args: Any?) {
        Log.d(TAG, format(message, args))
    }

    fun info(message: String?, vararg args: Any?) {
        Log.i(TAG, format(message, args))
    }

    fun warn(message: String?, vararg args: Any?) {
        Log.w(TAG, format(message, args))
    }

    fun error(message: String?, vararg args: Any?) {
        Log.e(TAG, format(message, args))
    }

    /**
     * Logs a caught throwable together with the formatted message.
     */
    fun info(e: Throwable, message: String?, args: Array<out Any?>) {
        Log.i(TAG, format(message, args), e)
    }

    fun error(e: Throwable, message: String?, args: Array<out Any?>) {
        Log.e(TAG, format(message, args), e)
    }

    /**
     * Logs a throwable that has no message of its own.
     */
    fun report(e: Throwable) {
        Log.e(TAG, "report throwable: " + e.message, e)
    }

    private fun format(message: String?, args: Array<out Any?>): String {
        val text = message ?: "null"
        if (args.isEmpty()) {
            return text
        }
        return try {
            String.format(text, *args)
        } catch (e: IllegalFormatException) {
            text + " " + args.contentToString()
        }
    }
}
