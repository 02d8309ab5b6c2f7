/*
 * Tags monitor messages with a fixed prefix and passes them to ErrorReporter: logDebug reports at
 * info level and logWarn at debug level, while logInvalidState sends one fixed message at warn
 * level.
 */
package com.hihonor.hos.confusion

internal object LogHosMonitor {
    private const val HOS_MONITOR = "log_hos_monitor->"

    fun logDebug(message: String?, vararg args: Any?) = ErrorReporter.instance.reportInfo(
        LogMessageBuilder.build(HOS_MONITOR, message),
        *args
    )

    fun logWarn(message: String?, vararg args: Any?) = ErrorReporter.instance.reportDebug(
        LogMessageBuilder.build(HOS_MONITOR, message),
        *args
    )

    fun logInvalidState(vararg args: Any?) = ErrorReporter.instance.reportWarn(
        LogMessageBuilder.build(HOS_MONITOR, "ExpandChangeListener->onChangeEvent->is invalid state"),
        *args
    )
}
