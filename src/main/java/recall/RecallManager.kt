/*
 * Relays recall events to one registered callback, logging each event and running the callback
 * method through TaskExecutor instead of on the caller's thread. registerCallback stores the
 * callback and sets isRecalling. Each later registration replaces the stored callback, and
 * registering null stops forwarding. onRecall clears the flag, while the dialog and start-app
 * events leave it unchanged.
 */
package recall

import com.hihonor.servicecore.recall.callback.RecallCallback
import java.util.concurrent.RejectedExecutionException

internal object RecallManager {
    // Set when a callback is registered, cleared once the recall result arrives
    @Volatile
    var isRecalling: Boolean = false

    /**
     * Volatile so the unsynchronized event methods read the latest registered callback.
     */
    @Volatile
    private var callback: RecallCallback? = null

    @Synchronized
    fun registerCallback(recallCallback: RecallCallback?) {
        isRecalling = true
        callback = recallCallback
    }

    @Synchronized
    fun onRecall(code: Int, message: String?) {
        RecallLog.instance.logInfo("onRecall message,code:$code,message: $message")
        isRecalling = false
        // The callback is kept after the result, so later events still reach it until another
        // registration replaces it.
        callback?.let { recallCallback ->
            logicRunner {
                recallCallback.onRecall(code, message)
            }
        }
    }

    fun onAlertDialog() {
        RecallLog.instance.logInfo("onAlertDialog success")
        callback?.let { recallCallback ->
            logicRunner {
                recallCallback.onAlertDialog()
            }
        }
    }

    fun onDialogClick(position: String) {
        RecallLog.instance.logInfo("onDialogClick position: $position")
        callback?.let { recallCallback ->
            logicRunner {
                recallCallback.onDialogClick(position)
            }
        }
    }

    fun onStartApp(code: Int, message: String?) {
        RecallLog.instance.logInfo("onStartApp message,code:$code,message: $message")
        callback?.let { recallCallback ->
            logicRunner {
                recallCallback.onStartApp(code, message)
            }
        }
    }

    /**
     * Dispatches logic asynchronously. If the executor rejects it, logic runs on a newly started
     * thread. If execute throws any other exception, only the message is logged and logic is not
     * invoked.
     */
    fun logicRunner(logic: () -> Unit) {
        try {
            TaskExecutor.instance.execute(logic)
        } catch (e: RejectedExecutionException) {
            RecallLog.instance.logError("thread pll reject,new thread return")
            object : Thread() {
                override fun run() {
                    logic.invoke()
                }
            }.start()
        } catch (e: Exception) {
            RecallLog.instance.logError("call back async fail,return sync: " + e.message)
        }
    }
}
