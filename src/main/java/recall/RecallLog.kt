/*
 * Wraps android.util.Log under the single tag "Recall_Log", with one method per level. Callers
 * reach it through the shared instance or through companion functions that forward to it.
 */
package recall

import android.util.Log

/**
 * The private constructor leaves the companion's instance as the only one.
 */
class RecallLog private constructor() {
    fun logError(message: String) {
        Log.e("Recall_Log", message)
    }

    fun logDebug(message: String) {
        Log.d("Recall_Log", message)
    }

    fun logInfo(message: String) {
        Log.i("Recall_Log", message)
    }

    fun logWarn(message: String) {
        Log.w("Recall_Log", message)
    }

    companion object {
        val instance: RecallLog = RecallLog()

        // Callers also log through the class itself.
        fun logError(message: String) = instance.logError(message)

        fun logDebug(message: String) = instance.logDebug(message)

        fun logInfo(message: String) = instance.logInfo(message)

        fun logWarn(message: String) = instance.logWarn(message)
    }
}
