/*
 * Holds a callback and an exception; run reports its message, or an empty string when null.
 */
package app.error

import com.hihonor.hoswrapper.core.callback.OptResCallback

class CommonExceptionHandler(private val callback: OptResCallback, private val exception: Exception) {
    fun run() {
        callback.onCommonException(exception.message ?: "")
    }
}
