/*
 * Provides a base callback that logs each event at info level and does nothing else. Subclasses
 * override only the events they act on. The class is abstract even though it implements all four
 * methods, so it must still be subclassed, even if the subclass is empty.
 */
package com.hihonor.servicecore.recall.callback

import recall.RecallLog

abstract class RecallLogResult : RecallCallback {

    override fun onAlertDialog() {
        RecallLog.instance.logInfo("onAlertDialog")
    }

    override fun onStartApp(code: Int, message: String?) {
        RecallLog.instance.logInfo("onRecall,code:$code,message:$message")
    }

    override fun onRecall(code: Int, message : String?) {
        RecallLog.instance.logInfo("onRecall,code:$code,message:$message")
    }

    override fun onDialogClick(position: String) {
        RecallLog.instance.logInfo("onClick,position:$position")
    }


}
