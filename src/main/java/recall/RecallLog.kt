package recall

import android.util.Log

/**
 * A single instance writes every level under the one "Recall_Log" tag.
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
    }
}
